/*
 * Groups plain serializable holders for buy-now, add-to-cart and collect parameters, plus a
 * callback for the first two actions and two result holders. Every parameter class inherits
 * product, goods and goods-type IDs from the abstract Param base. Each parameter field is a public
 * String, so quantities such as productNum and num travel as text.
 */
package com.brilavik.client.ui.mall.cart;

import java.io.Serializable;

public final class AddBuyCollectVo implements Serializable {

    public interface AddBuyCallBack {
        void buyImmediate(BuyNowParam param);

        void addToCart(AddCartParam param);
    }

    public static abstract class Param implements Serializable {
        public String productId;
        public String goodsId;
        public String goodsType;
    }

    public static class BuyNowParam extends AddBuyCollectVo.Param implements Serializable {
        public String shopId;
        public String isZy;
        public String activityType;
        public String activityId;
        public String productNum;
    }

    public static class AddCartParam extends AddBuyCollectVo.Param implements Serializable {
        public String shopId;
        public String isZy;
        public String equipment;
        public String num;
    }

    public static class CollectGoodsParam extends AddBuyCollectVo.Param implements Serializable {
        public String shopType;
        public String signStr;
    }

    /**
     * The result holders use int fields and, unlike the parameter classes, are not Serializable.
     */
    public static class UpdateRes {
        public int type;
        public int num;
        public boolean isCollectSuc;
        public String signStr;

    }

    public static class SkuRes {
        public int type;
        public String tip;
        public String productId;
        public int goodsNum;
    }
}
