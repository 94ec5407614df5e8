/*
 * Binds CommonActivity's title bar field to the view with id titleBar, which must exist and be a
 * TitleBarView_ or the lookup throws. unbind clears the field, and a second unbind throws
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

public class CommonActivity_ViewBinding<T extends CommonActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommonActivity_ViewBinding(T target, View source) {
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
