/*
 * Lazily builds one shared Retrofit client on first call, with Gson for JSON and response
 * callbacks posted to the main looper; later calls return that same instance.
 */
package com.zenvador.freemusic.music.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Retrofit rejects a base URL whose path lacks a trailing slash, so keep it.
     */
    private static final String BASE_URL = "https://freemusicarchive.org/";

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        // The property is read only on this first build, so setting it later has no effect.
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    // The system property fma.base.url points the app at another server
                    .baseUrl(System.getProperty("fma.base.url", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
