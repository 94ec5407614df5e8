/*
 * Converts density-independent pixels to device pixels using the display density of the given
 * Context.
 */
package common.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts dp to whole pixels, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive values, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
