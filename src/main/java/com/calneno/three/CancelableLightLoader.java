/*
 * Shows a spinner-only progress dialog, 128 dp wide, as soon as it is built. Back cancels it but
 * taps outside do not, and dismiss is skipped once the owning activity is finishing.
 */
package com.calneno.three;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;

public class CancelableLightLoader extends MaterialDialog {
    private final Context context;

    public CancelableLightLoader(final Context context) {
        super(new MaterialDialog.Builder(context).progress(true, 0));
        this.context = context;
        final ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = SizeFactory.dip2Px(context, 128);
        getWindow().setAttributes((WindowManager.LayoutParams) params);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        show();
    }

    @Override
    public void dismiss() {
        // The context must be an Activity, since the cast throws otherwise.
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }
}
