/*
 * Holds one collected goods entry: ids, name, image, price, creation time, status, version and an
 * isNew flag.
 */
package com.brilavik.client.ui.me.model;

public class CollectGoodsBean {
    public long createTime;
    public String collectionId;
    public String goodsId;
    public String goodsImgMaster;
    public String goodsName;
    public double goodsPrice;
    public int id;
    public int status;
    public int version;
    public int isNew;

}
