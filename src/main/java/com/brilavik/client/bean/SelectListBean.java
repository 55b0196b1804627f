/*
 * Describes one order: store, status, money, receiver and shipping fields at the top, and one
 * OrderDetailBean per goods line in orderDetail. Unlike GoodsOrderBean, amounts here are doubles
 * and counts are ints. Nothing is computed, and every getter returns what was set.
 */
package com.brilavik.client.bean;

import java.util.List;

/**
 * One B2C order of the order list, with its goods lines.
 */
public class SelectListBean {
    private String orderId;
    /**
     * sn is held as a separate string beside orderId.
     */
    private String sn;
    private String storeId;
    private String storeName;
    /**
     * status and goodsNum are ints and read 0 when never set.
     */
    private int status;
    private int goodsNum;
    /**
     * A long, so values past 2147483647 fit; the class attaches no unit to it.
     */
    private long createTime;
    /**
     * Money fields are doubles, so sums can carry binary rounding: 0.1 plus 0.2 gives
     * 0.30000000000000004, not 0.3.
     */
    private double needPayMoney;
    private double goodsAmount;
    private double shippingAmount;
    /**
     * discount and pointDiscount are stored separately; no field here holds their total.
     */
    private double discount;
    private double pointDiscount;
    /**
     * Receiver name, mobile and address are text, as received.
     */
    private String shipName;
    private String shipMobile;
    private String shipAddr;
    /**
     * shipNo and logiName have String counterparts of the same name in GoodsOrderBean.
     */
    private String shipNo;
    private String logiName;
    /**
     * Null until set; the class never creates the list.
     */
    private List<OrderDetailBean> orderDetail;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getStoreId() { return storeId; }
    public void setStoreId(String storeId) { this.storeId = storeId; }
    public String getStoreName() { return storeName; }
    public void setStoreName(String storeName) { this.storeName = storeName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getGoodsNum() { return goodsNum; }
    public void setGoodsNum(int goodsNum) { this.goodsNum = goodsNum; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public double getNeedPayMoney() { return needPayMoney; }
    public void setNeedPayMoney(double needPayMoney) { this.needPayMoney = needPayMoney; }
    public double getGoodsAmount() { return goodsAmount; }
    public void setGoodsAmount(double goodsAmount) { this.goodsAmount = goodsAmount; }
    public double getShippingAmount() { return shippingAmount; }
    public void setShippingAmount(double shippingAmount) { this.shippingAmount = shippingAmount; }
    public double getDiscount() { return discount; }
    public void setDiscount(double discount) { this.discount = discount; }
    public double getPointDiscount() { return pointDiscount; }
    public void setPointDiscount(double pointDiscount) { this.pointDiscount = pointDiscount; }
    public String getShipName() { return shipName; }
    public void setShipName(String shipName) { this.shipName = shipName; }
    public String getShipMobile() { return shipMobile; }
    public void setShipMobile(String shipMobile) { this.shipMobile = shipMobile; }
    public String getShipAddr() { return shipAddr; }
    public void setShipAddr(String shipAddr) { this.shipAddr = shipAddr; }
    public String getShipNo() { return shipNo; }
    public void setShipNo(String shipNo) { this.shipNo = shipNo; }
    public String getLogiName() { return logiName; }
    public void setLogiName(String logiName) { this.logiName = logiName; }
    public List<OrderDetailBean> getOrderDetail() { return orderDetail; }
    public void setOrderDetail(List<OrderDetailBean> orderDetail) { this.orderDetail = orderDetail; }

    /**
     * One goods line of the order; detail_id, itemId and goodsId are separate keys held side by
     * side.
     */
    public static class OrderDetailBean {
        private String detail_id;
        private String itemId;
        private String goodsId;
        private String goodsName;
        private String goodsImgMaster;
        private String goodsSpecs;
        private String goodsUnit;
        /**
         * goodsPrice is a double and buyNum an int, where GoodsOrderBean.GoodsBean keeps both as
         * text.
         */
        private double goodsPrice;
        private int buyNum;
        /**
         * state is private with accessors here, while GoodsOrderBean.GoodsBean exposes state as a
         * public field.
         */
        private int state;

        public String getDetail_id() { return detail_id; }
        public void setDetail_id(String detail_id) { this.detail_id = detail_id; }
        public String getItemId() { return itemId; }
        public void setItemId(String itemId) { this.itemId = itemId; }
        public String getGoodsId() { return goodsId; }
        public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
        public String getGoodsName() { return goodsName; }
        public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
        public String getGoodsImgMaster() { return goodsImgMaster; }
        public void setGoodsImgMaster(String goodsImgMaster) { this.goodsImgMaster = goodsImgMaster; }
        public String getGoodsSpecs() { return goodsSpecs; }
        public void setGoodsSpecs(String goodsSpecs) { this.goodsSpecs = goodsSpecs; }
        public String getGoodsUnit() { return goodsUnit; }
        public void setGoodsUnit(String goodsUnit) { this.goodsUnit = goodsUnit; }
        public double getGoodsPrice() { return goodsPrice; }
        public void setGoodsPrice(double goodsPrice) { this.goodsPrice = goodsPrice; }
        public int getBuyNum() { return buyNum; }
        public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
        public int getState() { return state; }
        public void setState(int state) { this.state = state; }
    }
}
