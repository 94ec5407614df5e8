package com.calneno;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A small spinner dialog with a percentage under it.
 */
public class LoadingView extends Dialog {

    private TextView tvPro;

    public LoadingView(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.loading_view);
        tvPro = (TextView) findViewById(R.id.tv_loading_pro);
    }

    /**
     * Shows percent as "n%".
     */
    public void setPro(int percent) {
        tvPro.setText(percent + "%");
    }
}
