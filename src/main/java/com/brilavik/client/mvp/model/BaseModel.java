/*
 * Holds just a result code and message, both readable and writable with no validation; result
 * defaults to 0 and message to null.
 */
package com.brilavik.client.mvp.model;

/**
 * Envelope without payload, for plain state-change calls.
 */
public class BaseModel {
    private int result;
    private String message;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
