/*
 * Holds one seckill session: its id, name, start and end times, creation time and status fields.
 */
package com.brilavik.client.ui.mall.model;

public class B2CSkillSecTimeVo {

    public String seckillId;
    public String seckillName;
    public long startTime;
    public long endTime;
    public String activityPritrue;
    public long createTime;
    public String yyid;
    public int id;
    public int version;
    public int status;
}
