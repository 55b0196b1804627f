/*
 * Holds the full detail of one goods item: prices, the activity time window, stock, images, spec
 * groups, the owning shop and one evaluation record. The nested classes only give these groups
 * their shape and carry no logic.
 */
package com.brilavik.client.ui.mall.model;

import java.util.List;

public class B2CGoodsDetailVo {


    public String activePrice;
    /**
     * endTime and startTime are long values, unlike the String price fields beside them.
     */
    public long endTime;
    public long startTime;
    public String activityId;
    public String shopId;
    public String gtVal;
    public int id;
    public int saleNum;
    public int version;
    public int status;
    public int stockNum;
    public String goodsId;
    public String goodsName;
    public String goodsImgMaster;
    public String goodsPrice;
    public String goodsUnit;
    /**
     * Each SkuListItem is one spec group named by specName, and its selectable values sit in
     * gsvdList, so the spec choices form a list of lists.
     */
    public List<SkuListItem> gsList;
    public List<String> goodsImgList;
    public GoodsShopVO goodsShopVO;
    public GoodsPjVO goodsPjVO;
    public String goodsType;
    public String isZy;

    public static class SkuListItem {

        public String specName;
        public List<SkuBean> gsvdList;


    }

    public static class SkuBean {

        public String specValueId;
        public String goodsSpecValueName;


    }

    public static class GoodsShopVO {
        public String shopId;
        public String shopLogo;
        public String shopName;
        public String shopAddress;
        public int shopLevel;
        public int shopGoodsCount;
    }

    /**
     * createTime is a String here but a long in B2CGoodsEvaluateVo, so one formatter cannot serve
     * both.
     */
    public static class GoodsPjVO {
        public String userName;
        public int isAnonymity;
        public String evaluateContent;
        public String portrait;
        public String goodsSpecs;
        public int totalCount;
        public String createTime;
    }
}
