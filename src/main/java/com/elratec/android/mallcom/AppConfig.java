package com.elratec.android.mallcom;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the backend's base URL, answers read with Gson. Callbacks run on the main thread, as
 * Retrofit does by itself only when it detects a Dalvik VM.
 */
public class AppConfig {
    /**
     * Builds a new Retrofit on each call. Retrofit rejects a base URL that does not end in "/",
     * and urlStart does end in "/".
     */
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(Dataholder.urlStart)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Every callback is posted to the main looper, so it can touch views.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
    }
}
