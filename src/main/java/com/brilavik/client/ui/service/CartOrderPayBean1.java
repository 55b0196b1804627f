/*
 * Holds an order-payment payload as public mutable fields with no logic of its own. A top-level
 * object nests per-shop lists of cart items and red packets, address records and an invoice
 * template, all declared as static nested classes so they can be created without an outer
 * instance.
 */
package com.brilavik.client.ui.service;

import com.brilavik.client.bean.DiscountRedPacketVo;

import java.util.List;

/**
 * 功能：
 * <p>订单实体类
 */

public class CartOrderPayBean1 {
    public InvoiceTemplateBean invoiceTemplate;
    public TerminalShop terminalSupplierVO;
    /**
     * This has the same String type as DefaultAddressBean.addId, but no code here links the two.
     */
    public String addId;
    public List<DefaultAddressBean> userAddressList;
    public DefaultAddressBean defaultAddress;
    /**
     * This is a double, while ShopListBean.expressMoney is an int, so mixing them promotes the
     * int: 10 plus 25.5 gives 35.5.
     */
    public double shouldPayTotalMoney;
    public List<ShopListBean> shopList;

    public static class TerminalShop{
        public String address;
        public int cityId;
        public long createTime;
        public int id;
        public int integral;
        public int provinceId;
        public String shopName;
        public int status;
        public int version;
    }

    public static class ShopListBean {
        public String shopId;
        public int expressMoney;
        public String shopName;
        public List<CartItemsBean> cartItems;
        /**
         * Reuses the DiscountRedPacket type nested in DiscountRedPacketVo.
         */
        public List<DiscountRedPacketVo.DiscountRedPacket> discountRedPackets;
        public static class CartItemsBean {
            public String cartId;
            public String goodsId;
            public String productId;
            public String goodsName;
            public String activityId;
            public String goodsSpecs;
            public String goodsImgMaster;
            public double goodsPrice;
            /**
             * Multiplying this int by goodsPrice yields a double, e.g. 2 times 9.9 gives 19.8.
             */
            public int buyNum;
        }
    }

    public static class InvoiceTemplateBean {
        public int id;
        public String identifyNumber;
        public String invoiceContent;
        public String invoiceTitle;
        public String invoiceType;
        public String userId;
    }

    public static class DefaultAddressBean {
        public String province;
        public String addId;
        public String userName;
        public String phone;
        public String area;
        public String city;
    }
}
