/*
 * Carries two double amounts, advance and stayBackMoney, with no logic.
 */
package com.brilavik.client.ui.me.model;

public class AwardBean {

    public double advance;
    public double stayBackMoney;
}
