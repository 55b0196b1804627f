/*
 * Data holder with getters and setters for one list entry; it has no logic and no validation.
 */
package com.brilavik.client.bean;

/**
 * One goods entry of a goods list (B2C search or O2O shop); gtVal tells the activity kind.
 */
public class GoodsBean {
    private String goodsId;
    private String shopId;
    private String goodsName;
    /**
     * The price stays text, so any arithmetic must parse it first, and a non-numeric value only
     * fails there.
     */
    private String goodsPrice;
    private String goodsImgMaster;
    /**
     * gtVal is kept as text, while goodsType below is an int that reads 0 when never set.
     */
    private String gtVal;
    /**
     * Null for entries never given one.
     */
    private String activityId;
    private int goodsType;

    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getShopId() { return shopId; }
    public void setShopId(String shopId) { this.shopId = shopId; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public String getGoodsPrice() { return goodsPrice; }
    public void setGoodsPrice(String goodsPrice) { this.goodsPrice = goodsPrice; }
    public String getGoodsImgMaster() { return goodsImgMaster; }
    public void setGoodsImgMaster(String goodsImgMaster) { this.goodsImgMaster = goodsImgMaster; }
    public String getGtVal() { return gtVal; }
    public void setGtVal(String gtVal) { this.gtVal = gtVal; }
    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
    public int getGoodsType() { return goodsType; }
    public void setGoodsType(int goodsType) { this.goodsType = goodsType; }
}
