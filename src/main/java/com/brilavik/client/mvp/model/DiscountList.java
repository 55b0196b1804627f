/*
 * Reply envelope with a list of discount entries, each holding ids, names, a price, a threshold, a
 * validity window and two int flags.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * The user's discount red packets; isuse 1 used, 2 expired; share_type 1 marks a shareable one.
 */
public class DiscountList {
    private int result;
    private String message;
    private List<DataBean> data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * red_id and the other snake_case fields get accessors with the same underscore names,
         * such as getRed_id.
         */
        private String red_id;
        private String name;
        private String shop_name;
        private double price;
        /**
         * restrict_price is a string while price is a double, so comparing an order total with it
         * needs a parse that can fail on non-numeric text.
         */
        private String restrict_price;
        /**
         * begin_time and end_time are raw longs; nothing here converts them or checks that
         * begin_time comes before end_time.
         */
        private long begin_time;
        private long end_time;
        private int share_type;
        /**
         * isuse is a public field with no getter or setter, so code reads and writes it directly.
         * An unset value is 0, which is neither 1 nor 2.
         */
        public int isuse;

        public String getRed_id() { return red_id; }
        public void setRed_id(String red_id) { this.red_id = red_id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getShop_name() { return shop_name; }
        public void setShop_name(String shop_name) { this.shop_name = shop_name; }
        public double getPrice() { return price; }
        public void setPrice(double price) { this.price = price; }
        public String getRestrict_price() { return restrict_price; }
        public void setRestrict_price(String restrict_price) { this.restrict_price = restrict_price; }
        public long getBegin_time() { return begin_time; }
        public void setBegin_time(long begin_time) { this.begin_time = begin_time; }
        public long getEnd_time() { return end_time; }
        public void setEnd_time(long end_time) { this.end_time = end_time; }
        public int getShare_type() { return share_type; }
        public void setShare_type(int share_type) { this.share_type = share_type; }
    }
}
