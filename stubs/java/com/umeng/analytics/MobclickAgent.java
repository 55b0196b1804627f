// Stands for Umeng analytics: no analytics service in this build, so page visits are not recorded.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.socialize.utils.DeviceConfig;

public class MobclickAgent {
    public static void onResume(Context context) {
        DeviceConfig.init(context);
    }

    public static void onPause(Context context) {
    }
}
