/*
 * Binds VideoActivityFour's titleBarView to the view with id titleBar in the constructor and sets
 * it back to null in unbind. unbind may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.calneno.three.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calneno.R;
import com.calneno.three.ui.TitleBarView_;

public class VideoActivityFour_ViewBinding<T extends VideoActivityFour> implements Unbinder {
  protected T target;

  @UiThread
  public VideoActivityFour_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBarView'", TitleBarView_.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBarView = null;

    this.target = null;
  }
}
