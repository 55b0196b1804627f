/*
 * Shapes the generic envelope that replies are first decoded into before any typed bean. result is
 * compared against the OK value, message carries the server text, and data is left untyped so one
 * class fits every endpoint.
 */
package com.brilavik.client.retrofit;

/**
 * The envelope every response is first read as: result 1 is OK, message is the server's text and
 * data the payload.
 */
public class BasicResponse {
    private int result;
    private String message;
    /**
     * Typed as Object, so Gson fills it with a generic tree of maps, lists, strings and doubles
     * rather than a bean.
     */
    private Object data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
