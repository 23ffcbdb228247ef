/*
 * Hands out one shared ApiService, built with Retrofit and Gson, whose callbacks run on the
 * Android main thread through a Handler. The address is read again on every call, so changing the
 * property between calls, as the tests do, makes the next call build a new service for the new
 * server.
 */
package ba.blicnet.servisnestrane.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService. The server address is the system property "servisnestrane.server.url",
 * else the environment variable SERVER_URL, else this machine.
 */
public class RetrofitClient {

    private static String baseUrl;
    private static ApiService apiService;

    public static synchronized ApiService getApiService() {
        String url = System.getProperty("servisnestrane.server.url", System.getenv("SERVER_URL") != null ? System.getenv("SERVER_URL") : "http://127.0.0.1:8080/");
        // Rebuilds only on first use or when the address differs from the one stored in baseUrl.
        if (apiService == null || !url.equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ApiService.class);
            baseUrl = url;
        }
        return apiService;
    }
}
