/*
 * Reports only the outcome of a claim, result and message, with no payload.
 */
package com.brilavik.client.mvp.model;

/**
 * Reply of claiming a task red packet.
 */
public class ReceiveRedPackageModel {
    private int result;
    private String message;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
