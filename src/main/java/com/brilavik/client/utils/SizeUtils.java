/*
 * Size conversions: narrowing a double to float, and dp to pixels by screen density.
 */
package com.brilavik.client.utils;

import android.content.Context;

public class SizeUtils {

    public static float doubleTofloat(double value) {
        return (float) value;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.0, which truncates to 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
