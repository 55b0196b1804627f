/*
 * Reply envelope with a list of bare coordinate pairs; each entry holds only a latitude and a
 * longitude, with no id.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * Red packets placed near a point.
 */
public class NearbyRedPackage {
    private int result;
    private String message;
    /**
     * Null until set; getData returns the stored list, not a copy.
     */
    private List<DataBean> data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Primitive doubles, so an entry without coordinates reads 0.0, 0.0 rather than null.
         */
        private double latitude;
        private double longitude;

        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
    }
}
