/*
 * Decodes the lookup of the operation centre for an adcode: result and message report the call,
 * and data holds the centre's id.
 */
package com.brilavik.client.mvp.model;

/**
 * Operation centre serving an adcode.
 */
public class OperIDModel {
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
         * Stays null when the server names no centre, so callers must check it before using it.
         */
        private String operationId;

        public String getOperationId() { return operationId; }
        public void setOperationId(String operationId) { this.operationId = operationId; }
    }
}
