package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Local server: the partner apps of the first-run tutorial (novice, http/appstore *ApplicationRequest),
 * GET app.vendor-one.example/appbind/application/*.do, from data/partner_apps.json.
 * <ul>
 * <li>getApplication.do [Location, ChannelNumber]: TutorialAppResult {data: the apps offered in the
 * city Location, city: Location}. downLoadUrl is app.vendor-one.example/appbind/apk/ID.apk (the app
 * sends it through ServerConfig); iconUrl is on this server already, since the app loads it with
 * Picasso, which ServerConfig does not reach.</li>
 * <li>showApplication.do, downLoadApplication.do, downLoadCompleteApplication.do,
 * installApplication.do [Location, id, channelId]: count one show, download, finished download or
 * install of app id ({@link LocalServer#partnerAppCount}); an unknown id gets rc.c 1.</li>
 * <li>appbind/apk/ID.apk: the app's package file (a few bytes); appbind/icon/ID.png: its picture (a
 * square of one colour); other ids are not found.</li>
 * </ul>
 */
public class PartnerAppService {
    private static final String HOST = "app.vendor-one.example/";
    private static final Color[] ICON_COLORS = {new Color(0x1E88E5), new Color(0x8E24AA)};

    private final JsonArray apps = LocalServer.data("partner_apps.json").getAsJsonArray("apps");
    /** "action/id" -> count, action as in the path: showApplication, downLoadApplication ... */
    final Map<String, Integer> counts = new ConcurrentHashMap<>();

    void routes(LocalServer server) {
        server.route(HOST + "appbind/application/getApplication.do", false, this::list);
        for (String action : Arrays.asList("showApplication", "downLoadApplication", "downLoadCompleteApplication", "installApplication")) {
            server.route(HOST + "appbind/application/" + action + ".do", false, req -> count(action, req));
        }
        for (int i = 0; i < apps.size(); i++) {
            String id = apps.get(i).getAsJsonObject().get("id").getAsString();
            byte[] apk = ("partner app " + id).getBytes(StandardCharsets.UTF_8);
            byte[] icon = icon(ICON_COLORS[i % ICON_COLORS.length]);
            server.route(HOST + "appbind/apk/" + id + ".apk", false, req -> apk);
            server.route(HOST + "appbind/icon/" + id + ".png", false, req -> icon);
        }
    }

    private Object list(LocalServer.Req req) {
        String city = req.query("Location");
        JsonArray data = new JsonArray();
        for (JsonElement e : apps) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            String cities = app.get("cityIds").getAsString();
            if (cities.isEmpty() || Arrays.asList(cities.split(",")).contains(city)) {
                String id = app.get("id").getAsString();
                app.addProperty("downLoadUrl", "http://" + HOST + "appbind/apk/" + id + ".apk");
                app.addProperty("iconUrl", LocalServer.baseUrl() + "/" + HOST + "appbind/icon/" + id + ".png");
                data.add(app);
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("data", data);
        out.addProperty("city", city);
        return out;
    }

    private Object count(String action, LocalServer.Req req) {
        String id = req.query("id");
        if (find(id) < 0) {
            return LocalServer.fail(1, "no app " + id);
        }
        counts.merge(action + "/" + id, 1, Integer::sum);
        return LocalServer.ok();
    }

    /** A plain square of one colour, as PNG. */
    private static byte[] icon(Color color) {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private int find(String id) {
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
