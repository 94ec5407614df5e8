/*
 * ButterKnife binding for HomeGridFragment. It stores the recycler view and the title bar from the
 * fragment's view into its fields, and unbind clears both; a second unbind throws.
 */
package com.calneno.three.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calneno.R;
import com.calneno.three.ui.TitleBarView_;

public class HomeGridFragment_ViewBinding<T extends HomeGridFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomeGridFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or holds a different view type, so a missing
    // view fails at bind time instead of on first use.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBarView'", TitleBarView_.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.titleBarView = null;

    this.target = null;
  }
}
