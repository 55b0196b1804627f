/*
 * Summarises one service order: amount, state, type, appointment time, provider and user
 * portraits, and any refusal text.
 */
package com.brilavik.client.ui.me.model;

public class ServiceOrderVo {

    public double amountPayable;
    public int helperLevel;
    public String orderId;
    public int orderState;
    public String portrait;
    public String reservationOrderRefusal;
    public String serviceProjectName;
    public String serviceProvider;
    public String serviceProviderId;
    public String serviceTypeName;
    public long timeOfAppointment;
    public int type;
    public String userPortrait;
}
