/*
 * Summary of one service order: type, helper level and portrait, provider, double amount payable,
 * appointment time, state, refusal text and names.
 */
package com.brilavik.client.bean;

public class ServiceOrderVo {

    public int type;
    public int helperLevel;
    public String portrait;
    public String serviceProviderId;
    public String serviceProvider;
    public double amountPayable;
    public long timeOfAppointment;
    public int orderState;
    public String reservationOrderRefusal;
    public String serviceTypeName;
    public String serviceProjectName;
    public String orderId;
}
