/*
 * ButterKnife binding for LoginActivity. The constructor fills the activity's nine view fields
 * from source and sends clicks on five views to the activity's single onClick(View), which has to
 * tell them apart by id. The clickable views are also kept in this binding's own fields, so unbind
 * can detach their listeners after clearing the activity's fields. unbind is one-shot and throws
 * if called again.
 */
package com.calneno.three.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calneno.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View viewBtnReset;

  private View viewBtnLogin;

  private View viewCbRemeber;

  /**
   * ip and wifiSetting are bound for clicks only and have no activity field. These references
   * exist so unbind can remove their listeners.
   */
  private View viewIp;

  private View viewWifiSetting;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding; castView then checks that the view
    // really is a Button.
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onClick'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
    viewBtnReset = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view until
    // the main thread has run its re-enable step. A fast double tap therefore reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.svcport = Utils.findRequiredViewAsType(source, R.id.svcport, "field 'svcport'", EditText.class);
    target.userid = Utils.findRequiredViewAsType(source, R.id.userid, "field 'userid'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_err = Utils.findRequiredViewAsType(source, R.id.tv_err, "field 'tv_err'", TextView.class);
    // These two are typed as EditText, so the layout must use editable views for these ids or the
    // cast throws.
    target.tvWifi = Utils.findRequiredViewAsType(source, R.id.tvWifi, "field 'tvWifi'", EditText.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cbRemeber, "field 'cbRemeber' and method 'onClick'");
    target.cbRemeber = Utils.castView(view, R.id.cbRemeber, "field 'cbRemeber'", CheckBox.class);
    viewCbRemeber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ip, "method 'onClick'");
    viewIp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wifiSetting, "method 'onClick'");
    viewWifiSetting = view;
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
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnReset = null;
    target.svcport = null;
    target.userid = null;
    target.password = null;
    target.btnLogin = null;
    target.tv_err = null;
    target.tvWifi = null;
    target.tvAddress = null;
    target.cbRemeber = null;

    // Listeners are removed before the references are dropped, so views that outlive the activity
    // no longer call into it.
    viewBtnReset.setOnClickListener(null);
    viewBtnReset = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewCbRemeber.setOnClickListener(null);
    viewCbRemeber = null;
    viewIp.setOnClickListener(null);
    viewIp = null;
    viewWifiSetting.setOnClickListener(null);
    viewWifiSetting = null;

    this.target = null;
  }
}
