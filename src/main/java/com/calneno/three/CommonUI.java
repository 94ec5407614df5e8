/*
 * Static helpers that create and show dialogs: message dialogs with one positive button, progress
 * loaders, and short toast-style dialogs built from an icon-topped TextView. The toast paths run
 * makeTextView, then a private showDialog that wraps the view in a ToastDialog, which closes
 * itself after 1000 ms unless a time is given. Returned dialogs are already showing.
 */
package com.calneno.three;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calneno.R;

public class CommonUI {

    public static Dialog ShowDialog(final Context context, final String Message) {
        return ShowDialog(context, null, Message);
    }

    public static Dialog ShowDialog(final Context context, final int resID) {
        return ShowDialog(context, null, resID);
    }

    public static Dialog ShowDialog(final Context context, final String title, final String Message) {

        // The positive button is labelled with the app_name string and gets no callback here;
        // after show() its text is set to 18 dp.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(Message)
                .positiveText(R.string.app_name)
                .positiveColorRes(R.color.colorPrimary)
                .show();
        materialDialog.getActionButton(DialogAction.POSITIVE)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        return materialDialog;
    }

    public static Dialog ShowDialog(final Context context, final String title, final int resID) {
        final MaterialDialog materialDialog = new MaterialDialog.Builder(context).title(title)
                .content(resID)
                .positiveText(R.string.app_name)
                .positiveColorRes(R.color.colorPrimary)
                .show();
        materialDialog.getActionButton(DialogAction.POSITIVE)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        return materialDialog;
    }

    public static Dialog ShowProgressDialog(final Context context, final int resID) {
        // The string resource is resolved before delegating, so an invalid id throws
        // Resources.NotFoundException here.
        return ShowProgressDialog(context, context.getResources().getString(resID), true);
    }

    public static Dialog ShowProgressDialog(final Context context, final String Message) {
        return ShowProgressDialog(context, Message, true);
    }

    /**
     * Returns a new LightLoader on each call, so callers that want a single loader must keep and
     * reuse the result, as BaseActivity.showProgressDialog does.
     */
    public static MaterialDialog ShowProgressDialog(final Context context, final String Message, final boolean showCloseButton) {
        return new LightLoader(context);
    }

    /**
     * The returned loader ignores taps outside and skips dismiss once its activity is finishing.
     */
    public static MaterialDialog showCancelableProgress(final Context context) {

        return new CancelableLightLoader(context);
    }

    public static MaterialDialog showSuccessToast(final Context context, final String message) {
        TextView tv = makeTextView(context, message, R.drawable.ic_success);
        return showDialog(context, tv);
    }

    public static MaterialDialog showFailToast(final Context context, final int resID) {
        // A resource id of 0 returns null without showing anything, so callers must allow a null
        // result.
        return resID == 0 ? null : showFailToast(context, ResourceUtil.getString(resID));
    }

    public static MaterialDialog showSuccessToast(final Context context, final int resID) {
        return resID == 0 ? null : showSuccessToast(context, ResourceUtil.getString(resID));
    }

    public static MaterialDialog showFailToast(final Context context, final String message) {
        TextView tv = makeTextView(context, message, R.drawable.ic_attention_bigger);
        return showDialog(context, tv);
    }

    /**
     * Icon is a drawable resource placed above the text; time is the display time in milliseconds.
     */
    public static MaterialDialog showSuccessIconToast(final Context context, final String message, final int time, final int Icon) {
        TextView tv = makeTextView(context, message, Icon);
        return showDialog(context, tv, time);
    }

    /**
     * Same as the four-argument form, with the attention icon.
     */
    public static MaterialDialog showSuccessIconToast(final Context context, final String message, final int time) {
        TextView tv = makeTextView(context, message, R.drawable.ic_attention_bigger);
        return showDialog(context, tv, time);
    }

    private static MaterialDialog showDialog(final Context context, final View view, final int time) {

        return new ToastDialog(context, view, time);
    }

    private static MaterialDialog showDialog(final Context context, final View view) {

        return new ToastDialog(context, view, 1000);
    }

    /**
     * Builds a multi-line, centered TextView with the light toast background, primary-colored 16
     * sp text and 16 dp padding on each side. The icon goes in the top compound slot, and 0 means
     * no icon.
     */
    private static TextView makeTextView(final Context context, final String message, final int iconId) {
        TextView view = new TextView(context);
        view.setBackgroundResource(R.drawable.bg_toast_light);
        view.setTextColor(ResourceUtil.getColor(R.color.colorPrimary));
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(false);

        int paddingPx = SizeFactory.dip2Px(context, 16);
        view.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        view.setText(message);
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        view.setCompoundDrawablePadding(SizeFactory.dip2Px(context, -16));

        return view;
    }
}
