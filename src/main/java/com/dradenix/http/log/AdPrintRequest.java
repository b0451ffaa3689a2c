package com.dradenix.http.log;

import com.dradenix.http.BaseRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends one ad request's timing record (phases, durations) of AdStatistics; the JSON's keys are
 * the params. The result reaches the LogCallback on OkHttp's thread.
 */
public class AdPrintRequest extends BaseRequest {

    public AdPrintRequest(JSONObject json) {
        super("http://stat.weather.example/adPrint");
        addJsonParams(json);
    }

    public void send(final LogCallback callback) {
        httpClient.newCall(createMethod().buildRequest(url, getRequestParams())).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse(response);
            }
        });
    }
}
