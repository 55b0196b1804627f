package com.brilavik.client.bean;

import java.util.ArrayList;

public class O2OOrderBean {

    public long createTime;
    public String orderId;
    public String sn;
    public int status;
    public int isDsd;
    public String storeId;//商店标识
    public String storeName;//商店名称
    public double goodsAmount;//商品总金额
    public int goodsNum;//商品数量
    /**
     * discount and pointDiscount are doubles here, while the fields with the same names are ints
     * in B2COrderBean.
     */
    public double discount;//优惠
    public double pointDiscount;//积分支付金额
    public double shippingAmount; // 运费
    public double needPayMoney;
    public String shipAddr;//收货地址
    public String shipMobile;//收货手机号码
    public String shipName;//收货姓名

    /**
     * orderDetail is null until assigned.
     */
    public ArrayList<O2OGoodsBean> orderDetail;//商品信息

    public static class O2OGoodsBean {

        public String orderId;//订单id
        /**
         * itemId is a String here but an int in B2COrderBean.OrderGoodsBean.
         */
        public String itemId;//商品id
        public String goodsName;//商品名称
        public String goodsImgMaster;//商品主图
        public String goodsUnit;//商品单位
        public double goodsPrice;//商品原价
        public int buyNum; //购买数量
        /**
         * This class fixes no codes for state. evaluateStatus has codes listed on its own field.
         */
        public int state;
        public String goodsSpecs; //商品规格
        public int evaluateStatus;//评价状态 0可评价  1已评价  2已过期
    }
}
