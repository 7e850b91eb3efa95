/*
 * Keeps one shared Retrofit instance for the panel, built lazily from the saved XC_HOST or
 * replaced outright by setBaseUrl. Both entry points are synchronized on the class, and every
 * client they build runs call callbacks on the main thread and parses JSON with Gson.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import utils.PrefsHelper;

/**
 * The panel's Retrofit client. Until setBaseUrl is called it uses the saved XC_HOST.
 */
public class RetrofitClient {

    private static Retrofit retrofit;

    public static synchronized void setBaseUrl(String url) {
        retrofit = build(url);
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = build(PrefsHelper.get("XC_HOST"));
        }
        return retrofit;
    }

    /**
     * Retrofit rejects a base URL it can't parse, so an empty saved XC_HOST makes build throw
     * rather than return a client.
     */
    private static Retrofit build(String url) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(url)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
