/*
 * Holds one message; every field except createTime, including id, status and isRead, is a String.
 */
package com.brilavik.client.ui.me.model;

public class MsgBean {

    public String infoId;
    public String title;
    public String content;
    public String id;
    public String version;
    public String status;
    public String isRead;
    public long createTime;
    public String bannerUrl;
}
