/*
 * Builds Retrofit API clients for one base URL from a lazily created singleton holding a Gson that
 * uses the yyyy-MM-dd HH:mm:ss date format and writes nulls. Each public getter asks a private
 * factory for a fresh Retrofit and OkHttpClient on every call, and nothing is cached. All of them
 * share that Gson through ResponseConverterFactory and add the RxJava2 call adapter. Two getters
 * get 30-second timeouts and no connection retry; the CLB getter uses OkHttp's default timeouts,
 * with its interceptors in the opposite order.
 */
package com.brilavik.client.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilavik.client.application.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * ApiService Manager
 */
public class ApiServiceManager {
    //DEFAULT TIMEOUT
    private static final long TIMEOUT = 30;


    /**
     * Holder idiom: the JVM initialises this class, and so builds INSTANCE, on the first
     * getInstance call, and class loading ensures one instance across threads.
     */
    private static class SingletonHolder {
        private static final ApiServiceManager INSTANCE = new ApiServiceManager();
    }


    private final Gson mGsonDateFormat;

    public static ApiServiceManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * private constructor
     */
    private ApiServiceManager() {
        mGsonDateFormat = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .create();
    }

    private <S> S createService(Class<S> cls, Context context) {
        return new Retrofit.Builder()
                .baseUrl(Config.BASEURL)
                .client(getOkHttpClient(context))
                .addConverterFactory(new ResponseConverterFactory(context, mGsonDateFormat))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(cls);
    }
    /**
     * Same builder steps as createService, so the Pro getter returns an equivalent service.
     */
    private <S> S createServicePro(Class<S> cls, Context context) {
        return new Retrofit.Builder()
                .baseUrl(Config.BASEURL)
                .client(getOkHttpClient(context))
                .addConverterFactory(new ResponseConverterFactory(context, mGsonDateFormat))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(cls);
    }
    /**
     * Differs from createService only in the OkHttpClient it attaches.
     */
    private <S> S createServiceclb(Class<S> cls, Context context) {
        return new Retrofit.Builder()
                .baseUrl(Config.BASEURL)
                .client(getOkHttpClientCLB(context))
                .addConverterFactory(new ResponseConverterFactory(context, mGsonDateFormat))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(cls);
    }

    /**
     * OkHttp runs application interceptors in the order added, so the logging interceptor sees the
     * request as TokenInterceptor hands it on. Retries on connection failure are off, so a dropped
     * connection reaches the caller as an error.
     */
    private OkHttpClient getOkHttpClient(Context context) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        //Set TimeOut
        okHttpClientBuilder.retryOnConnectionFailure(false)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                // LoggingInterceptor
                .addInterceptor(new LoggingInterceptor(context));
        return okHttpClientBuilder.build();
    }

    /**
     * No timeouts are set, so OkHttp's defaults apply, and logging runs before TokenInterceptor,
     * so it sees the request before that interceptor handles it.
     */
    private OkHttpClient getOkHttpClientCLB(Context context) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        okHttpClientBuilder
                // LoggingInterceptor
                .addInterceptor(new LoggingInterceptor(context))
                .addInterceptor(new TokenInterceptor());
        return okHttpClientBuilder.build();
    }

    public final ApiService getApiServices(Context context) {
        return ApiServiceManager.getInstance().createService(ApiService.class,context);
    }
    public final ApiService getApiServicesPro(Context context) {
        return ApiServiceManager.getInstance().createServicePro(ApiService.class,context);
    }
    public final ApiService getApiServicesCLB(Context context) {
        return ApiServiceManager.getInstance().createServiceclb(ApiService.class,context);
    }
}
