/*
 * Holds one cart row with its store, goods, price, quantity and activity, plus the sCheck
 * selection flag.
 */
package com.brilavik.client.ui.mall.model;

public class B2CCartShopVo {

    public String cartId;
    public String storeId;
    public String storeName;
    public String goodsId;
    public String goodsName;
    public String addon;
    public String price;
    public int num;
    public String activityId;

    public boolean sCheck;

}
