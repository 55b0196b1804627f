/*
 * Pairs a list of names with a list of DiscountRedPacket entries; the two lists are independent,
 * so nothing enforces that their indexes line up.
 */
package com.brilavik.client.bean;

import java.util.List;

public class DiscountRedPacketVo {
    public List<String> names;
    public List<DiscountRedPacket> discounts;

    public static class DiscountRedPacket {
        public String name;
        public String id;
        public long begin_time;
        public long end_time;
        public String red_id;
        /**
         * price and restrict_price are strings, so comparing them as amounts needs parsing first.
         */
        public String price;
        public String isGet;

        public String use_restrict;
        public String restrict_price;
        public String shop_name;
    }


}
