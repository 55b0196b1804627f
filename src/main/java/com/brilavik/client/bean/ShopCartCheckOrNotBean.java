/*
 * Carries only a result code and message; an unset result reads 0 and an unset message reads null.
 */
package com.brilavik.client.bean;

/**
 * Reply of cart and after-sale state changes.
 */
public class ShopCartCheckOrNotBean {
    private int result;
    private String message;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
