/*
 * Data for cart checkout: the default address, the other user addresses, an invoice template, a
 * terminal shop, the total to pay and the per-shop groups. Each ShopListBean holds its cart items,
 * an int expressMoney and its DiscountRedPacketVo.DiscountRedPacket entries, reusing that nested
 * type rather than declaring its own.
 */
package com.brilavik.client.bean;

import java.util.List;

public class CartOrderPayBean1 {

    public DefaultAddressBean defaultAddress;
    /**
     * A top-level addId sits beside defaultAddress.addId; nothing here requires the two to match.
     */
    public String addId;
    public InvoiceTemplateBean invoiceTemplate;
    public TerminalShop terminalSupplierVO;
    /**
     * A single double that nothing here derives from shopList.
     */
    public double shouldPayTotalMoney;
    /**
     * Uses the same DefaultAddressBean type as defaultAddress.
     */
    public List<DefaultAddressBean> userAddressList;
    public List<ShopListBean> shopList;

    public static class TerminalShop {
        public long createTime;
        public int version;
        public int status;
        public String address;
        public String shopName;
        public int cityId;
        public int provinceId;
        public int id;
        public int integral;
    }
    public static class DefaultAddressBean {
        public String addId;
        public String userName;
        public String phone;
        public String province;
        public String city;
        public String area;
    }

    public static class InvoiceTemplateBean {
        public String invoiceContent;
        public String identifyNumber;
        public String invoiceType;
        public String userId;
        public String invoiceTitle;
        public int id;
    }

    public static class ShopListBean {

        public String shopName;
        public String shopId;
        /**
         * An int, while CartItemsBean.goodsPrice is a double, so adding them promotes the result
         * to double.
         */
        public int expressMoney;
        public List<CartItemsBean> cartItems;
        public List<DiscountRedPacketVo.DiscountRedPacket> discountRedPackets;

        public static class CartItemsBean {

            public String cartId;
            public String goodsId;
            public String goodsName;
            public String goodsImgMaster;
            public String goodsSpecs;
            public double goodsPrice;
            public int buyNum;
            public String productId;
            public String activityId;
        }
    }
}
