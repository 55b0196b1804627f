/*
 * Single-field holder for an address id, read and written through its getter and setter.
 */
package com.brilavik.client.bean;

/**
 * 添加收货地址返回地址ID
 */

public class OttoAddressBean {
    private String addId;

    public String getAddId() {
        return addId;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }
}
