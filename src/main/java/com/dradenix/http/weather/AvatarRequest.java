/*
 * Fetches avatar data with a blocking JSON request outside the BaseRequest hierarchy. The
 * constructors fill params once, with the stored avatar id, the city and optionally coordinates.
 * execute builds a new client each time and sends those params.
 */
package com.dradenix.http.weather;

import android.Manifest;

import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.request.JsonRequestBuilder;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.DefaultPrefer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AvatarRequest {
    private static final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };
    protected RequestParams params = new RequestParams();


    public AvatarRequest(int mCityId) {
        DefaultPrefer sp = new DefaultPrefer();
        params.addParam("avatarId", sp.getAvatarId());
        params.addParam("city", mCityId);
    }

    /**
     * Coordinates are added on top of the avatar id and city set by the one-argument constructor.
     */
    public AvatarRequest(int mCityId, double longitude, double latitude) {
        this(mCityId);
        params.addParam("longitude", longitude);
        params.addParam("latitude", latitude);
    }

    public Response execute() throws IOException {
        if (PermissionUtil.hasPermissions(AppContext.getContext(), permissions)) {
            // Builds a fresh client per call with a 5 second connect timeout and the shared
            // ServerConfig interceptor; the request runs on the calling thread.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5000L, TimeUnit.MILLISECONDS).addInterceptor(ServerConfig.INTERCEPTOR).build();
            JsonRequestBuilder builder = new JsonRequestBuilder();
            Request request = builder.buildRequest("http://xm.api.weather.example/pb/avatar", params);
            // The response is returned whatever its status code, and closing it is left to the
            // caller.
            return client.newCall(request).execute();
        } else {
            throw new IOException("no net permission");
        }
    }

}
