/*
 * Wraps a list of IntergralBean records, each carrying a log id, money text, operate type,
 * intergral count, change time and change type.
 */
package com.brilavik.client.bean;

import java.util.ArrayList;

public class AccountBean {

    public ArrayList<IntergralBean> list;

    public static class IntergralBean {

        public int logId;
        public String money;
        public int operateType;
        public int intergral;
        public long changeTime;

        public String changeType;
    }
}
