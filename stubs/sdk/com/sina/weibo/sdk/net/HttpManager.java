// Stand-in for the Weibo SDK's HttpManager (com.sina.weibo.sdk.net), which cannot be had here: a
// GET of a Weibo API URL with the parameters as its query, through com.dradenix.tool.ServerConfig
// like every request of the app. Returns the body; an HTTP error status throws.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.dradenix.tool.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpManager {

    public static String openUrl(Context context, String url, String method, WeiboParameters params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> p : params.params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.rewrite(url + query)).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
