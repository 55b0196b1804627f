/*
 * Detail of one service order, marked by an int type code, with provider, appointment time,
 * addresses, contacts, coordinates and a list of supplement orders. Fields for all three types sit
 * side by side in one class, so a reader picks the ones that match type.
 */
package com.brilavik.client.bean;

import java.util.List;

public class ServiceOrderDetailVo {

    public int type; //  1:购买 2:寄送 3:家政服务
    public int helperLevel;
    public long timeOfAppointment;
    public String portrait;
    public String serviceProjectName;
    public String serviceProvider;
    public String startingAddress;
    public int isCollect;
    public int orderState;
    public String serviceProviderImg;

    public List<String> imgs;
    public String remarks; //平台留言
    public String orderId;
    public String serviceProviderId;
    public List<SupplementOrderVO> supplementList;
    public String operatingId;
    /**
     * A double; the costs in supplementList are held separately and are not added in here.
     */
    public double amountPayable;

    public String destinationAddress; //寄送的目的地地址
    public String cargoWeight; //货物重量
    public String brand; //品牌
    public String serviceContent;
    public String receivingAddress; //接收人地址
    public String purchaseAddress; //购买人地址
    public String contactsPeople; //联系人
    public String contactsPeoplePhone; // 联系人电话
    public String pickerPhone; //取件人电话
    public String picker; //取件人
    public String serviceProviderPhone;
    public String serviceAddress; //服务地址

    /**
     * lon and lat are strings, so they must be parsed before use as numbers.
     */
    public String lon;
    public String lat;

    public static class SupplementOrderVO {
        public String supplementContent;
        public String orderId;
        public double supplimentCost;
        public int supplementPayType;
        public int status;
        public String supplementOrderId;
    }
}
