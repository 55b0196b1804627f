/*
 * Gathers payment totals, a default address, an invoice template and per-shop cart items with red
 * packets; every nested class holds public fields only.
 */
package com.brilavik.client.ui.me.model;

import com.brilavik.client.ui.mall.model.DiscountRedPacketVo;

import java.util.List;

public class CartOrderPayBean1 {

    public double shouldPayTotalMoney;
    public double expressMoney;
    public int isDsd;
    public double pointDiscountTotalMoney;
    public double discountTotalMoney;
    /**
     * addId appears both here and inside DefaultAddressBean; nothing in this class keeps the two
     * in step.
     */
    public String addId;
    public DefaultAddressBean defaultAddress;
    public InvoiceTemplateBean invoiceTemplate;
    public List<ShopListBean> shopList;

    public static class DefaultAddressBean {

        public String addId;
        public String area;
        public String city;
        public String phone;
        public String province;
        public String userName;
    }

    public static class InvoiceTemplateBean {

        public int id;
        public String invoiceContent;
        public String invoiceTitle;
        public String userId;
    }

    public static class ShopListBean {

        public String shopId;
        public String shopName;
        /**
         * discountRedPacket holds one DiscountRedPacketVo.DiscountRedPacket, while
         * discountRedPackets holds a list of them for the same shop.
         */
        public DiscountRedPacketVo.DiscountRedPacket discountRedPacket;
        public List<DiscountRedPacketVo.DiscountRedPacket> discountRedPackets;
        public List<CartItemsBean> cartItems;

        /**
         * One item in a shop's cart, with goodsId and productId, buyNum and goodsPrice.
         */
        public static class CartItemsBean {

            public String activityId;
            public int buyNum;
            public String goodsId;
            public String goodsImgMaster;
            public String goodsName;
            public double goodsPrice;
            public String goodsSpecs;
            public String productId;
        }
    }
    /**
     * No field of CartOrderPayBean1 refers to this class; it stands on its own as a nested holder.
     */
    public static class TerminalShop {
        public int id;
        public String shopName;
        public String address;
        public int integral;
        public int status;
        public long createTime;
        public int version;
    }
}
