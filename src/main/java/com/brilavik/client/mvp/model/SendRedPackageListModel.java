/*
 * Decodes the list of red packets the user gave out. data.num is the count the server reports, and
 * each list entry has the packet id, price, kind and creation time.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * Red packets the user gave out, with their count.
 */
public class SendRedPackageListModel {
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
         * Comes from the server separately from the list. It need not equal list.size(), for
         * example when the list holds only one page.
         */
        private int num;
        /**
         * Null when the key is absent, so treat null as an empty list.
         */
        private List<ListBean> list;

        public int getNum() { return num; }
        public void setNum(int num) { this.num = num; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            /**
             * The id that identifies a single packet, in the form the server sent it.
             */
            private String red_id;
            private double price;
            /**
             * Kept as a raw int with no enum, so an unexpected value passes through as it is.
             */
            private int red_attribute;
            /**
             * A long, like the other timestamps in these replies, so large values do not overflow.
             */
            private long create_time;

            public String getRed_id() { return red_id; }
            public void setRed_id(String red_id) { this.red_id = red_id; }
            public double getPrice() { return price; }
            public void setPrice(double price) { this.price = price; }
            public int getRed_attribute() { return red_attribute; }
            public void setRed_attribute(int red_attribute) { this.red_attribute = red_attribute; }
            public long getCreate_time() { return create_time; }
            public void setCreate_time(long create_time) { this.create_time = create_time; }
        }
    }
}
