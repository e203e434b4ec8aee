// Stand-in for com.base.config.api.BaseConfigApi of the base config SDK (not served); written from
// its caller WorkoutRepository. Fetches the configuration over HTTP (OkHttp), from an address that
// goes through the server setting (ServerConfig.resolve):
//   GET https://config.example/config?pkgname=<package>&keys=<the asked keys, comma-joined>&<each param>
// The answer is a flat JSON object whose values become the Map<String, String> given to onSuccess.
// It runs on a worker thread and answers there; a failed request or an unusable answer is given to
// onFailure.
package com.base.config.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.base.microservicesbase.ResponseCallback;
import com.base.microservicesbase.exception.InvalidArgumentException;
import com.base.microservicesbase.exception.MissingArgumentException;
import com.base.microservicesbase.exception.NoNetworkException;
import com.base.microservicesbase.exception.ProcessException;
import com.calnozo.fit.entity.constants.ServerConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseConfigApi {

    private static final String CONFIG_URL = "https://config.example/config";

    public static void requestConfig(Context context, String keys, Map<String, Object> params,
                                     final ResponseCallback<Map<String, String>> callback)
            throws MissingArgumentException, InvalidArgumentException, ProcessException, NoNetworkException {
        if (context == null || keys == null || callback == null) {
            throw new MissingArgumentException("context, keys and callback are required");
        }
        if (TextUtils.isEmpty(keys.trim())) {
            throw new InvalidArgumentException("no config key asked for");
        }
        HttpUrl.Builder url = HttpUrl.parse(CONFIG_URL).newBuilder()
                .addQueryParameter("pkgname", context.getPackageName())
                .addQueryParameter("keys", keys);
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (TextUtils.isEmpty(param.getKey())) {
                    throw new InvalidArgumentException("a parameter has no name");
                }
                if (param.getValue() != null) {
                    url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new NoNetworkException("no connected network");
        }
        final String address = ServerConfig.resolve(url.build().toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> config;
                try {
                    config = fetch(address);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(config);
            }
        }, "base-config").start();
    }

    private static Map<String, String> fetch(String address) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(address).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("config request answered " + response.code());
            }
            JsonElement answer = new JsonParser().parse(response.body().string());
            if (!answer.isJsonObject()) {
                throw new IOException("config answer is not a JSON object");
            }
            Map<String, String> config = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) answer).entrySet()) {
                JsonElement value = entry.getValue();
                if (!value.isJsonNull()) {
                    config.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
            return config;
        }
    }
}
