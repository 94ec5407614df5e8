/*
 * ButterKnife binding that sets no fields on spActivity. It only sends clicks on the app1 and app2
 * views to the activity's onClick(View), which tells them apart by id. unbind detaches both
 * listeners and throws if called twice.
 */
package com.calneno.three.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calneno.R;

public class spActivity_ViewBinding<T extends spActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener, since the activity has no field for these views.
   */
  private View viewApp1;

  private View viewApp2;

  @UiThread
  public spActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.app1, "method 'onClick'");
    viewApp1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app2, "method 'onClick'");
    viewApp2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    viewApp1.setOnClickListener(null);
    viewApp1 = null;
    viewApp2.setOnClickListener(null);
    viewApp2 = null;

    this.target = null;
  }
}
