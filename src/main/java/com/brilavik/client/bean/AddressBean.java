/*
 * Plain data holder for an area name and an integer time code, read and written through getters
 * and setters.
 */
package com.brilavik.client.bean;

public class AddressBean {
    private int timeCode;
    private String area_name;

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getTimeCode() {
        return timeCode;
    }

    public void setTimeCode(int timeCode) {
        this.timeCode = timeCode;
    }
}
