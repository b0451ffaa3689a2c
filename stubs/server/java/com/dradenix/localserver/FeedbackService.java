package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local server: the feedback chat (setting/activity/FeedBackActivity) and the log upload
 * (setting/tools/LogUploader). Each user's chat keeps what they sent (reply_type "0") and the
 * support team's replies ({@link LocalServer#replyFeedback}, reply_type "1"), oldest first, each
 * with send_status 2 (sent).
 * <ul>
 * <li>ugc.moji001.com/sns/json/feedback/new_feedback (content, img_url, city_id, error_log, longitude,
 * latitude; common snsid): kept; empty content without an image gets rc.c 1.</li>
 * <li>feedback/get (page_length, page_cursor): FeedBackList {list, page_cursor}, the newest page
 * first, a cursor answering the page before it.</li>
 * <li>feedback/unread (last_id): FeedBackList of what came after that id.</li>
 * <li>ugcup.example/share/Upload (multipart Image): the picture is kept and served; answers its URL.</li>
 * <li>stat.weather.example/upload (multipart Image, the zipped log): kept
 * ({@link LocalServer#logUploads}); answers its path.</li>
 * </ul>
 */
public class FeedbackService {
    private static final String URL = "ugc.moji001.com/sns/json/feedback/";

    private final Map<String, List<JsonObject>> chats = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    final List<byte[]> logs = new ArrayList<>();
    private int lastId;

    void routes(LocalServer server) {
        server.route(URL + "new_feedback", false, this::send);
        server.route(URL + "get", false, this::page);
        server.route(URL + "unread", false, this::after);
        server.route("ugcup.example/share/Upload", false, this::upload);
        server.route("ugcup.example/share/images/", false, req -> images.get(req.path));
        server.route("stat.weather.example/upload", false, this::log);
    }

    synchronized void add(String snsId, String replyType, String content, String image) {
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(++lastId));
        f.addProperty("content", content);
        f.addProperty("type", image == null ? "0" : "1");
        f.addProperty("reply_type", replyType);
        f.addProperty("from_sns_id", snsId);
        f.addProperty("img_url", image);
        f.addProperty("create_time", System.currentTimeMillis());
        f.addProperty("send_status", 2); // kept: sent (the client shows a spinner on 0)
        chats.computeIfAbsent(snsId, k -> new ArrayList<>()).add(f);
    }

    private Object send(LocalServer.Req req) {
        String content = req.param("content");
        String image = req.param("img_url");
        if ((content == null || content.isEmpty()) && (image == null || image.isEmpty())) {
            return LocalServer.fail(1, "empty feedback");
        }
        add(req.common("snsid"), "0", content, image == null || image.isEmpty() ? null : image);
        return LocalServer.ok();
    }

    private synchronized Object page(LocalServer.Req req) {
        List<JsonObject> chat = chats.getOrDefault(req.common("snsid"), List.of());
        String cursor = req.param("page_cursor");
        int end = chat.size();
        for (int i = 0; cursor != null && i < chat.size(); i++) {
            if (chat.get(i).get("id").getAsString().equals(cursor)) {
                end = i;
            }
        }
        int start = Math.max(0, end - Integer.parseInt(req.param("page_length")));
        JsonObject out = list(chat.subList(start, end));
        out.addProperty("page_cursor", start < end ? chat.get(start).get("id").getAsString() : cursor);
        return out;
    }

    private synchronized Object after(LocalServer.Req req) {
        List<JsonObject> chat = chats.getOrDefault(req.common("snsid"), List.of());
        int from = 0;
        for (int i = 0; i < chat.size(); i++) {
            if (chat.get(i).get("id").getAsString().equals(req.param("last_id"))) {
                from = i + 1;
            }
        }
        return list(chat.subList(from, chat.size()));
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        return out;
    }

    private synchronized Object upload(LocalServer.Req req) {
        LocalServer.Part image = req.part("Image");
        String name = (++lastId) + "_" + image.filename;
        images.put(name, image.data);
        return "http://ugcup.example/share/images/" + name;
    }

    private synchronized Object log(LocalServer.Req req) {
        logs.add(req.part("Image").data);
        return "logs/" + logs.size() + ".zip";
    }
}
