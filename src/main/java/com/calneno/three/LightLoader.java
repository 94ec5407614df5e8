/*
 * Builds an indeterminate progress dialog tinted with the primary color, sized to 128 dp and shown
 * on construction, so callers get an already visible loader.
 */
package com.calneno.three;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calneno.R;

public class LightLoader extends MaterialDialog {

    public LightLoader(final Context context) {
        super(new MaterialDialog.Builder(context)
                .progress(true, 0)
                .widgetColorRes(R.color.colorPrimary));

        // getAttributes returns WindowManager.LayoutParams, so the cast back is valid.
        final ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = SizeFactory.dip2Px(context, 128);
        getWindow().setAttributes((WindowManager.LayoutParams) params);
        setCancelable(true);
        show();
    }
}
