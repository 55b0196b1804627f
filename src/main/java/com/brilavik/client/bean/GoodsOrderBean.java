/*
 * Carries one store block and its goods lines for an order list row. The outer class holds the
 * store totals and shipping fields, and the nested GoodsBean holds one goods line each. Store
 * amounts and counts are kept as text; only type, status and the flag are not strings.
 */
package com.brilavik.client.bean;

import java.util.ArrayList;

/**
 * One shop block of an order list row as the order adapters draw it; type picks the row layout.
 */
public class GoodsOrderBean {
    private String storeId;
    private String storeName;
    private String storePicStr;
    private String storeNum;
    private String storePrice;
    private String storeTransportPrice;
    private String shipNo;
    private String logiName;
    /**
     * type and status are separate ints; both read 0 until set.
     */
    private int type;
    private int status;
    private boolean fromBackMoney;
    /**
     * The field is public and is also reached through getmGoodsBeanAl and setmGoodsBeanAl, so
     * direct access and the accessors share one list; it is null until set.
     */
    public ArrayList<GoodsBean> mGoodsBeanAl;

    public String getStoreId() { return storeId; }
    public void setStoreId(String storeId) { this.storeId = storeId; }
    public String getStoreName() { return storeName; }
    public void setStoreName(String storeName) { this.storeName = storeName; }
    public String getStorePicStr() { return storePicStr; }
    public void setStorePicStr(String storePicStr) { this.storePicStr = storePicStr; }
    public String getStoreNum() { return storeNum; }
    public void setStoreNum(String storeNum) { this.storeNum = storeNum; }
    public String getStorePrice() { return storePrice; }
    public void setStorePrice(String storePrice) { this.storePrice = storePrice; }
    public String getStoreTransportPrice() { return storeTransportPrice; }
    public void setStoreTransportPrice(String storeTransportPrice) { this.storeTransportPrice = storeTransportPrice; }
    public String getShipNo() { return shipNo; }
    public void setShipNo(String shipNo) { this.shipNo = shipNo; }
    public String getLogiName() { return logiName; }
    public void setLogiName(String logiName) { this.logiName = logiName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isFromBackMoney() { return fromBackMoney; }
    public void setFromBackMoney(boolean fromBackMoney) { this.fromBackMoney = fromBackMoney; }

    public ArrayList<GoodsBean> getmGoodsBeanAl() { return mGoodsBeanAl; }
    public void setmGoodsBeanAl(ArrayList<GoodsBean> mGoodsBeanAl) { this.mGoodsBeanAl = mGoodsBeanAl; }

    /**
     * Inside this file GoodsBean names this nested class, which shadows the top-level GoodsBean of
     * the same package; code elsewhere must write GoodsOrderBean.GoodsBean to reach it.
     */
    public static class GoodsBean {
        private String goodsId;
        private String goodsName;
        private String goodsPicStr;
        private String goodsSpc;
        /**
         * Count and price are text here, unlike SelectListBean.OrderDetailBean, which keeps buyNum
         * as an int and goodsPrice as a double.
         */
        private String goodsNum;
        private String goodsPrice;
        private String orderId;
        /**
         * shoreId is stored as given, apart from the outer storeId.
         */
        private String shoreId;
        private String detail_id;
        private String itemId;
        /**
         * type is private with accessors, while state, gtval and activityId below are public
         * fields without accessors and are read and written directly.
         */
        private int type;
        public int state;
        public int gtval;
        public String activityId;

        public String getGoodsId() { return goodsId; }
        public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
        public String getGoodsName() { return goodsName; }
        public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
        public String getGoodsPicStr() { return goodsPicStr; }
        public void setGoodsPicStr(String goodsPicStr) { this.goodsPicStr = goodsPicStr; }
        public String getGoodsSpc() { return goodsSpc; }
        public void setGoodsSpc(String goodsSpc) { this.goodsSpc = goodsSpc; }
        public String getGoodsNum() { return goodsNum; }
        public void setGoodsNum(String goodsNum) { this.goodsNum = goodsNum; }
        public String getGoodsPrice() { return goodsPrice; }
        public void setGoodsPrice(String goodsPrice) { this.goodsPrice = goodsPrice; }
        public String getOrderId() { return orderId; }
        public void setOrderId(String orderId) { this.orderId = orderId; }
        public String getShoreId() { return shoreId; }
        public void setShoreId(String shoreId) { this.shoreId = shoreId; }
        public String getDetail_id() { return detail_id; }
        public void setDetail_id(String detail_id) { this.detail_id = detail_id; }
        public String getItemId() { return itemId; }
        public void setItemId(String itemId) { this.itemId = itemId; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
    }
}
