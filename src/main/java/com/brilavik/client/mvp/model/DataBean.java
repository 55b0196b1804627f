/*
 * Holds one user's account state as plain mutable fields: identity and session token, profile and
 * location text, linked accounts, balances, and order counters per stage. Every accessor reads or
 * writes its field directly, so no field is derived from another and nothing validates formats or
 * ranges. Nested classes elsewhere in this package share the name DataBean but are distinct types,
 * reached through their outer class.
 */
package com.brilavik.client.mvp.model;

/**
 * The user's account record, as the server sends it and as UserInfo stores it.
 */
public class DataBean {
    private String userId;
    /**
     * Stored and returned as is. This class neither refreshes nor clears the token, so an old
     * value stays until setToken is called.
     */
    private String token;
    private String nickName;
    private String realName;
    private String phone;
    private String portrait;
    /**
     * A boxed Integer that is null when never set. Unboxing it to int then throws
     * NullPointerException, so check for null first.
     */
    private Integer sex;
    private String address;
    private String province;
    private String city;
    private String area;
    private String autograph;
    private String rankPicture;
    /**
     * A primitive int, so an absent value cannot be told apart from 0.
     */
    private int integral;
    private double advance;
    /**
     * userDeduction and payPasswordStatus are boxed and follow the same null rule as sex, while
     * autonymStatus below is a primitive int that reads 0 when unset.
     */
    private Integer userDeduction;
    private Integer payPasswordStatus;
    private int autonymStatus;
    /**
     * qq with qqname, and wechat with wxname, are each set separately, with no check that both or
     * neither of a pair are present.
     */
    private String qq;
    private String qqname;
    private String wechat;
    private String wxname;
    /**
     * These three counters are doubles, unlike the int counters below, so a caller showing them as
     * whole numbers must convert or format them.
     */
    private double collectionNumber;
    private double charitableNumber;
    private double serviceOrderNumber;
    /**
     * Order counters per stage, held as ints; each is set on its own, so none is summed or checked
     * against another here.
     */
    private int amounNoPay;
    private int amountNoDelivery;
    private int amountNoGoods;
    private int amountNoEvaluation;
    private int amountInRefund;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPortrait() { return portrait; }
    public void setPortrait(String portrait) { this.portrait = portrait; }
    public Integer getSex() { return sex; }
    public void setSex(Integer sex) { this.sex = sex; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getAutograph() { return autograph; }
    public void setAutograph(String autograph) { this.autograph = autograph; }
    public String getRankPicture() { return rankPicture; }
    public void setRankPicture(String rankPicture) { this.rankPicture = rankPicture; }
    public int getIntegral() { return integral; }
    public void setIntegral(int integral) { this.integral = integral; }
    public double getAdvance() { return advance; }
    public void setAdvance(double advance) { this.advance = advance; }
    public Integer getUserDeduction() { return userDeduction; }
    public void setUserDeduction(Integer userDeduction) { this.userDeduction = userDeduction; }
    public Integer getPayPasswordStatus() { return payPasswordStatus; }
    public void setPayPasswordStatus(Integer payPasswordStatus) { this.payPasswordStatus = payPasswordStatus; }
    public int getAutonymStatus() { return autonymStatus; }
    public void setAutonymStatus(int autonymStatus) { this.autonymStatus = autonymStatus; }
    public String getQq() { return qq; }
    public void setQq(String qq) { this.qq = qq; }
    public String getQqname() { return qqname; }
    public void setQqname(String qqname) { this.qqname = qqname; }
    public String getWechat() { return wechat; }
    public void setWechat(String wechat) { this.wechat = wechat; }
    public String getWxname() { return wxname; }
    public void setWxname(String wxname) { this.wxname = wxname; }
    public double getCollectionNumber() { return collectionNumber; }
    public void setCollectionNumber(double collectionNumber) { this.collectionNumber = collectionNumber; }
    public double getCharitableNumber() { return charitableNumber; }
    public void setCharitableNumber(double charitableNumber) { this.charitableNumber = charitableNumber; }
    public double getServiceOrderNumber() { return serviceOrderNumber; }
    public void setServiceOrderNumber(double serviceOrderNumber) { this.serviceOrderNumber = serviceOrderNumber; }
    public int getAmounNoPay() { return amounNoPay; }
    public void setAmounNoPay(int amounNoPay) { this.amounNoPay = amounNoPay; }
    public int getAmountNoDelivery() { return amountNoDelivery; }
    public void setAmountNoDelivery(int amountNoDelivery) { this.amountNoDelivery = amountNoDelivery; }
    public int getAmountNoGoods() { return amountNoGoods; }
    public void setAmountNoGoods(int amountNoGoods) { this.amountNoGoods = amountNoGoods; }
    public int getAmountNoEvaluation() { return amountNoEvaluation; }
    public void setAmountNoEvaluation(int amountNoEvaluation) { this.amountNoEvaluation = amountNoEvaluation; }
    public int getAmountInRefund() { return amountInRefund; }
    public void setAmountInRefund(int amountInRefund) { this.amountInRefund = amountInRefund; }
}
