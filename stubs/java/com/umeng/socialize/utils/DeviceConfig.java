// Stands for Umeng's DeviceConfig: the application context that Umeng's entry points record.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;

    public static void init(Context c) {
        if (context == null && c != null) {
            context = c.getApplicationContext();
        }
    }
}
