/*
 * Wraps one string, read and written as is, and null until set.
 */
package com.brilavik.client.bean;

/**
 * Speech recognition output, {"result":"recognised text"}.
 */
public class SpeakMatchResultBean {
    private String result;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}
