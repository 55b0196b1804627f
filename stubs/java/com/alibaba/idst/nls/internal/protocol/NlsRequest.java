// Stands for the Alibaba NLS recognition request (service key, audio format, credentials).
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {
    final NlsRequestProto proto;
    String appKey, asrSc, accessKeyId, accessKeySecret;

    public NlsRequest(NlsRequestProto proto) {
        this.proto = proto;
    }

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public void setAsr_sc(String asrSc) {
        this.asrSc = asrSc;
    }

    public void authorize(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
