/*
 * Decodes the reply that starts an Alipay payment. The outer result and message report the
 * request, and data nests a second code and msg beside the aliPay object that holds the signed
 * string.
 */
package com.brilavik.client.mvp.model;

/**
 * Alipay order-info reply; aliPay.sign is the signed order string handed to PayTask.
 */
public class OderInfoModel {
    private int result;
    private String message;
    /**
     * The sign sits three levels down, at data.getAliPay().getSign(). Any level is null when its
     * key is absent, so each step needs a null check.
     */
    private DataBean data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * A status of the payment request itself, kept apart from the outer result and read as a
         * string.
         */
        private String code;
        private String msg;
        private AliPayBean aliPay;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
        public AliPayBean getAliPay() { return aliPay; }
        public void setAliPay(AliPayBean aliPay) { this.aliPay = aliPay; }

        public static class AliPayBean {
            private String sign;

            public String getSign() { return sign; }
            public void setSign(String sign) { this.sign = sign; }
        }
    }
}
