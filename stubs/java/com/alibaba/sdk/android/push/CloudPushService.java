// Stands for Alibaba Cloud push's service. No push service is reachable from this build, so every request
// reports onFailed.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    private static final String CODE = "PUSH_UNAVAILABLE";
    private static final String MESSAGE = "Alibaba Cloud push is not available in this build";

    public void register(Context context, CommonCallback callback) {
        callback.onFailed(CODE, MESSAGE);
    }

    public void bindAccount(String account, CommonCallback callback) {
        callback.onFailed(CODE, MESSAGE);
    }

    public void unbindAccount(CommonCallback callback) {
        callback.onFailed(CODE, MESSAGE);
    }
}
