/*
 * Three string fields for type, id and link; advertising_id is text here but an int in
 * PriorityBannerVo.
 */
package com.brilavik.client.bean;

public class ServiceBannerVo {

    public String advertisement_type;
    public String advertising_id;
    public String advlinks;
}
