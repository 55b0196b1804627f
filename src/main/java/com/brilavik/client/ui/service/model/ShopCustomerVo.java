/*
 * Holds a shop's identity and contact details as eight public strings.
 */
package com.brilavik.client.ui.service.model;

public class ShopCustomerVo {
    public String id;
    public String shop_name;
    public String address;
    public String phone;
    public String weixin;
    public String qq;
    public String logo;
    public String weixin_code;
}
