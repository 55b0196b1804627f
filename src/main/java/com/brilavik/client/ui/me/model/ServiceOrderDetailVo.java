/*
 * Carries the full detail of one service order: addresses, contacts, provider data, images,
 * coordinates and a list of supplement orders.
 */
package com.brilavik.client.ui.me.model;

import java.util.List;

public class ServiceOrderDetailVo {
    public int helperLevel;
    public int isCollect;
    public List<String> imgs;
    public double amountPayable;
    public String brand;
    public String cargoWeight;
    public String contactsPeople;
    public String contactsPeoplePhone;
    public String destinationAddress;
    public String operatingId;
    public String orderId;
    public int orderState;
    public String picker;
    public String pickerPhone;
    public String portrait;
    public String purchaseAddress;
    public String receivingAddress;
    public String remarks;
    public String serviceAddress;
    public String serviceContent;
    public String serviceProjectName;
    public String serviceProvider;
    public String serviceProviderId;
    public String serviceProviderImg;
    public String serviceProviderPhone;
    public String startingAddress;
    public long timeOfAppointment;
    public int type;
    /**
     * Coordinates are held as strings, so callers must parse lat and lon before using them as
     * numbers.
     */
    public String lat;
    public String lon;

    public List<SupplementOrderVO> supplementList;

    /**
     * One extra charge on the order; status uses the codes in the comment below, and
     * supplimentCost is the amount charged.
     */
    public static class SupplementOrderVO {
        public String supplementOrderId;
        //0初始化1商户申请2用户付款3提交成功4提交失败5处理完成
        public int status;
        public double supplimentCost;
        public String supplementContent;
        public int supplementPayType;
        public String orderId;
    }
}
