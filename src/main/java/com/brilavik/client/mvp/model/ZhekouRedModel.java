/*
 * Decodes a shop's discount red packets. data.discounts lists each packet with its id, name, shop,
 * price, validity window and whether the user already holds it.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * Discount red packets a shop hands out; isGet 0 means still claimable.
 */
public class ZhekouRedModel {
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
        /**
         * Null when the key is absent, so treat null as no discounts.
         */
        private List<DiscountsBean> discounts;

        public List<DiscountsBean> getDiscounts() { return discounts; }
        public void setDiscounts(List<DiscountsBean> discounts) { this.discounts = discounts; }

        public static class DiscountsBean {
            /**
             * The id to send when claiming this packet.
             */
            private String red_id;
            private String name;
            private String shop_name;
            private double price;
            /**
             * Together with end_time this bounds when the packet is valid. Both are longs, and the
             * same unit as the other timestamps is assumed but not checked here.
             */
            private long begin_time;
            private long end_time;
            /**
             * An int flag, not a boolean, so any value other than 0 counts as not claimable. A
             * missing key reads as 0 and shows the packet as claimable.
             */
            private int isGet;

            public String getRed_id() { return red_id; }
            public void setRed_id(String red_id) { this.red_id = red_id; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getShop_name() { return shop_name; }
            public void setShop_name(String shop_name) { this.shop_name = shop_name; }
            public double getPrice() { return price; }
            public void setPrice(double price) { this.price = price; }
            public long getBegin_time() { return begin_time; }
            public void setBegin_time(long begin_time) { this.begin_time = begin_time; }
            public long getEnd_time() { return end_time; }
            public void setEnd_time(long end_time) { this.end_time = end_time; }
            public int getIsGet() { return isGet; }
            public void setIsGet(int isGet) { this.isGet = isGet; }
        }
    }
}
