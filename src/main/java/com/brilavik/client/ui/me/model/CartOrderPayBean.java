/*
 * Models the checkout summary for a cart order: totals, the delivery address and invoice template
 * to use, and one ShopListBean per shop. Each shop carries its cart items, the red packets it
 * offers in discountRedPackets, and the chosen one in the public discountRedPacket field, which is
 * read and written directly because it has no accessor. The class computes nothing. Totals,
 * shipping and the chosen packet are stored exactly as set, and no code here keeps them consistent
 * with each other.
 */
package com.brilavik.client.ui.me.model;

import com.brilavik.client.ui.mall.model.DiscountRedPacketVo;
import java.util.List;

/**
 * Checkout summary grouped by shop: cart items, offered discount red packets and the chosen one per shop.
 */
public class CartOrderPayBean {
    /**
     * Separate from defaultAddress.addId, and nothing here keeps the two equal, so a change of
     * address must update whichever one the caller reads.
     */
    private String addId;
    /**
     * Stored, not derived: changing cart items or the chosen packet does not update it.
     */
    private double shouldPayTotalMoney;
    /**
     * Also stored as given; nothing here subtracts it from shouldPayTotalMoney or otherwise
     * relates the two.
     */
    private double pointDiscountTotalMoney;
    private DefaultAddressBean defaultAddress;
    private InvoiceTemplateBean invoiceTemplate;
    private List<ShopListBean> shopList;

    public String getAddId() { return addId; }
    public void setAddId(String addId) { this.addId = addId; }
    public double getShouldPayTotalMoney() { return shouldPayTotalMoney; }
    public void setShouldPayTotalMoney(double shouldPayTotalMoney) { this.shouldPayTotalMoney = shouldPayTotalMoney; }
    public double getPointDiscountTotalMoney() { return pointDiscountTotalMoney; }
    public void setPointDiscountTotalMoney(double pointDiscountTotalMoney) { this.pointDiscountTotalMoney = pointDiscountTotalMoney; }
    public DefaultAddressBean getDefaultAddress() { return defaultAddress; }
    public void setDefaultAddress(DefaultAddressBean defaultAddress) { this.defaultAddress = defaultAddress; }
    public InvoiceTemplateBean getInvoiceTemplate() { return invoiceTemplate; }
    public void setInvoiceTemplate(InvoiceTemplateBean invoiceTemplate) { this.invoiceTemplate = invoiceTemplate; }
    public List<ShopListBean> getShopList() { return shopList; }
    public void setShopList(List<ShopListBean> shopList) { this.shopList = shopList; }

    /**
     * The address shown at checkout, split into name, phone, and province, city and area strings.
     */
    public static class DefaultAddressBean {
        private String addId;
        private String userName;
        private String phone;
        private String province;
        private String city;
        private String area;

        public String getAddId() { return addId; }
        public void setAddId(String addId) { this.addId = addId; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getProvince() { return province; }
        public void setProvince(String province) { this.province = province; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getArea() { return area; }
        public void setArea(String area) { this.area = area; }
    }

    public static class InvoiceTemplateBean {
        /**
         * An int, so an unset template reads 0 rather than null.
         */
        private int id;
        private String invoiceTitle;
        private String invoiceContent;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getInvoiceTitle() { return invoiceTitle; }
        public void setInvoiceTitle(String invoiceTitle) { this.invoiceTitle = invoiceTitle; }
        public String getInvoiceContent() { return invoiceContent; }
        public void setInvoiceContent(String invoiceContent) { this.invoiceContent = invoiceContent; }
    }

    /**
     * One shop's part of the order: shipping text, offered red packets, the chosen one and the
     * goods bought there.
     */
    public static class ShopListBean {
        private String shopId;
        private String shopName;
        /**
         * Kept as a String, unlike the double money fields, so adding it to a total needs a parse
         * first.
         */
        private String expressMoney;
        /**
         * Public and without a getter or setter, so code reads and assigns it directly. Nothing
         * checks that it is one of discountRedPackets, and it stays null until assigned.
         */
        public DiscountRedPacketVo.DiscountRedPacket discountRedPacket;
        private List<DiscountRedPacketVo.DiscountRedPacket> discountRedPackets;
        /**
         * Goods bought from this shop; null until setCartItems runs.
         */
        private List<CartItemsBean> cartItems;

        public String getShopId() { return shopId; }
        public void setShopId(String shopId) { this.shopId = shopId; }
        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public String getExpressMoney() { return expressMoney; }
        public void setExpressMoney(String expressMoney) { this.expressMoney = expressMoney; }
        public List<DiscountRedPacketVo.DiscountRedPacket> getDiscountRedPackets() { return discountRedPackets; }
        public void setDiscountRedPackets(List<DiscountRedPacketVo.DiscountRedPacket> discountRedPackets) { this.discountRedPackets = discountRedPackets; }
        public List<CartItemsBean> getCartItems() { return cartItems; }
        public void setCartItems(List<CartItemsBean> cartItems) { this.cartItems = cartItems; }

        /**
         * One cart line. A line total would be goodsPrice times buyNum, e.g. 12.5 × 3 = 37.5, but
         * this class never computes it.
         */
        public static class CartItemsBean {
            private String goodsId;
            private String goodsName;
            private String goodsImgMaster;
            private String goodsSpecs;
            /**
             * Public with no accessor, unlike its neighbours, so it is read and written as a
             * field.
             */
            public String goodsUnit;
            private double goodsPrice;
            private int buyNum;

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
        }
    }
}
