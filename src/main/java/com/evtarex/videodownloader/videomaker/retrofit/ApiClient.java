/*
 * Builds the Retrofit ApiService on the first request and hands every later caller that same
 * instance. Gson turns JSON replies into model objects, and callbacks are posted to the main
 * looper.
 */
package com.evtarex.videodownloader.videomaker.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    // The web API's stand-in, stubs/server/ApiServer, listens on this machine at this port.
    public static final String BASE_URL = "http://localhost:8089/";
    /**
     * Null until the first getApiService call, so BASE_URL is read only then.
     */
    private static ApiService apiService;

    public static ApiService getApiService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
