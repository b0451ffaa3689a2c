package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Local server: the app store (mjappstore, http/appstore), GET app.vendor-one.example/appstore/*, from
 * data/appstore.json and the comments users post. Every list pages by token: the first page asks for
 * "0000-00-00", the next for the token of the last item it got (its place in the list).
 * <ul>
 * <li>gettabs: the three tabs; getbannerads [Tab]: the tab's top banners; getpictureads [Tab]: its two
 * side banners; getcategory [CategoryType]: the categories under a tab's category.</li>
 * <li>getapps [Category, PageSize, Token]: the apps listed in a category; getappdetail [AppId]: one app
 * with its screenshots, description and number of comments; getrevapps [AppId]: the other apps of its own
 * category (the last it is listed in).</li>
 * <li>getcomments [AppId, PageSize, Token]: its comments, newest first, and their total; comment [AppId,
 * Content, Stars, Version, SnsId]: result.status 0 posted, 5 no stars, 2 this user commented already,
 * 3 no such app, 1 no user or no text.</li>
 * <li>download, downloadSuccess, install, bannerhits, picturehits: counted; a finished download adds
 * one to the app's downloads. apk/ID.apk: the app's package file (its
 * package name and version, as big as the app's size); img/NAME.png: the
 * pictures (one colour each, on this server: Picasso is not reached by ServerConfig).</li>
 * </ul>
 */
