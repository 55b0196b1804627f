/*
 * Pairs a list of names with a list of discount red packets. Each DiscountRedPacket keeps
 * snake_case field names, stores amounts, ids and isGet as Strings, and holds its validity window
 * as the long values begin_time and end_time.
 */
package com.brilavik.client.ui.mall.model;

import java.util.List;

public class DiscountRedPacketVo {

    public List<String> names;
    public List<DiscountRedPacket> discounts;


    public static class DiscountRedPacket {

        public String shop_id;
        public String restrict_price;
        public String price;
        public long begin_time;
        public long end_time;
        public String shop_name;
        public String use_restrict;
        public String red_id;
        public String id;
        public String isGet;
        public String name;


        /**
         * Prints every field in declaration order, with the String fields in quotes and the two
         * long times unquoted. A null String field therefore shows as shop_id='null' rather than
         * failing.
         */
        @Override
        public String toString() {
            return "DiscountRedPacket{" +
                    "shop_id='" + shop_id + '\'' +
                    ", restrict_price='" + restrict_price + '\'' +
                    ", price='" + price + '\'' +
                    ", begin_time=" + begin_time +
                    ", end_time=" + end_time +
                    ", shop_name='" + shop_name + '\'' +
                    ", use_restrict='" + use_restrict + '\'' +
                    ", red_id='" + red_id + '\'' +
                    ", id='" + id + '\'' +
                    ", isGet='" + isGet + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
