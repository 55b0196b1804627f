/*
 * Generic so that one class serves every reply type; T is the payload type the caller picks.
 */
package com.brilavik.client.bean;

/**
 * Common response envelope: result 1 is OK, message is "success" or the server's reason, data the payload.
 */
public class BaseBean<T> {
    private int result;
    private String message;
    /**
     * Holds T as given; nothing here ties it to result.
     */
    private T data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
