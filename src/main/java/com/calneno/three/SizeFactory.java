/*
 * Converts between dp, sp and pixels using the context's display metrics.
 */
package com.calneno.three;

import android.content.Context;
import android.util.TypedValue;

public class SizeFactory {
    public static int dip2Px(final Context context, float dipValue) {
        int intPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
        // The cast truncates, and results below 1 become 1: at density 1.5, 0.3 dp gives 0.45,
        // then 0, then 1.
        if (intPixel <= 0) {
            intPixel = 1;
        }
        return intPixel;
    }

    public static float px2Dip(final Context context, int pix) {
        // Example: 300 px at density 2.0 gives 150.0 dp.
        return pix / context.getResources().getDisplayMetrics().density;
    }

    public static int sp2Px(final Context context, float spValue) {
        int intPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
        if (intPixel <= 0) {
            intPixel = 1;
        }
        return intPixel;
    }
}
