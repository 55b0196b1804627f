/*
 * Holds one cart line as plain public fields: store, goods, price text, activity id, quantity,
 * addon text and a check flag that defaults to false.
 */
package com.brilavik.client.bean;

public class B2CCartShopVo {
    public String cartId;
    public String storeId;
    public String storeName;
    public String goodsId;
    public String goodsName;
    public String price;
    public String activityId;
    public int num;
    public String addon;
    public boolean sCheck;

}
