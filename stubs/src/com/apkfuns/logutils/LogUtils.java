// Stand-in for the LogUtils library (com.apkfuns.logutils), written for this project:
// only d(Object) and e(Object), logged through android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

import java.util.Arrays;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg));
    }

    /** Arrays (also primitive ones) print their elements; anything else, null included, goes through String.valueOf. */
    private static String text(Object msg) {
        if (msg != null && msg.getClass().isArray()) {
            String s = Arrays.deepToString(new Object[]{msg});
            return s.substring(1, s.length() - 1);
        }
        return String.valueOf(msg);
    }
}
