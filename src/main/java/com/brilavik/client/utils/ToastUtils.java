/*
 * Shows short toasts through one shared Toast instance.
 */
package com.brilavik.client.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One short toast at a time: a new message replaces the one still showing.
 */
public class ToastUtils {
    /**
     * Holds the latest toast so the next call can cancel it before showing its own.
     */
    private static Toast sToast;

    public static void showToast(Context context, String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps this static field from holding on to an activity.
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
