/*
 * Serializable address holder with an adcode; text starts as an empty string rather than null.
 */
package com.brilavik.client.ui.service.model;

import java.io.Serializable;

public class MyRegCodeResult implements Serializable {

    public String adCode;
    public String text = "";
    public String formatAddress;
    public String province;
    public String city;
    public String district;



}
