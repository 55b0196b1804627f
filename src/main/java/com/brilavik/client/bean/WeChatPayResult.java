/*
 * Holds one public flag that tells whether the payment succeeded.
 */
package com.brilavik.client.bean;

/**
 *微信支付结果实体类
 */
public class WeChatPayResult {
    public boolean success;
}
