/*
 * Carries one order as public fields: store, buyer and shipping details, payment and status codes,
 * money totals, logistics, share-relation data and the OrderGoodsBean lines. Amounts are split
 * across types: goodsAmount, needPayMoney, orderAmount and shippingAmount are double, while
 * paymoney, discount and pointDiscount are int. Nothing here ties the totals to the lines, so any
 * sum over orderDetail must be done by the caller.
 */
package com.brilavik.client.bean;

import java.util.ArrayList;

public class B2COrderBean {

    public String bonusId;                                // bonus ID
    public String giftId;                                // 赠品 ID
    public String storeId;                                // 商店标识
    public String storeName;                            // 商店名称
    public int storeType;
    public String orderId;                                // 订单id
    public String sn;                                    // 订单编号
    /**
     * Stored apart from orderDetail; nothing keeps it equal to the sum of buyNum over the lines.
     */
    public int goodsNum;                                // 商品数量
    public String userId;
    public String payName;                                // 付款方式名称
    public String paymentType;                            // 付款方式类型
    /**
     * status, payStatus and shipStatus are separate int codes that default to 0 when unset.
     */
    public int status;                                    // 订单状态
    public int payStatus;                                // 支付状态
    public String shippingType;                            // 配送方式类型
    public String shippingId;                            // 配送方式id
    public String invoiceId;                            // 发票id
    public String cancelReason;                            // 取消原因
    public String paymentAccount;                        // 支付方式的账号
    /**
     * An int flag rather than a boolean, so it reads 0 until assigned.
     */
    public int isCancel;                                // 是否已经取消
    public int disabled;                                // 是否禁用    0启用 1禁用
    /**
     * Kept as a string, unlike completeTime and createTime, which are long.
     */
    public String saleCmplTime;                            // 售后服务完成时间
    public String shipAddr;                                // 收货地址
    public String shipTel;                                // 收货电话
    public String shipMobile;                            // 收货手机号码
    public String shipName;                                // 收货姓名
    public String shipZip;                                // 收货邮编
    public String shipDay;                                // 配送时间
    public String shipTime;                                // 送货时间
    /**
     * Kept as text, while discount below is an int.
     */
    public String actDiscount;

    public int consumepoint;
    public int discount;
    /**
     * Double totals can carry binary rounding error, for example 0.1 + 0.2 gives
     * 0.30000000000000004, so round before comparing or showing them.
     */
    public double goodsAmount;
    public int gainedpoint;
    public double needPayMoney;
    public int id;
    public String isOnline;
    public String invoiceTitle;
    public String identifyNumber;
    public String invoiceContent;
    public int version;
    public String shipTownid;
    public String shipEmail;

    public int shipStatus;

    //物流 + 物流单号
    public String logiId;
    public String logiName;
    public String shipNo;

    //分享关系状态
    public String profitShareRelationSataus;
    /**
     * Status and date are both strings at order level, whereas OrderGoodsBean keeps its share
     * status as an int.
     */
    public String profitShareRelationDate;

    public String shippingArea; // 收货区域 格式“省-市-区”，所有区域 格式为空串
    public String depotid;

    public String parentId;

    /**
     * An int, unlike the double needPayMoney, so it holds no fractional part.
     */
    public int paymoney;
    /**
     * These three int region ids are separate from the shippingArea text; nothing here keeps the
     * two consistent.
     */
    public int shipCityid;//送货地址 市
    public int shipProvinceid; //送货地址 省
    public int shipRegionid; //送货地址 区
    public String addressId;    //店铺地址id
    public int pointDiscount;
    public double orderAmount;    //商品总金额
    public double shippingAmount; // 运费

    public int weight;
    public long completeTime;
    /**
     * Raw item text kept alongside the structured orderDetail list; either may be set without the
     * other.
     */
    public String itemsJson; //字符串商品详情
    public String remark;    //顾客留言
    public String adminRemark; //办事处留言
    public String paymentId;
    public String paymentName;
    public String theSign;    //支付验证
    public long createTime;

    public int imported;

    //客户订单评价
    public int evaluateStatus;

    //签收时间
    public String signingTime;

    /**
     * Null until assigned, so code reading the lines must check before iterating.
     */
    public ArrayList<OrderGoodsBean> orderDetail;//商品信息

    /**
     * One order line; orderId, sn, consumepoint, discount, gainedpoint, needPayMoney and the share
     * fields repeat here with their own per-line values.
     */
    public static class OrderGoodsBean {


		/*
         * 更换说明： 1、没有更换 2、商品更换
		*/


        public String orderId;                                //订单Id
        public String goodsId;                                //商品Id
        public String goodsName;                            //商品名称
        public String goodsId2;
        public String goodsImgMaster;                        //商品主图
        public String goodsUnit;                            //商品单位
        /**
         * Stored as an int, while the order-level amounts are double.
         */
        public int goodsPrice;                //商品内部价
        public String gtval;                                //省花园券回馈百分比
        public int saleNum;
        public int buyNum;                                    //商品数量
        public String exchange;                                //积分额兑换
        public int version;
        public String catId;                                //商品分类
        public String sn;
        public String changeGoodsName;                        //更换商品名称
        public String changeGoodsId;                        //更换商品Id
        public String snapshotId;                            //更换商品快照Id
        public String detail_id;
        public String activityId;                            //活动id
        public String goodsSpecs;
        /**
         * evaluateStatus and state share codes 0 to 2, with state adding 3, and both are stored,
         * so a reader must choose which one to trust.
         */
        public int evaluateStatus;//评价状态 0可评价  1已评价  2已过期
        public int itemId;
        public int consumepoint;
        public int discount;
        public int state;//0可评价  1已评价  2已过期  3待取货
        public int gainedpoint;
        public int goodsType; //1:zy商品，2：代金券商品
        public int needPayMoney; //支付金额 包含代金券
        public int profitShareRelationSataus; //分享关系 0 无  1 被 2分享
        public String profitShareRelationDate; //分享关系过期时间
    }

}