public class AppStoreService {
    private static final String HOST = "app.vendor-one.example/appstore/";
    private static final String FIRST = "0000-00-00";
    private static final Color[] COLORS = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xFB8C00), new Color(0x8E24AA)};

    private final JsonObject data = LocalServer.data("appstore.json");
    private final AccountService account;
    /** "action/id" -> count: download, downloadSuccess, install, bannerhits, picturehits. */
    final Map<String, Integer> counts = new ConcurrentHashMap<>();

    AppStoreService(AccountService account) {
        this.account = account;
    }

    void routes(LocalServer server) {
        server.route(HOST + "gettabs", false, req -> list(data.getAsJsonArray("tabs")));
        server.route(HOST + "getbannerads", false, req -> list(banners("banners", req.query("Tab"))));
        server.route(HOST + "getpictureads", false, req -> list(banners("pictures", req.query("Tab"))));
        server.route(HOST + "getcategory", false, this::categories);
        server.route(HOST + "getapps", false, this::apps);
        server.route(HOST + "getappdetail", false, this::detail);
        server.route(HOST + "getrevapps", false, this::related);
        server.route(HOST + "getcomments", false, this::comments);
        server.route(HOST + "comment", false, this::comment);
        for (String action : new String[]{"download", "downloadSuccess", "install", "bannerhits", "picturehits"}) {
            server.route(HOST + action, false, req -> count(action, req));
        }
        server.route(HOST + "apk/", false, this::apk);
        server.route(HOST + "img/", false, req -> picture(req.path));
    }

    private static JsonObject list(JsonArray items) {
        JsonObject out = LocalServer.ok();
        out.add("data", items);
        out.addProperty("listtype", 1);
        return out;
    }

    private JsonArray banners(String kind, String tab) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            if (banner.remove("tab").getAsString().equals(tab)) {
                String name = banner.has("id") ? banner.get("id").getAsString() : "p" + banner.get("order").getAsString();
                banner.addProperty("imgurl", image(name));
                out.add(banner);
            }
        }
        return out;
    }

    private Object categories(LocalServer.Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            if (category.remove("categoryType").getAsString().equals(req.query("CategoryType"))) {
                category.addProperty("icon", image("c" + category.get("category").getAsString()));
                category.addProperty("gamenum", String.valueOf(inCategory(category.get("category").getAsInt()).size()));
                out.add(category);
            }
        }
        return list(out);
    }

    private JsonArray inCategory(int category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("apps")) {
            if (e.getAsJsonObject().getAsJsonArray("categories").contains(new JsonPrimitive(category))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The items after token, at most pageSize, each with its place as token. */
    private static JsonArray page(JsonArray items, String token, String pageSize) {
        int from = token == null || FIRST.equals(token) ? 0 : Integer.parseInt(token);
        int size = pageSize == null ? items.size() : Integer.parseInt(pageSize);
        JsonArray out = new JsonArray();
        for (int i = from; i < items.size() && out.size() < size; i++) {
            JsonObject item = items.get(i).getAsJsonObject().deepCopy();
            item.addProperty("token", String.valueOf(i + 1));
            out.add(item);
        }
        return out;
    }

    private synchronized Object apps(LocalServer.Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : page(inCategory(Integer.parseInt(req.query("Category"))), req.query("Token"), req.query("PageSize"))) {
            out.add(app(e.getAsJsonObject()));
        }
        return list(out);
    }

    /** An app as AppInfo reads it: its icon and package address added. */
    private JsonObject app(JsonObject app) {
        JsonObject out = app.deepCopy();
        out.remove("categories");
        out.remove("description");
        String id = out.get("appid").getAsString();
        out.addProperty("icon", image("a" + id));
        out.addProperty("linkurl", "http://" + HOST + "apk/" + id + ".apk");
        out.addProperty("commentcount", String.valueOf(comments(id).size()));
        return out;
    }

    /** The app's package file: its package name and version, filled up to the app's size (MB). */
    private byte[] apk(LocalServer.Req req) {
        JsonObject app = find(req.path.replaceAll(".*/|\\.apk$", ""));
        if (app == null) {
            throw new IllegalArgumentException("no package " + req.path);
        }
        byte[] head = ("store app " + app.get("pkgname").getAsString() + " " + app.get("versioncode").getAsInt()).getBytes(StandardCharsets.UTF_8);
        byte[] apk = new byte[Math.max(head.length, (int) (app.get("size").getAsDouble() * 1024 * 1024))];
        System.arraycopy(head, 0, apk, 0, head.length);
        return apk;
    }

    private JsonObject find(String appid) {
        for (JsonElement e : data.getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("appid").getAsString().equals(appid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized Object detail(LocalServer.Req req) {
        JsonObject app = find(req.query("AppId"));
        if (app == null) {
            return LocalServer.fail(3, "no app " + req.query("AppId"));
        }
        JsonObject out = app(app);
        out.addProperty("description", app.get("description").getAsString());
        JsonArray images = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("url", image("s" + out.get("appid").getAsString() + "_" + i));
            image.addProperty("width", "480");
            image.addProperty("height", "800");
            images.add(image);
        }
        out.add("img", images);
        JsonObject result = LocalServer.ok();
        result.add("data", out);
        return result;
    }

    private synchronized Object related(LocalServer.Req req) {
        JsonObject app = find(req.query("AppId"));
        JsonArray out = new JsonArray();
        if (app != null) {
            JsonArray categories = app.getAsJsonArray("categories");
            for (JsonElement e : inCategory(categories.get(categories.size() - 1).getAsInt())) {
                if (e != app) {
                    out.add(app(e.getAsJsonObject()));
                }
            }
        }
        return list(out);
    }

    private JsonArray comments(String appid) {
        JsonObject all = data.getAsJsonObject("comments");
        if (!all.has(appid)) {
            all.add(appid, new JsonArray());
        }
        return all.getAsJsonArray(appid);
    }

    private synchronized Object comments(LocalServer.Req req) {
        JsonArray all = comments(req.query("AppId"));
        JsonArray newest = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            newest.add(all.get(i));
        }
        JsonObject out = LocalServer.ok();
        out.add("data", page(newest, req.query("Token"), req.query("PageSize")));
        out.addProperty("total", all.size());
        return out;
    }

    private synchronized Object comment(LocalServer.Req req) {
        String snsId = req.query("SnsId");
        String content = req.query("Content");
        int status;
        if (find(req.query("AppId")) == null) {
            status = 3;
        } else if (snsId == null || snsId.isEmpty() || content == null || content.trim().isEmpty()) {
            status = 1;
        } else if ("0".equals(req.query("Stars"))) {
            status = 5;
        } else {
            JsonArray comments = comments(req.query("AppId"));
            status = 0;
            for (JsonElement e : comments) {
                if (e.getAsJsonObject().has("snsid") && snsId.equals(e.getAsJsonObject().get("snsid").getAsString())) {
                    status = 2;
                }
            }
            if (status == 0) {
                JsonObject user = account.user(snsId);
                JsonObject comment = new JsonObject();
                comment.addProperty("snsid", snsId);
                comment.addProperty("nickname", user != null && user.has("nick") ? user.get("nick").getAsString() : "User " + snsId);
                comment.addProperty("content", content);
                comment.addProperty("stars", req.query("Stars"));
                comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                comments.add(comment);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        JsonObject out = LocalServer.ok();
        out.add("result", result);
        return out;
    }

    private synchronized Object count(String action, LocalServer.Req req) {
        String id = req.query("AppId") != null ? req.query("AppId") : req.query("BannerId") != null ? req.query("BannerId") : req.query("Order");
        counts.merge(action + "/" + id, 1, Integer::sum);
        JsonObject app = find(id);
        if ("downloadSuccess".equals(action) && app != null) {
            app.addProperty("download", String.valueOf(Integer.parseInt(app.get("download").getAsString()) + 1));
        }
        return LocalServer.ok();
    }

    private static String image(String name) {
        return LocalServer.baseUrl() + "/" + HOST + "img/" + name + ".png";
    }

    /** A picture of one colour, its colour taken from its name. */
    static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(COLORS[Math.abs(name.hashCode()) % COLORS.length]);
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
