/*
 * Decodes the reply that starts a WeChat payment. The outer result and message report the request,
 * while data carries an inner code and msg and the weiXin object. The weiXin object holds the app
 * id, partner id, prepay id, nonce, timestamp, package value and signature, all as strings.
 */
package com.brilavik.client.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay order reply; weiXin holds the PayReq fields.
 */
public class OrderInfoWechatModel {
    private int result;
    private String message;
    /**
     * Null when the key is absent, and weiXin below it can be null as well, so check both before
     * reading any payment field.
     */
    private DataBean data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String code;
        private String msg;
        private WeiXinBean weiXin;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
        public WeiXinBean getWeiXin() { return weiXin; }
        public void setWeiXin(WeiXinBean weiXin) { this.weiXin = weiXin; }

        public static class WeiXinBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            /**
             * Kept as a string, exactly as the server sent it, so no number parsing can change the
             * value that the signature covers.
             */
            private String timestamp;
            /**
             * The JSON key is "package", a reserved word in Java that cannot name a field. The
             * annotation maps that key onto packageX, and renaming the field leaves the mapping
             * intact.
             */
            @SerializedName("package")
            private String packageX;
            /**
             * Signs the other fields together, so each of them must be passed on unchanged.
             */
            private String sign;

            public String getAppid() { return appid; }
            public void setAppid(String appid) { this.appid = appid; }
            public String getPartnerid() { return partnerid; }
            public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
            public String getPrepayid() { return prepayid; }
            public void setPrepayid(String prepayid) { this.prepayid = prepayid; }
            public String getNoncestr() { return noncestr; }
            public void setNoncestr(String noncestr) { this.noncestr = noncestr; }
            public String getTimestamp() { return timestamp; }
            public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
            public String getPackageX() { return packageX; }
            public void setPackageX(String packageX) { this.packageX = packageX; }
            public String getSign() { return sign; }
            public void setSign(String sign) { this.sign = sign; }
        }
    }
}
