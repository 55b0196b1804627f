/*
 * Reply envelope pairing a result code and message with a single SelectListBean order instead of a
 * list.
 */
package com.brilavik.client.bean;

/**
 * One B2C order in detail.
 */
public class SelectListProDeatilBean {
    private int result;
    private String message;
    /**
     * Stays null until setData is called, so callers must check before reading the order.
     */
    private SelectListBean data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public SelectListBean getData() { return data; }
    public void setData(SelectListBean data) { this.data = data; }
}
