/*
 * Wraps a list of IntergralBean records, each giving one point change with its time, type codes,
 * amount and money text.
 */
package com.brilavik.client.ui.me.model;

import java.util.ArrayList;

public class AccountBean {

    public ArrayList<IntergralBean> list;

    public static class IntergralBean {

        public String changeType;
        public long changeTime;
        public int logId;
        public int operateType;
        public double intergral;
        public String money;
    }
}
