/*
 * One advertising banner record: int ids, text for name, operator, platform, position, type and
 * link, int advstate and status, and a long createTime.
 */
package com.brilavik.client.bean;

public class PriorityBannerVo {

    public int id;
    public int advertising_id;
    public String advname;
    public String operator;
    public String version;
    public String platform_type;
    public String advposition;
    public String advertisement_type;
    public int advstate;
    public long createTime;
    public String advlinks;
    public int status;
    public String advertisement_type_app;
}
