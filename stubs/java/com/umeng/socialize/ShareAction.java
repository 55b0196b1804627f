// Stands for Umeng's ShareAction. Sharing needs the Umeng SDK and the platform apps, which this build lacks,
// so open() reports onError saying the platform is not available.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA[] platforms = {};
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    /**
     * The text and media are dropped here, while Umeng's ShareAction attaches them to what it
     * shares.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        platforms = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = platforms.length > 0 ? platforms[0] : null;
        if (callback != null) {
            callback.onError(platform, UMShareAPI.unavailable(platform));
        }
    }
}
