/*
 * Holds a portrait, a username and the isuse flag for one entry.
 */
package com.brilavik.client.ui.me.model;

public class DiscountDetailVo {
    public String portrait;
    public String username;
    public int isuse;//1为已使用，0为未使用
}
