// Stands for the Alibaba NLS request context (app user id).
package com.alibaba.idst.nls.internal.protocol;

import android.content.Context;

public class NlsRequestProto {
    String appUserId;

    public NlsRequestProto(Context context) {
    }

    public void setApp_user_id(String appUserId) {
        this.appUserId = appUserId;
    }
}
