/*
 * Summary form of a welfare order. Unlike the detail class, welfareState is a String and
 * peopleCounting an int, and it adds remarks, a project name and region ids.
 */
package com.brilavik.client.ui.service.model;

public class WelfareOrderVO {

    public String orderId;
    public String address;
    public long deadline;
    public int status;
    public int id;
    public int version;

    public String createTime;
    public String welfareTitleImg;
    public String author;
    public String welfareState;
    public int peopleCounting;
    public String remarks;

    public String serviceProjectName;
    public String welfareTitle;

    public String cityId;
    public String provinceId;

}
