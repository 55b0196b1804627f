/*
 * Holds one shop page reply in two parts: the shop header in GoodsShopVOBean and the category list
 * as CategoryResultVOListBean entries. The nested classes are static, so they can be created
 * without an outer instance.
 */
package com.brilavik.client.bean;

import java.util.List;

/**
 * O2O shop page: the shop and its goods categories.
 */
public class O2OInfoBean {
    private GoodsShopVOBean goodsShopVO;
    /**
     * Null until set; nothing here turns a missing list into an empty one.
     */
    private List<CategoryResultVOListBean> categoryResultVOList;

    public GoodsShopVOBean getGoodsShopVO() { return goodsShopVO; }
    public void setGoodsShopVO(GoodsShopVOBean goodsShopVO) { this.goodsShopVO = goodsShopVO; }
    public List<CategoryResultVOListBean> getCategoryResultVOList() { return categoryResultVOList; }
    public void setCategoryResultVOList(List<CategoryResultVOListBean> categoryResultVOList) { this.categoryResultVOList = categoryResultVOList; }

    public static class GoodsShopVOBean {
        private String shopName;
        private String shopAddress;
        private String shopLogo;

        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public String getShopAddress() { return shopAddress; }
        public void setShopAddress(String shopAddress) { this.shopAddress = shopAddress; }
        public String getShopLogo() { return shopLogo; }
        public void setShopLogo(String shopLogo) { this.shopLogo = shopLogo; }
    }

    public static class CategoryResultVOListBean {
        private String categoryId;
        /**
         * Each category pairs an id with a display name, and both are text.
         */
        private String categoryName;

        public String getCategoryId() { return categoryId; }
        public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
        public String getCategoryName() { return categoryName; }
        public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    }
}
