/*
 * Nests the cart two levels deep: the outer list holds shop groups, and each group holds its goods
 * lines. All values are plain fields with accessors, so checking or unchecking a line does not
 * update its shop's isCheck or the totalMoney. Callers that change one must set the others
 * themselves.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * B2C cart grouped by shop; isCheck 1 marks checked shops and goods, totalMoney sums the checked goods.
 */
public class MallShopCartModel {
    /**
     * Stored as given and never recomputed here from the lines below.
     */
    private double totalMoney;
    /**
     * Null until set; getList returns the stored list, not a copy.
     */
    private List<ListBeanX> list;

    public double getTotalMoney() { return totalMoney; }
    public void setTotalMoney(double totalMoney) { this.totalMoney = totalMoney; }
    public List<ListBeanX> getList() { return list; }
    public void setList(List<ListBeanX> list) { this.list = list; }

    /**
     * The X suffix separates this shop-group class from the ListBean nested inside it. From
     * outside they are MallShopCartModel.ListBeanX and MallShopCartModel.ListBeanX.ListBean.
     */
    public static class ListBeanX {
        private String shopId;
        private String shopName;
        /**
         * A shop's isCheck is separate from its lines' isCheck, so a shop can read 1 while a line
         * reads 0 unless callers keep them in step.
         */
        private int isCheck;
        private List<ListBean> list;

        public String getShopId() { return shopId; }
        public void setShopId(String shopId) { this.shopId = shopId; }
        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public int getIsCheck() { return isCheck; }
        public void setIsCheck(int isCheck) { this.isCheck = isCheck; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        /**
         * Has the same fields as ShopCartBean.ListBean but is a distinct type, so values must be
         * copied field by field to move between the two.
         */
        public static class ListBean {
            private String cartId;
            private String goodsId;
            private String goodsName;
            private String goodsImgMaster;
            private String goodsSpecs;
            private double goodsPrice;
            private int buyNum;
            private int stockNum;
            private int isCheck;

            public String getCartId() { return cartId; }
            public void setCartId(String cartId) { this.cartId = cartId; }
            public String getGoodsId() { return goodsId; }
            public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
            public String getGoodsName() { return goodsName; }
            public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
            public String getGoodsImgMaster() { return goodsImgMaster; }
            public void setGoodsImgMaster(String goodsImgMaster) { this.goodsImgMaster = goodsImgMaster; }
            public String getGoodsSpecs() { return goodsSpecs; }
            public void setGoodsSpecs(String goodsSpecs) { this.goodsSpecs = goodsSpecs; }
            public double getGoodsPrice() { return goodsPrice; }
            public void setGoodsPrice(double goodsPrice) { this.goodsPrice = goodsPrice; }
            public int getBuyNum() { return buyNum; }
            public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
            public int getStockNum() { return stockNum; }
            public void setStockNum(int stockNum) { this.stockNum = stockNum; }
            public int getIsCheck() { return isCheck; }
            public void setIsCheck(int isCheck) { this.isCheck = isCheck; }
        }
    }
}
