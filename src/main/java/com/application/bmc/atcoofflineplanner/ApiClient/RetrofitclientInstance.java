/*
 * Keeps one static Retrofit, created by the first getRetrofit call and returned unchanged after
 * that. Its base address is the planner.server system property, read once when the class loads,
 * and Gson converts request and response bodies.
 */
package com.application.bmc.atcoofflineplanner.ApiClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the address lookup, built on first use.
 */
public class RetrofitclientInstance {

    private static final String BASE_URL = System.getProperty("planner.server", "http://127.0.0.1:8089/");
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
