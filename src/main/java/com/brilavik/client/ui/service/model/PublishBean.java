/*
 * Plain holder; price is a primitive double, so it reads 0.0 when unset.
 */
package com.brilavik.client.ui.service.model;

public class PublishBean {

    /**
     * orderId:订单号
     * price:订单的另付费用
     */

    public String orderId;
    public double price;
}
