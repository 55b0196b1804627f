/*
 * Decodes the detail of one red packet the user gave out. data gives the price, how many shares
 * are left and the kind, plus one list entry per receiver with their name, amount and receipt
 * time.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * A red packet the user gave out and who received how much; red_attribute 0 is a normal packet.
 */
public class RedPackageDetailModel {
    private int result;
    private String message;
    private DataBean data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private double price;
        /**
         * The count of shares not yet claimed, so 0 means every share is gone. A missing key also
         * reads as 0.
         */
        private int surplus_num;
        private int red_attribute;
        /**
         * One entry per claim already made. It can be null when the key is absent, so treat null
         * as no claims.
         */
        private List<ListBean> list;

        public double getPrice() { return price; }
        public void setPrice(double price) { this.price = price; }
        public int getSurplus_num() { return surplus_num; }
        public void setSurplus_num(int surplus_num) { this.surplus_num = surplus_num; }
        public int getRed_attribute() { return red_attribute; }
        public void setRed_attribute(int red_attribute) { this.red_attribute = red_attribute; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String username;
            /**
             * The underscored names match the JSON keys as sent, so keep them as they are for Gson
             * to fill them.
             */
            private double get_price;
            /**
             * A long, so large timestamp values fit without overflow.
             */
            private long get_time;

            public String getUsername() { return username; }
            public void setUsername(String username) { this.username = username; }
            public double getGet_price() { return get_price; }
            public void setGet_price(double get_price) { this.get_price = get_price; }
            public long getGet_time() { return get_time; }
            public void setGet_time(long get_time) { this.get_time = get_time; }
        }
    }
}
