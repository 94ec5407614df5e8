/*
 * Shows a custom view in a toast-typed dialog window that is 300 dp wide and as tall as its
 * content, then dismisses it after the given delay in milliseconds. Back or a tap outside can
 * close it sooner.
 */
package com.calneno.three;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calneno.three.activity.BaseActivity;
import com.calneno.three.activity.SimulatedDestroyActivity;

public class ToastDialog extends MaterialDialog {

    public ToastDialog(final Context context, final View view, final int time) {
        super(new MaterialDialog.Builder(context).customView(view, false));
        final ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = SizeFactory.dip2Px(context, 300);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
        getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        show();
        // The delayed dismiss runs on the UI thread. For a BaseActivity context it is skipped once
        // that activity is destroyed; for any other context it always runs.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (context instanceof  BaseActivity){
                    // The cast holds because BaseActivity implements SimulatedDestroyActivity.
                    if (!((SimulatedDestroyActivity) context).isDestroyed())
                        ToastDialog.this.dismiss();
                }else {
                    ToastDialog.this.dismiss();
                }
            }
        }, time);
    }
}
