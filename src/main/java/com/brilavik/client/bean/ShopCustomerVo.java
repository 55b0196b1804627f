/*
 * Shop settings as many String fields declared in one statement, plus two int flags.
 */
package com.brilavik.client.bean;

public class ShopCustomerVo {
    public String id, shop_name, shop_setting_id, supplier_id, people, phone,
            opertion_time, opertion_user, address, qq, weixin_code, is_use,
            shopType,
    weixin, logo, banner, qq_icon;
    public int is_enable, is_zy;
}
