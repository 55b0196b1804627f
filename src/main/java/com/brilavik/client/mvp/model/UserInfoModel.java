/*
 * Decodes the user reply that login, registration and user detail share, so one type serves all
 * three calls.
 */
package com.brilavik.client.mvp.model;

/**
 * Login / register / user detail reply. data starts as an empty DataBean so a fresh instance reads as a logged-out user.
 */
public class UserInfoModel {
    private int result;
    private String message;
    /**
     * setData(null) removes this default, and getData() then returns null again.
     */
    private DataBean data = new DataBean();

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
}
