/*
 * Plugs into Retrofit as a converter factory that uses the given Gson and context. For every
 * response type, it builds a GsonResponseBodyConverter that reads the envelope before the target
 * type.
 */
package com.brilavik.client.retrofit;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every response body to GsonResponseBodyConverter, which checks the envelope before parsing
 * the target type. Requests carry only query parameters, so no request body converter is needed.
 */
public class ResponseConverterFactory extends Converter.Factory {
    private final Context context;
    private final Gson gson;

    public ResponseConverterFactory(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Ignores the annotations and claims every type, so no converter added after this factory
        // ever sees a response body.
        return new GsonResponseBodyConverter<>(context, gson, type);
    }
}
