/*
 * Carries the event detail that EventDetailActivity loads and shows, including title, content,
 * author, deadline, images and join and publisher flags.
 */
package com.brilavik.client.ui.service.model;

import java.util.List;

public class WelfareOrderDetailVo {

    public String orderId;
    public String address;
    /**
     * EventDetailActivity passes this to new Date, so it is read as epoch milliseconds.
     */
    public long deadline;
    public String peopleCounting;
    public int status;
    public int id;
    public int version;

    public String createTime;
    public String welfareTitleImg;
    public String author;
    public String authorPhone;
    public String endOrderTime;

    /**
     * 1报名中，2已结束，3未开始
     */
    public int welfareState;

    public List<String> serviceImgs;

    public String welfareTitle;
    public String welfareContent;
    /**
     * EventDetailActivity shows the join button only when this and isRelease are both 0.
     */
    public int isJoin;
    public int isRelease;   //0不是发布者，1是发布者
}
