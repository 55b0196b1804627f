/*
 * Defines request-parameter classes that share a four-field base, and flattens any of them into a
 * string map for an API call.
 */
package com.brilavik.client.ui.service.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class CostParamVo {


    public static class BaseParam {

        public String adcode;

        public String serveCatyId;

        // 积分
        public String integralStr;

        // 加急价格
        public String quickenPriceStr;
    }


    // 代取快递接口入参
    public static class Fetch extends BaseParam {

        // 类型
        public String type;
        public String timeStr;
        public String kmNumStr;

    }

    // 找人帮助接口入参
    public static class FindHelper extends BaseParam {

        // 时长
        public String timeStr;

        // 酬金
        public String moneyStr;

    }

    // 维修接口入参
    public static class HouseRepair extends BaseParam {

        // 时长
        public String timeStr;

    }

    /**
     * Round-trips the object through Gson, writing JSON and then reading it back as a
     * HashMap<String, String>. Each non-null field, including subclass fields, becomes one key
     * named after the field. Gson drops null fields by default, so unset fields are absent from
     * the map rather than mapped to null.
     */
    public static HashMap<String, String> getParams(BaseParam param) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(param), new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
