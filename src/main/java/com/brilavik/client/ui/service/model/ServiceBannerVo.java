/*
 * Holds one string naming the banner's advertisement type.
 */
package com.brilavik.client.ui.service.model;

public class ServiceBannerVo {


    public String advertisement_type;//1一周帮,2拼同小区,3家政服务 会所,12标拼同小区订单详情

}
