/*
 * Flat holder for one goods entry under a category, mixing category fields, goods fields and
 * seckill counts. Every field is public and nothing here checks its value.
 */
package com.brilavik.client.bean;

public class B2CGoodsClassVo {
    public String categoryId;
    public String categoryName;
    public String categoryUrl;
    public String id;
    public String productId;
    public String goodsId;
    public String goodsImgMaster;
    public String goodsPrice;
    public String goodsName;
    public String goodsUnit;
    public String gtVal;
    public String activityId;
    public String seckillPrice;
    public String goodsPicture;
    /**
     * seckillNum and surplusNum are int, while goodsNum, saleNum and limitNum are strings, so any
     * arithmetic on those three needs parsing first.
     */
    public int seckillNum;
    public int surplusNum;
    public String goodsNum;
    public String isSend;
    public String isFresh;
    public String saleNum;
    public String backJifen;
    public String limitNum;

}
