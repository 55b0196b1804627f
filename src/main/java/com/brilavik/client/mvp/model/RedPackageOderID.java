/*
 * Decodes the reply of giving a red packet: data holds the id of the order the user must then pay.
 */
package com.brilavik.client.mvp.model;

/**
 * Reply of giving a red packet: the order to pay.
 */
public class RedPackageOderID {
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
         * Null when the server creates no order, and a caller must not start a payment without it.
         */
        private String orderId;

        public String getOrderId() { return orderId; }
        public void setOrderId(String orderId) { this.orderId = orderId; }
    }
}
