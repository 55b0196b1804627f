/*
 * Reply envelope whose payload is one optional record holding only a red_id string.
 */
package com.brilavik.client.mvp.model;

/**
 * The red packet the user is still giving out, if any.
 */
public class HaveRedPackageModel {
    private int result;
    private String message;
    /**
     * A single object rather than a list, and null until set, so callers must check it before
     * calling getRed_id.
     */
    private DataBean data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String red_id;

        public String getRed_id() { return red_id; }
        public void setRed_id(String red_id) { this.red_id = red_id; }
    }
}
