/*
 * Pairs a red packet id with its shop id as plain strings; both stay null until their setters run,
 * so each array element has to be filled before it is sent.
 */
package com.brilavik.client.ui.me.model;

/**
 * One shop's chosen red packet, sent as an element of the redIds JSON array.
 */
public class RedsIdBean {
    private String redId;
    private String shopId;

    public String getRedId() { return redId; }
    public void setRedId(String redId) { this.redId = redId; }
    public String getShopId() { return shopId; }
    public void setShopId(String shopId) { this.shopId = shopId; }
}
