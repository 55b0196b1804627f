/*
 * Holds a refund-list response: a result code and message beside a list of per-item refund
 * records. The outer class and its nested DataBean carry values only through getter and setter
 * pairs with no checks, so object fields stay null and numeric fields stay 0 until their setters
 * run.
 */
package com.brilavik.client.ui.me.model;

import java.util.List;

/**
 * One page of the user's refund records.
 */
public class BackMoneyBean {
    private int result;
    private String message;
    /**
     * Null until setData runs, so callers need a null check before iterating; an empty list means
     * the page has no records.
     */
    private List<DataBean> data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * One refunded line item: the shop and goods it came from, how many units were refunded and
     * for what amount, plus a status code.
     */
    public static class DataBean {
        private String recid;
        private String shopName;
        private String goodsName;
        private String goodsImgMaster;
        private String goodsSpecs;
        private int refundNum;
        private double refundMoney;
        /**
         * Raw status code; this class gives the numbers no meaning and checks no range.
         */
        private int refundStatus;

        public String getRecid() { return recid; }
        public void setRecid(String recid) { this.recid = recid; }
        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public String getGoodsName() { return goodsName; }
        public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
        public String getGoodsImgMaster() { return goodsImgMaster; }
        public void setGoodsImgMaster(String goodsImgMaster) { this.goodsImgMaster = goodsImgMaster; }
        public String getGoodsSpecs() { return goodsSpecs; }
        public void setGoodsSpecs(String goodsSpecs) { this.goodsSpecs = goodsSpecs; }
        public int getRefundNum() { return refundNum; }
        public void setRefundNum(int refundNum) { this.refundNum = refundNum; }
        public double getRefundMoney() { return refundMoney; }
        public void setRefundMoney(double refundMoney) { this.refundMoney = refundMoney; }
        public int getRefundStatus() { return refundStatus; }
        public void setRefundStatus(int refundStatus) { this.refundStatus = refundStatus; }
    }
}
