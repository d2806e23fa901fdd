/*
 * Assembles a Retrofit instance from a base URL, an OkHttp client and the shared lenient Gson
 * converter, and exposes the API proxy that Retrofit generates from it.
 */
package com.ralverex.notificationcheckerlibrary.remote;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private final API api;

    private static RetrofitClient instance;

    private final Retrofit retrofit;

    protected RetrofitClient(String baseUrl, OkHttpClient okHttpClient) {

        Gson gson = RESTUtils.getGson();

        // A null client falls back to a new default one.
        if (okHttpClient == null) {
            okHttpClient = RESTUtils.getDefaultClient();
        }

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        api = retrofit.create(API.class);
    }

    /**
     * Every call builds a new RetrofitClient and replaces the static instance, so nothing is
     * reused between calls.
     */
    public static API getApi(String baseUrl, OkHttpClient okHttpClient){
        instance = new RetrofitClient(baseUrl,okHttpClient);
        return instance.api;
    }



}
