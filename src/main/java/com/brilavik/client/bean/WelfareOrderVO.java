/*
 * Summary of one welfare order; welfareState is a string here though WelfareOrderDetailVo keeps it
 * as an int, and cityId and provinceId are strings.
 */
package com.brilavik.client.bean;

public class WelfareOrderVO {

    public String remarks;
    public String welfareTitleImg;
    public int version;
    public int status;
    public String createTime;
    public String orderId;
    public long deadline;
    public int peopleCounting; //参与人数
    public String serviceProjectName; //福利项目
    public String welfareTitle; //标题
    public String welfareState;
    public String cityId; // 城市
    public String provinceId; //省
    public String author; //发布者
    public String address; //福利地址
    public int id;
}
