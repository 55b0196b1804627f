/*
 * Decodes the reply of paying from the account balance, with an inner code and msg under the outer
 * result.
 */
package com.brilavik.client.mvp.model;

/**
 * Balance payment reply; data.code "1" means paid, otherwise data.msg says why.
 */
public class PayMoneyModel {
    private int result;
    private String message;
    private DataBean data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * The code is a String, so compare it with "1".equals(code) and not with ==. A null data
         * or code counts as not paid.
         */
        private String code;
        private String msg;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
    }
}
