package com.dradenix.tool;

import android.net.Uri;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points every HTTP request of the app at the local server: the Java system
 * property {@code mjweather.server}, e.g. {@code http://127.0.0.1:8089}.
 * <p>
 * Set: {@code scheme://host[:port]/path?query} becomes {@code <server>/host/path?query}, so the host
 * as written in the code is the first path segment (port and user info are dropped). A url without
 * a host (the bases the code leaves blank, e.g. {@code "" + "push/json/push/sync_terminal"}) gets the
 * fixed segment {@value #BLANK_HOST}: {@code <server>/blankhost/push/json/push/sync_terminal}.
 * A url already on the server is left as it is. Unset or blank: every url is left as it is.
 * <p>
 * The ad server's socket (mjad AdSocketClient, not HTTP) goes to the setting's host, one port above
 * its HTTP port: {@link #socketAddress}.
 */
public class ServerConfig {

    public static final String PROPERTY = "mjweather.server";
    public static final String BLANK_HOST = "blankhost";

    /**
     * Application interceptor of every OkHttpClient of the app: sends each request to rewrite(url).
     */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            String target = rewrite(url);
            return chain.proceed(target.equals(url) ? request : request.newBuilder().url(target).build());
        }
    };

    /**
     * Request transformer of the app's Picasso (set in MJApplication): sends each image url to rewrite(url);
     * resource images and the device's files (file:, content:) stay as they are.
     */
    public static final Picasso.RequestTransformer PICASSO = new Picasso.RequestTransformer() {
        @Override
        public com.squareup.picasso.Request transformRequest(com.squareup.picasso.Request request) {
            return request.uri == null || !String.valueOf(request.uri.getScheme()).startsWith("http") ? request
                    : request.buildUpon().setUri(Uri.parse(rewrite(request.uri.toString()))).build();
        }
    };

    /**
     * Where a socket to host:port connects: with the setting, its host and its port + 1 (the local
     * server's ad socket); unset, host:port as given.
     */
    public static InetSocketAddress socketAddress(String host, int port) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return new InetSocketAddress(host, port);
        }
        URI uri = URI.create(server.trim());
        int httpPort = uri.getPort() >= 0 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
        return new InetSocketAddress(uri.getHost(), httpPort + 1);
    }

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty() || url == null) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        if (url.startsWith(server + "/") || url.equals(server)) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return server + "/" + BLANK_HOST + "/" + (url.startsWith("/") ? url.substring(1) : url);
        }
        int start = scheme + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(start, end);
        host = host.substring(host.lastIndexOf('@') + 1);
        int port = host.lastIndexOf(':');
        if (port >= 0 && host.indexOf(']', port) < 0) {
            host = host.substring(0, port);
        }
        String rest = url.substring(end);
        return server + "/" + (host.isEmpty() ? BLANK_HOST : host) + (rest.startsWith("/") ? rest : "/" + rest);
    }
}
