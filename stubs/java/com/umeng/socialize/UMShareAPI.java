// Stands for Umeng's UMShareAPI (third-party sign-in). The Umeng SDK and the QQ/WeChat/Weibo apps are not part of
// this build, so every sign-in or sign-out request reports onError saying the platform is not available.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        DeviceConfig.init(context);
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, unavailable(platform));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, UMAuthListener.ACTION_DELETE, unavailable(platform));
    }

    /** No sign-in ever goes out to a platform app, so no result is pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static Throwable unavailable(SHARE_MEDIA platform) {
        return new UnsupportedOperationException(platform + " is not available: this build has no Umeng share/sign-in SDK");
    }
}
