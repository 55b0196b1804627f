/*
 * Converts a response body to type T with Gson, after first reading it as a BasicResponse to check
 * its result code and message. Any result other than 1 becomes a ServerResponseException. A result
 * of 1 with a token message clears the saved token, opens LoginActivity and also throws. Only
 * otherwise is the same text parsed a second time into the target type.
 */
package com.brilavik.client.retrofit;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.ui.me.LoginActivity;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class  GsonResponseBodyConverterPro<T> implements Converter<ResponseBody, T> {
    private Context context;
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverterPro(Context context, Gson gson, Type type) {
        this.context = context;
        this.type = type;
        this.gson = gson;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        // The body is read once into a string so that it can be parsed twice.
        String response = value.string();

        BasicResponse httpResult = gson.fromJson(response, BasicResponse.class);
        String message = httpResult.getMessage();
        if (httpResult.getResult() != 1) {
            throw new ServerResponseException(httpResult.getResult(),message);
        }else if ("tokenIsNull".equals(message)||"tokenTimeOut".equals(message)){
            //重新登录
            UserInfo.saveToken(LiveHelpApplication.appContext,"");
            context.startActivity(new Intent(context, LoginActivity.class));
            throw new ServerResponseException(httpResult.getResult(),"登录过期，请重新登录！");
        }

        return gson.fromJson(response, type);


    }
}
