/*
 * ButterKnife binding that puts the SurfaceView with id play_video1 into VideoFragment's
 * mTestSurface1 and clears it in unbind, which throws if run twice.
 */
package com.calneno.three.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calneno.R;

public class VideoFragment_ViewBinding<T extends VideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public VideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTestSurface1 = Utils.findRequiredViewAsType(source, R.id.play_video1, "field 'mTestSurface1'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the fragment no longer holds the surface view once its views are torn down.
    target.mTestSurface1 = null;

    this.target = null;
  }
}
