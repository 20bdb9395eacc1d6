package com.elratec.android.mallcom;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the backend's base URL, answers read with Gson.
 */
public class AppConfig {
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(Dataholder.urlStart)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
