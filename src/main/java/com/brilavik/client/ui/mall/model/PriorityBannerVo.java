/*
 * Holds one banner record: creation time, type text, id, status and version.
 */
package com.brilavik.client.ui.mall.model;

public class PriorityBannerVo {

    public long createTime;
    public String advertisement_type_app;
    public int id;
    public int status;
    public String version;
}
