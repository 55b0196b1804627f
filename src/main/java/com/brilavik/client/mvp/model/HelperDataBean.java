/*
 * Reply envelope with a list of helper entries, each an id, a coordinate pair and three
 * descriptive strings.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * Helpers near a point; evaluate is the rating and service the order count, both as text.
 */
public class HelperDataBean {
    private int result;
    private String message;
    /**
     * Null until set; getData returns the stored list itself.
     */
    private List<DataBean> data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String helpId;
        /**
         * Primitive doubles, so a missing coordinate reads 0.0 and cannot be told apart from a
         * real point at 0.0.
         */
        private double latitude;
        private double longitude;
        private String expertise;
        /**
         * Both are strings, so sorting or summing them needs parsing. For example, "4.5" parses to
         * 4.5, while comparing as text puts "10" before "9".
         */
        private String evaluate;
        private String service;

        public String getHelpId() { return helpId; }
        public void setHelpId(String helpId) { this.helpId = helpId; }
        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
        public String getExpertise() { return expertise; }
        public void setExpertise(String expertise) { this.expertise = expertise; }
        public String getEvaluate() { return evaluate; }
        public void setEvaluate(String evaluate) { this.evaluate = evaluate; }
        public String getService() { return service; }
        public void setService(String service) { this.service = service; }
    }
}
