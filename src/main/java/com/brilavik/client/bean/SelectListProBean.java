/*
 * Reply envelope pairing a result code and message with a list of SelectListBean orders.
 */
package com.brilavik.client.bean;

import java.util.List;

/**
 * One page of B2C orders.
 */
public class SelectListProBean {
    private int result;
    private String message;
    /**
     * Unset, the list stays null, not empty; getData returns the stored reference.
     */
    private List<SelectListBean> data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<SelectListBean> getData() { return data; }
    public void setData(List<SelectListBean> data) { this.data = data; }
}
