/*
 * Same result and message pair as BaseBean, but with an int payload, so no generic type is needed.
 */
package com.brilavik.client.bean;

/**
 * Envelope whose data is a plain count (cart item number).
 */
public class BaseSimpleBean {
    private int result;
    private String message;
    /**
     * Reads 0 when never set.
     */
    private int data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getData() { return data; }
    public void setData(int data) { this.data = data; }
}
