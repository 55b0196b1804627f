/*
 * One seckill time slot with its id, name, long start and end times, status, creation time,
 * version and two extra strings.
 */
package com.brilavik.client.bean;

public class B2CSkillSecTimeVo {
    public int id;
    public String seckillId;
    public String seckillName;
    public long startTime;
    public long endTime;
    public int status;
    public long createTime;
    public int version;
    public String activityPritrue;
    public String yyid;

}
