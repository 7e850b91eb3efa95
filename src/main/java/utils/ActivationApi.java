/*
 * Sends an HTTP form POST with OkHttp and delivers either the parsed JSON object or the error to a
 * JsonCallback on the main thread. One lazily created instance shares a single OkHttpClient; post
 * turns the map into form fields, enqueues the call on OkHttp's own threads, and each outcome, a
 * network failure, a parsed reply or a parse error, posts exactly one callback.
 */
package utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts forms to the activation host and hands its JSON answer to the caller on the main thread.
 */
public class ActivationApi {

    private static ActivationApi instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface JsonCallback {
        void onSuccess(JSONObject object);

        void onError(Exception error);
    }

    /**
     * Synchronized so that two first calls at once can't each create their own client.
     */
    public static synchronized ActivationApi getInstance() {
        if (instance == null) {
            instance = new ActivationApi();
        }
        return instance;
    }

    public void post(String url, Map<String, String> fields, JsonCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The reply is parsed whatever its HTTP status; a body that isn't a JSON
                    // object, such as an error page, throws here and is reported through onError.
                    JSONObject object = new JSONObject(response.body().string());
                    mainHandler.post(() -> callback.onSuccess(object));
                } catch (Exception e) {
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }
}
