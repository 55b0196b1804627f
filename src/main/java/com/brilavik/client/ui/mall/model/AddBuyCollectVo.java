/*
 * Holds the request parameters and result holders for adding goods to the cart, buying them
 * immediately or collecting them. All three request classes share goodsId, productId and goodsType
 * through the abstract Param. AddBuyCallBack passes a filled AddCartParam or BuyNowParam to
 * whichever code carries out the action.
 */
package com.brilavik.client.ui.mall.model;

import java.io.Serializable;

public final class AddBuyCollectVo implements Serializable{
    /**
     * 添加购物车，立即购买，收藏参数
     */
    public static abstract class Param implements Serializable{
        public String goodsId;
        public String productId;
        public String goodsType;
    }


    /**
     * 添加购物车请求参数
     */
    public static class AddCartParam extends Param implements Serializable{
        public String shopId;
        public String num;
        public String equipment;
        public String isZy;
    }

    public static class CollectGoodsParam extends Param implements Serializable {
        public String shopType;
        public String signStr;
    }

    public static class BuyNowParam extends Param implements Serializable {
        //立即购买参数
        public String shopId;
        public String productNum;
        public String activityType;
        public String activityId;
        public String isZy;
    }


    /**
     * An implementation receives only the parameter object that matches the user's choice:
     * AddCartParam for the cart, BuyNowParam for buying now.
     */
    public interface AddBuyCallBack {
        void addToCart(AddCartParam addCartParam);

        void buyImmediate(BuyNowParam buyNowParam);
    }


    /**
     * SkuRes and UpdateRes do not implement Serializable, unlike the parameter classes above.
     */
    public static class SkuRes {
        public int type;
        public String tip;
        public int goodsNum;
        public String productId;
    }

    public static class UpdateRes {
        public int type;
        public int num;
        public String signStr;
        public boolean isCollectSuc;
    }
}
