/*
 * Describes one order with its totals, shipping contact, store name, isDsd flag and goods lines in
 * orderDetail; it has no toString override.
 */
package com.brilavik.client.ui.me.model;

import java.util.ArrayList;

public class O2OOrderBean {

    public long createTime;
    public double discount;
    public double goodsAmount;
    public int goodsNum;
    public int isDsd;
    public double needPayMoney;
    public String orderId;
    public double pointDiscount;
    public String shipAddr;
    public String shipMobile;
    public String shipName;
    public double shippingAmount;
    public String sn;
    public int status;
    public String storeName;
    public ArrayList<O2OGoodsBean> orderDetail;

    /**
     * One goods line; evaluateStatus and state are separate int codes, and the line has its own
     * orderId field.
     */
    public static class O2OGoodsBean {

        public int buyNum;
        public int evaluateStatus;
        public String goodsId;
        public String goodsImgMaster;
        public String goodsName;
        public double goodsPrice;
        public String goodsSpecs;
        public String goodsUnit;
        public String itemId;
        public String orderId;
        public int state;
    }
}
