/*
 * Decodes a banner entry: just the address of its image.
 */
package com.brilavik.client.ui.mall.model;

/**
 * Banner of the new-goods page.
 */
public class BannerVo {
    private String bannerImgUrl;

    public String getBannerImgUrl() { return bannerImgUrl; }
    public void setBannerImgUrl(String bannerImgUrl) { this.bannerImgUrl = bannerImgUrl; }
}
