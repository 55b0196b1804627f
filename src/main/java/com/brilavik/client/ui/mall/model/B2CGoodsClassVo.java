/*
 * Holds one goods entry in a category listing, with its price, stock, seckill and image fields as
 * received.
 */
package com.brilavik.client.ui.mall.model;

public class B2CGoodsClassVo {

    public String id;
    public String productId;
    public String goodsId;
    public String goodsName;
    public String goodsNum;
    public String goodsPrice;
    public String backJifen;
    public String gtVal;
    public String limitNum;
    public String activityId;
    /**
     * seckillPrice is a String while seckillNum and surplusNum are ints, so only the counts can be
     * compared without parsing.
     */
    public String seckillPrice;
    public int seckillNum;
    public int surplusNum;
    public String goodsUnit;
    public String goodsImgMaster;
    public String isSend;
    public String isFresh;
    public String categoryName;
    public String categoryId;
    public String saleNum;
    public String categoryUrl;
    public String goodsPicture;
}
