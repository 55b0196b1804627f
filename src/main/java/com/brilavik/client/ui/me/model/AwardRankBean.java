/*
 * Pairs one Info summary with a list of RankBean rows; every class here only holds public fields.
 */
package com.brilavik.client.ui.me.model;

import java.util.ArrayList;

public class AwardRankBean {

    public Info info;
    public ArrayList<RankBean> list;

    public static class Info {

        public int ranking;
        public double gave;
        public double giveMoney;
        public double all;
        public int allNum;
        public int nowNum;
        public double nowMoney;
    }

    /**
     * One ranked entry; orderTime and createTime are longs, while phone and nickname are text.
     */
    public static class RankBean {

        public int ranking;
        public long orderTime;
        public String phone;
        public double allMoney;
        public double money;
        public double giveMoney;
        public String nickname;
        public long createTime;
    }
}
