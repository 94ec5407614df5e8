/*
 * Looks up strings and colors through the application instance, so callers need no Context, but
 * WjApplication.getInstance() must already return the running application.
 */
package com.calneno.three;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import common.app.WjApplication;

public class ResourceUtil {
    public static String getString(@StringRes int strId) {
        return WjApplication.getInstance().getResources().getString(strId);
    }

    public static int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(WjApplication.getInstance(), colorId);
    }
}
