// Stands for Alibaba MAN (mobile analytics): no analytics service in this build, so nothing is recorded.
package com.alibaba.sdk.android.man;

import android.app.Activity;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();
    private final MANPageHitHelper pageHitHelper = new MANPageHitHelper();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }

    public MANPageHitHelper getMANPageHitHelper() {
        return pageHitHelper;
    }

    public static class MANAnalytics {
        public void updateUserAccount(String nick, String userId) {
        }

        public void userRegister(String nick) {
        }
    }

    public static class MANPageHitHelper {
        public void pageAppear(Activity activity) {
        }

        public void pageDisAppear(Activity activity) {
        }
    }
}
