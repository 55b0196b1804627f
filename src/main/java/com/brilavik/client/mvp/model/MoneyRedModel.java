/*
 * Reply envelope with a list of entries, each holding a name, an isGet flag and a red_id string.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * Cash red packets of a shop; isGet 0 means still claimable.
 */
public class MoneyRedModel {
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
        private String name;
        /**
         * An int flag rather than a boolean. An unset isGet reads 0, the same as the claimable
         * value above, so a missing field looks claimable.
         */
        private int isGet;
        private String red_id;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getIsGet() { return isGet; }
        public void setIsGet(int isGet) { this.isGet = isGet; }
        public String getRed_id() { return red_id; }
    }
}
