/*
 * Builds and sends a blocking JSON request for the weather of a list of cities. The constructor
 * fills the shared params with units, language, an added block and device info. The city list
 * itself is added on the first execute through putCityItems, which CityRequest overrides. Each
 * execute builds a new client with the ServerConfig interceptor, and getQueryString exposes the
 * params as JSON.
 */
package com.dradenix.http.weather;

import android.Manifest;

import com.dradenix.requestcore.AppInfo2;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.request.JsonRequestBuilder;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.permission.PermissionUtil;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListRequest {

    protected RequestParams params = new RequestParams();

    private long timestamp;

    private int[] cityIds;

    private final int rtCount;

    protected String url;

    /**
     * Guards putCityItems so the city list is added once, however often execute runs.
     */
    private boolean firstCall = true;


    private static final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    public CityListRequest(String url, int[] cityIds, long timestamp, int rtCount) {
        this.url = url;
        this.cityIds = cityIds;
        this.timestamp = timestamp;
        this.rtCount = rtCount;
        // Any exception here is only logged, so the params keep whatever was added before it.
        try {
            params.addParam("fst", 0);
            params.addParam("sst", 0);
            params.addParam("tu", AppInfo2.getTempUnitTag());
            params.addParam("wu", AppInfo2.getSpeedUnitTag());
            String lang = AppInfo2.getVoiceLanguageIfEnabled();
            params.addParam("lang", lang);
            params.addParam("added", buildAddedJson());
            params.addDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each id becomes one object with the same timestamp, the current avatar id and a cr of 1. For
     * example, ids {101, 102} give a two-element array, and an empty array sends an empty list.
     */
    protected void putCityItems(int[] cityIds, long timestamp) throws JSONException {
        JSONArray citys = new JSONArray();
        for (int i = 0; i < cityIds.length; i++) {
            JSONObject cityItem = new JSONObject();
            cityItem.put("id", cityIds[i]);
            cityItem.put("ts", timestamp);
            cityItem.put("avatarId", AppInfo2.getAvatarId());
            cityItem.put("cr", 1);
            citys.put(i, cityItem);
        }
        params.addParam("city", citys);
    }

    public Response execute() throws IOException {
        if (!PermissionUtil.hasPermissions(AppContext.getContext(), permissions)) {
            throw new IOException("no net permission");
        }

        try {
            // City items are added here and not in the constructor, because a subclass's fields,
            // such as CityRequest's coordinates, are only set after the super constructor returns.
            if (firstCall) {
                // The flag is cleared before the put, so a JSONException is not retried on the
                // next call.
                firstCall = false;
                putCityItems(cityIds, timestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses a new client per call and a blocking call; the response is returned with any
        // status, and the caller must close it.
        return new OkHttpClient.Builder().addInterceptor(ServerConfig.INTERCEPTOR).build().newCall(new JsonRequestBuilder().buildRequest(url, params)).execute();
    }

    public String getUrl() {
        return url;
    }

    public String getQueryString() {
        return params.toJsonString();
    }

    /**
     * Called from the constructor, where rtCount is already set; an override would run before
     * subclass fields are assigned.
     */
    protected JSONObject buildAddedJson() {
        JSONObject addedBody = new JSONObject();
        try {
            addedBody.put("rtCount", rtCount);
            addedBody.put("uptype", 1);
            addedBody.put("net", AppInfo2.getCountryCode());
            addedBody.put("pkg", AppInfo2.getTimeZone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addedBody;
    }
}
