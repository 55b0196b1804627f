/*
 * Reply envelope with a list of matches, each a category id, its name and an int type code.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * Service categories matching a spoken or typed text; type picks the order screen (1-6).
 */
public class MatchModel {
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
        private String serveCatyId;
        private String serveCatyName;
        /**
         * A primitive int, so an unset value reads 0, which lies outside the 1-6 range above. Code
         * that picks a screen from it must handle that case.
         */
        private int type;

        public String getServeCatyId() { return serveCatyId; }
        public void setServeCatyId(String serveCatyId) { this.serveCatyId = serveCatyId; }
        public String getServeCatyName() { return serveCatyName; }
        public void setServeCatyName(String serveCatyName) { this.serveCatyName = serveCatyName; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
    }
}
