/*
 * Carries only the outcome of an order change, result and message, with no payload, so a caller
 * can branch on result alone.
 */
package com.brilavik.client.mvp.model;

/**
 * Reply of order state changes (confirm, cancel, delete, evaluate).
 */
public class OderInfoBaseBean {
    private int result;
    private String message;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
