/*
 * Describes one goods item: its base fields, an activity price with long start and end times, the
 * owning shop (GoodsShopVO), one evaluation preview (GoodsPjVO), a list of image strings and the
 * spec groups. Each SkuListItem pairs one spec name with its SkuBean values in gsvdList, so the
 * spec options form a two-level list.
 */
package com.brilavik.client.bean;

import java.util.List;

public class B2CGoodsDetailVo {

    public String goodsId;
    public String goodsName;
    public String goodsImgMaster;
    public String goodsUnit;
    public String goodsPrice;
    public String isYh;
    public String isZy;
    public String activityId;
    public String activePrice;
    public String shopId;
    public int saleNum;
    public int stockNum;
    public long startTime;
    public long endTime;
    public int status;
    public String gtVal;
    public String goodsType;
    public int id;
    public int version;
    public GoodsShopVO goodsShopVO;
    public GoodsPjVO goodsPjVO;
    public List<String> goodsImgList;
    /**
     * Either level of this list may be null when unset, so code walking it must check gsList and
     * each gsvdList.
     */
    public List<SkuListItem> gsList;

    public static class GoodsShopVO {
        public String shopId;
        public String shopName;
        public int shopLevel;
        public String shopLogo;
        public int shopGoodsCount;
        public String shopAddress;
    }

    public static class GoodsPjVO {
        public String userName;
        public int totalCount;
        public String portrait;
        public String evaluateContent;
        public String goodsSpecs;
        /**
         * This createTime is a string, unlike the long createTime in B2CGoodsEvaluateVo.
         */
        public String createTime;
    }


    public static class SkuListItem {
        public String specName;
        public List<SkuBean> gsvdList;
    }

    public static class SkuBean {
        public String goodsSpecValueName;
        public String specValueId;
    }

}
