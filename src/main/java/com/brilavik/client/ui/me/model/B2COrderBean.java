/*
 * Describes one order with its totals, shipping details, store data and goods lines in
 * orderDetail; toString is its only logic.
 */
package com.brilavik.client.ui.me.model;

import java.util.ArrayList;

public class B2COrderBean {

    public long createTime;
    public double discount;
    public double goodsAmount;
    public int goodsNum;
    public int id;
    public String logiName;
    public double needPayMoney;
    public String orderId;
    public double pointDiscount;
    public String shipAddr;
    public String shipMobile;
    public String shipName;
    public String shipNo;
    public double shippingAmount;
    public String sn;
    public int status;
    public String storeId;
    public String storeName;
    public String userId;
    public int version;
    public ArrayList<OrderGoodsBean> orderDetail;

    /**
     * Lists the fields in its own order rather than declaration order and leaves out logiName.
     * Text fields are wrapped in single quotes and a null shows as 'null', so orderId "A1" prints
     * as orderId='A1'. orderDetail is printed through ArrayList.toString, which calls each
     * OrderGoodsBean's toString; that class has no override, so each line prints in the default
     * Object form of class name and hash.
     */
    @Override
    public String toString() {
        return "B2COrderBean{" +
                ", version=" + version +
                ", id=" + id +
                ", orderId='" + orderId + '\'' +
                ", sn='" + sn + '\'' +
                ", pointDiscount=" + pointDiscount +
                ", userId='" + userId + '\'' +
                ", status=" + status +
                ", createTime=" + createTime +
                ", shipName='" + shipName + '\'' +
                ", shipAddr='" + shipAddr + '\'' +
                ", shipMobile='" + shipMobile + '\'' +
                ", goodsAmount=" + goodsAmount +
                ", shippingAmount=" + shippingAmount +
                ", goodsNum=" + goodsNum +
                ", discount=" + discount +
                ", needPayMoney=" + needPayMoney +
                ", shipNo='" + shipNo + '\'' +
                ", storeId='" + storeId + '\'' +
                ", storeName='" + storeName + '\'' +
                ", orderDetail=" + orderDetail +
                '}';
    }

    /**
     * One goods line of the order, with its own orderId, version, state, buyNum and needPayMoney
     * fields.
     */
    public static class OrderGoodsBean {

        public String detail_id;
        public String goodsId;
        public String goodsImgMaster;
        public String goodsName;
        public double goodsPrice;
        public String goodsSpecs;
        public int goodsType;
        public String goodsUnit;
        public String itemId;
        public String orderId;
        public int version;
        public double needPayMoney;
        public int buyNum;
        public String gtval;
        public String activityId;
        public int state;

    }
}
