/*
 * One collected goods entry with ids, name, category, image, double backMoney and goodsPrice, shop
 * type, status and creation time.
 */
package com.brilavik.client.bean;

public class CollectGoodsBean {

    public int id;
    public String collectionId;
    public String goodsId;
    public String goodsName;
    public String categoryName;
    public String goodsImgMaster;
    public double backMoney;
    public double goodsPrice;
    public int shopType;
    public long createTime;
    public int status;
    public int version;
}
