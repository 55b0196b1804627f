/*
 * Adds the stored login token to each outgoing OkHttp request as a query parameter. It reads the
 * token from the application context on every request, so a login or logout takes effect with the
 * next call.
 */
package com.brilavik.client.retrofit;

import android.text.TextUtils;

import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.application.UserInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the saved token as the "token" query parameter, the way the endpoints take it. Requests
 * that already name a token, and requests made while logged out, pass unchanged.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserInfo.getToken(LiveHelpApplication.appContext);
        // An empty or null token means logged out. A token already in the URL is kept, so it is
        // never added twice.
        if (TextUtils.isEmpty(token) || request.url().queryParameter("token") != null) {
            return chain.proceed(request);
        }
        // For example, /order/list?page=2 becomes /order/list?page=2&token=<token>. The builder
        // encodes the value, and the rest of the request is copied unchanged.
        HttpUrl url = request.url().newBuilder().addQueryParameter("token", token).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
