/*
 * Turns a Retrofit response body into the requested type after checking a common result envelope.
 * The body is read once into a string and parsed as BasicResponse to test the result code and
 * message. Only then is it parsed again into the target type, and each rejection surfaces as
 * ServerResponseException.
 */
package com.brilavik.client.retrofit;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.ui.me.userinfo.LoginActivity;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Response Body of Gson Converter
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    private Context context;
    GsonResponseBodyConverter(Context context ,Gson gson, Type type) {
        this.context = context;
        this.type = type;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        //response's json string
        final String response = value.string();
        //response => BasicResponse
        BasicResponse basicResponse = gson.fromJson(response, BasicResponse.class);
        String msg = basicResponse.getMessage();
        if (basicResponse.getResult() != 1) {
            throw new ServerResponseException(basicResponse.getResult(), msg);
        } else {
            // Even with result 1, these messages mean the session token is missing or expired. The
            // stored token is blanked, the login screen is opened through the converter's context,
            // and the call fails with a fixed re-login message instead of returning data. Calling
            // equals on the literal keeps a null message from throwing.
            if ("tokenIsNull".equals(msg) || "tokenTimeOut".equals(msg)) {
                UserInfo.saveToken(LiveHelpApplication.appContext, "");
                Intent i = new Intent(context, LoginActivity.class);
                context.startActivity(i);
                throw new ServerResponseException(basicResponse.getResult(), "登录过期，请重新登录！");
            }
            return gson.fromJson(response, type);
        }
    }
}
