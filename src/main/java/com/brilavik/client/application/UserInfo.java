/*
 * Stores the login token and the user record in the private "USER_INFO" preferences file and reads
 * them back. saveToken and getToken also copy the token into Config.TOKEN, so code without a
 * Context can read it. saveUserInfo stores the DataBean as Gson JSON and passes its integral to
 * the application object.
 */
package com.brilavik.client.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.mvp.model.UserInfoModel;

/**
 * 保存用户信息
 */
public class UserInfo {

    /**
     * Every method reassigns this to the same file, so it only holds the handle opened by the
     * latest call.
     */
    private static SharedPreferences sp;

    /**
     * 存储令牌
     */
    public static void saveToken(Context context, String token){
        sp = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("TOKEN",token);
        Config.TOKEN = token;
        editor.apply();
    }

    /**
     * 得到令牌
     */
    public static String getToken(Context context){
        sp = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        Config.TOKEN = sp.getString("TOKEN","");
        return Config.TOKEN;
    }

    /**
     * 存储用户信息
     */
    public static void saveUserInfo(Context context, DataBean data){
        LiveHelpApplication.getInstance().setIntegral(data.getIntegral());
        String userInfo = new Gson().toJson(data);
        sp = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user",userInfo);
        editor.apply();
    }

    public static DataBean getUserInfo(Context context){
        sp = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String json = sp.getString("user","");
        // If no user has been saved yet, this returns the data of a newly built UserInfoModel
        // rather than parsing an empty string.
        if(TextUtils.isEmpty(json)) {
            UserInfoModel modelinfo = new UserInfoModel();
            return modelinfo.getData();
        }else {
            Gson gson = new Gson();
            return gson.fromJson(json,DataBean.class);
        }
    }
}
