/*
 * Logs each request and its answer on the OkHttp chain while the debug flag is set. It logs the
 * method and URL before sending, then the status, URL, elapsed milliseconds and up to 1 MiB of the
 * body. With the flag off, the request passes through untouched.
 */
package com.brilavik.client.retrofit;

import android.content.Context;
import android.util.Log;

import com.brilavik.client.application.Config;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer while Config.IS_DEBUG is on. The body is peeked, so the
 * converter still reads it in full.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "LoggingInterceptor";

    /**
     * The context is taken for the callers' signature; logging needs none.
     */
    public LoggingInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Checked on every call, so changing the flag at runtime takes effect with the next
        // request.
        if (!Config.IS_DEBUG) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Log.i(TAG, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Nanoseconds become whole milliseconds. For example, 12,345,678 ns divided by 1,000,000
        // gives 12 ms, with the remainder dropped.
        long ms = (System.nanoTime() - start) / 1000000;
        // peekBody copies at most 1 MiB and leaves the real body unread, so a larger body is
        // logged cut off and still reaches the converter in full.
        Log.i(TAG, response.code() + " " + request.url() + " (" + ms + "ms) " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
