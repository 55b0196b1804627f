/*
 * Holds the response for a single refund record: a result code and message around one DataBean
 * rather than a list. DataBean adds to the list record the order number, the refund time, a
 * free-text intro, the administrator's refusal text and a list of image strings. Like the list
 * bean, it only stores what its setters receive, so objects stay null and numbers stay 0 until
 * set.
 */
package com.brilavik.client.ui.me.model;

import java.util.List;

/**
 * One refund record in detail; refundTime is epoch milliseconds.
 */
public class BackMoneyDetailBean {
    private int result;
    private String message;
    /**
     * A single object, not a list as in BackMoneyBean; null until setData runs.
     */
    private DataBean data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String tranOrderNo;
        private String goodsName;
        private String goodsImgMaster;
        private String goodsSpecs;
        private int refundNum;
        private double refundMoney;
        private int refundStatus;
        /**
         * A long because epoch milliseconds overflow int: a value near 1.7e12 is far above int's
         * limit of about 2.1e9.
         */
        private long refundTime;
        private String intro;
        /**
         * Null when never set, so display code has to check it before showing a refusal.
         */
        private String adminRefuseReason;
        /**
         * Null until setImgList runs; entries are plain strings, stored as given.
         */
        private List<String> imgList;

        public String getTranOrderNo() { return tranOrderNo; }
        public void setTranOrderNo(String tranOrderNo) { this.tranOrderNo = tranOrderNo; }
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
        public long getRefundTime() { return refundTime; }
        public void setRefundTime(long refundTime) { this.refundTime = refundTime; }
        public String getIntro() { return intro; }
        public void setIntro(String intro) { this.intro = intro; }
        public String getAdminRefuseReason() { return adminRefuseReason; }
        public void setAdminRefuseReason(String adminRefuseReason) { this.adminRefuseReason = adminRefuseReason; }
        public List<String> getImgList() { return imgList; }
        public void setImgList(List<String> imgList) { this.imgList = imgList; }
    }
}
