/*
 * Serializable value holder for one address, split into area code, province, city, district,
 * street and number, plus formatted address and text.
 */
package com.brilavik.client.ui.service.allhelpkind;

import java.io.Serializable;

public class MyRegCodeResult implements Serializable {
    public String adCode;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNumber;
    public String formatAddress;
    public String text;
}
