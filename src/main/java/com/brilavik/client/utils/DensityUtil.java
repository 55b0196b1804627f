/*
 * Converts dp to whole pixels using the density of the given Context's resources.
 */
package com.brilavik.client.utils;

import android.content.Context;

public class DensityUtil {

    /** dp to px, rounded, e.g. 16dp at density 3 gives 48. */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
