package com.brilavik.client.bean;

import java.util.List;

/**
 * One welfare order detail: ids, address, title and content, images, publisher, status codes and
 * times. createTime and endOrderTime are strings while deadline is a long, and peopleCounting is
 * text here but an int in WelfareOrderVO.
 */
public class WelfareOrderDetailVo {

    public int id;
    public String address;
    public String welfareTitleImg;
    public int version;
    public int status;
    public String createTime;
    public String endOrderTime; //结束时间
    public String orderId;
    public String author; //发布人
    public String authorPhone;
    public int welfareState; // 福利状态
    public long deadline;
    /**
     * 参与该福利公益的人数
     */
    public String peopleCounting;
    public String welfareTitle;
    public String welfareContent;
    public int isJoin; // 0、未参与 1、已参与
    public int isRelease; // 0、未领取 1、领取
    public List<String> serviceImgs;
}
