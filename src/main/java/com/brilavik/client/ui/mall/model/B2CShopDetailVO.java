/*
 * Holds a shop header and the list of goods shown for that shop.
 */
package com.brilavik.client.ui.mall.model;

import java.util.List;

public class B2CShopDetailVO {
    public String shopId;
    public String shopLogo;
    public String shopName;
    /**
     * shopLevel is a String here but an int in B2CGoodsDetailVo.GoodsShopVO, and gtVal below is an
     * int but a String elsewhere.
     */
    public String shopLevel;
    public int shopGoodsCount;
    public List<GoodsInfoVOListBean> goodsInfoVOList;

    public static class GoodsInfoVOListBean {
        public String goodsId;
        public String goodsName;
        public String goodsPrice;
        public String goodsImgMaster;
        public int isNew;
        public int gtVal;
    }
}
