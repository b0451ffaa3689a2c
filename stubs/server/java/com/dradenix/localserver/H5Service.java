package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Local server: the web pages that the app's browser (webview.BrowserActivity) opens, and the JS APIs
 * a page may call there.
 * <ul>
 * <li>weatherapp.example/h5/NAME (the pages that pushes and the weather page's life indices link to): an HTML page
 * titled "Weather NAME".</li>
 * <li>cdn.dradenix.com/html5/app_exponent/NAME (the outside page that the dress index embeds): an HTML page
 * titled "What to wear", with no body (the page itself can't be had here).</li>
 * <li>h5.api.weather.example/json/auth/by_app_id {app_id} (http/h5 H5AuthByAppIdRequest): JsPermissionReturnData
 * {result: per API group the methods the page may call}. The app id "weather-h5" may read the device
 * and system information (JsMojiBase appInformation) and share (JsMojiShare share); no other group;
 * nothing encoded (JsMojiSecret). Another app id gets rc.c 1.</li>
 * </ul>
 */
public class H5Service {
    private static final String[] GROUPS = {"JsMojiBase", "JsGarveNia", "JsMojiLocation", "JsMojiShare",
            "JsMojiShowPage", "JsMojiPay", "JsMojiClearStorage", "JsMojiDownloadBase", "JsMojiBarStyle", "JsMojiSecret"};

    void routes(LocalServer server) {
        server.route("weatherapp.example/h5/", false, this::page);
        server.route("cdn.dradenix.com/html5/app_exponent/", false, req -> "<html><head><title>What to wear</title></head><body></body></html>");
        server.route("h5.api.weather.example/json/auth/by_app_id", false, this::auth);
    }

    private Object page(LocalServer.Req req) {
        String name = req.path.substring("h5/".length());
        return "<html><head><title>Weather " + name + "</title></head><body><p>Weather " + name + "</p></body></html>";
    }

    private Object auth(LocalServer.Req req) {
        if (!"weather-h5".equals(req.param("app_id"))) {
            return LocalServer.fail(1, "unknown app id");
        }
        JsonObject result = new JsonObject();
        for (String group : GROUPS) {
            result.add(group, new JsonArray());
        }
        result.getAsJsonArray("JsMojiBase").add("appInformation");
        result.getAsJsonArray("JsMojiShare").add("share");
        JsonObject out = LocalServer.ok();
        out.add("result", result);
        return out;
    }
}
