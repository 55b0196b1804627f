/*
 * Plain holder with getters and setters for one socket frame; nothing is validated.
 */
package com.brilavik.client.bean;

/**
 * Frame sent on the red-packet websockets: operation centre code, position and the red packet order id.
 */
public class AdCodeBean {
    private String code;
    /**
     * Coordinates are doubles and read 0.0 when never set.
     */
    private double lat;
    private double lon;
    /**
     * Null until set.
     */
    private String red_id;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public String getRed_id() { return red_id; }
    public void setRed_id(String red_id) { this.red_id = red_id; }
}
