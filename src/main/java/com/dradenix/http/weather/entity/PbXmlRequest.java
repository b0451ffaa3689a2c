/*
 * Downloads an XML file from a CDN path built from the app language, a caller-supplied id and the
 * current avatar id. The URL is fixed at construction, so an existing instance does not pick up
 * later changes to language or avatar. fetch first checks the internet and network-state
 * permissions, then performs a blocking OkHttp call; without those permissions it throws an
 * IOException instead.
 */
package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.AppInfo2;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.permission.PermissionUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PbXmlRequest {
    private final static String[] PERMISSIONS = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
    private String url;

    public PbXmlRequest(int id) {
        // Language and avatar id are part of the path, so each combination fetches its own file.
        url = "http://cdn.weather.example/pb/" + AppInfo2.getLanguage() + "/" + id + "_" + AppInfo2.getAvatarId() + ".xml";
    }

    public Response fetch() throws IOException {
        if (PermissionUtil.hasPermissions(AppContext.getContext(), PERMISSIONS)) {
            // A new client is built on every call, with a 5-second connect timeout and the shared
            // server interceptor.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5 * 1000L, TimeUnit.MILLISECONDS).addInterceptor(ServerConfig.INTERCEPTOR).build();
            Request request = new FormRequestBuilder().buildRequest(url, new RequestParams());
            return client.newCall(request).execute();
        } else {
            throw new IOException("no net permission");
        }
    }
}
