/*
 * A shop header (id, name, logo, level text, goods count) plus its list of goods summaries, each a
 * GoodsInfoVOListBean with int gtVal and isNew fields.
 */
package com.brilavik.client.bean;

import java.util.List;

public class B2CShopDetailVO {

    public String shopId;
    public String shopName;
    public String shopLogo;
    /**
     * Text here, while GoodsShopVO.shopLevel is an int.
     */
    public String shopLevel;
    public int shopGoodsCount;
    public List<GoodsInfoVOListBean> goodsInfoVOList;

    public static class GoodsInfoVOListBean {

        public String goodsId;
        public String goodsName;
        public String goodsImgMaster;
        public String goodsPrice;
        public int gtVal;
        public int isNew;
    }
}
