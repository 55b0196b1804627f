/*
 * Converts dp and sp to pixels, adding 0.5 before truncating so positive results round to the
 * nearest pixel.
 */
package com.brilavik.client.utils;

import android.content.res.Resources;

/**
 * dp/sp to px with the system display metrics, so no Context is needed.
 */
public class DpPxUtils {

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        // scaledDensity also follows the user's font-size setting, so sp results grow with it.
        return (int) (spValue * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
