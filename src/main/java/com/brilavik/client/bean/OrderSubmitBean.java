/*
 * Holds the single order id from the reply; it is null until set.
 */
package com.brilavik.client.bean;

/**
 * Reply to an order submit: the id of the order to pay.
 */
public class OrderSubmitBean {
    private String orderId;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
}
