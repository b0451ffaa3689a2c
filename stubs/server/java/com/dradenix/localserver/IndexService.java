package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Local server: the life-index pages (idx.api.weather.example, http/idx), from the indices of
 * stubs/server/data/index.json, the cities' weather of weather.json and the praises and comments users send.
 * <ul>
 * <li>live_index/recommend {city_id, index_id}: live_index_list, one a day (day_type 0 today to 2), the
 * level that the day's mean temperature falls in, with its description and recommend lines.</li>
 * <li>tip/list {index_id, index_type_id = level, max_num}: the index's tips for that level (a page and a
 * picture each) and listH5url, the page of them all.</li>
 * <li>topic/list {index_id, index_type_id, max_num, load_type, extra_param}: topicDetailList, the topics for
 * that level, from the start (load_type 0, or an empty extra_param) or after the topic id extra_param;
 * topic/detail {topic_id}: its page and praises; topic/praise {topic_id}: once a user (else a device).</li>
 * <li>comment/list {topic_id, page_past, page_length, page_cursor}: comment_list newest first, comment_number,
 * page_cursor (the comments sent so far); comment/add {topic_id, comment_id (a reply, else 0 or -1), comment,
 * img_path}: needs a signed-in user and text.</li>
 * <li>The pictures (idx.api.weather.example/img/...) are plain coloured PNGs; the pages are H5Service's.</li>
 * </ul>
 */
public class IndexService {
    private static final String HOST = "http://idx.api.weather.example/";
    private static final String PAGES = "http://weatherapp.example/h5/";
    private final JsonArray indices = LocalServer.data("index.json").getAsJsonArray("indices");
    private final JsonArray cities = LocalServer.data("weather.json").getAsJsonArray("cities");
    private final AccountService account;
    private final Map<Long, Set<String>> praises = new HashMap<>();
    private final Map<Long, List<JsonObject>> comments = new HashMap<>();
    private long lastCommentId = 9000;

    IndexService(AccountService account) {
        this.account = account;
    }

    void routes(LocalServer server) {
        String idx = "idx.api.weather.example/idx/json/";
        server.route(idx + "live_index/recommend", false, this::recommend);
        server.route(idx + "tip/list", false, this::tips);
        server.route(idx + "topic/list", false, this::topics);
        server.route(idx + "topic/detail", false, this::detail);
        server.route(idx + "topic/praise", false, this::praise);
        server.route(idx + "comment/list", false, this::commentList);
        server.route(idx + "comment/add", false, this::addComment);
        server.route("idx.api.weather.example/img/", false, req -> FeedService.png(req.path.hashCode()));
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether a tip or topic is for this level: it lists it, or lists none. */
    private static boolean fits(JsonObject item, String level) {
        if (!item.has("levels") || level == null) {
            return true;
        }
        for (JsonElement e : item.getAsJsonArray("levels")) {
            if (e.getAsString().equals(level)) {
                return true;
            }
        }
        return false;
    }

    private Object recommend(LocalServer.Req req) {
        JsonObject index = find(indices, "id", String.valueOf(req.param("index_id")));
        JsonObject city = find(cities, "id", String.valueOf(req.param("city_id")));
        if (index == null || city == null) {
            return LocalServer.fail(1, "no index " + req.param("index_id") + " or city " + req.param("city_id"));
        }
        JsonArray days = new JsonArray();
        for (int day = 0; day < 3; day++) {
            JsonObject forecast = city.getAsJsonArray("days").get(day).getAsJsonObject();
            double mean = (forecast.get("high").getAsInt() + forecast.get("low").getAsInt()) / 2.0;
            for (JsonElement e : index.getAsJsonArray("levels")) {
                JsonObject level = e.getAsJsonObject();
                if (mean < level.get("below").getAsDouble()) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("day_type", day);
                    detail.addProperty("live_index_level", level.get("level").getAsInt());
                    detail.addProperty("live_index_desc", level.get("desc").getAsString());
                    detail.add("recommend_list", level.get("recommend"));
                    days.add(detail);
                    break;
                }
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("live_index_list", days);
        return out;
    }

    private Object tips(LocalServer.Req req) {
        JsonObject index = find(indices, "id", String.valueOf(req.param("index_id")));
        if (index == null) {
            return LocalServer.fail(1, "no index " + req.param("index_id"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : index.getAsJsonArray("tips")) {
            JsonObject tip = e.getAsJsonObject();
            if (fits(tip, req.param("index_type_id")) && list.size() < Integer.parseInt(req.param("max_num"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", tip.get("id").getAsLong());
                item.addProperty("tipTitle", tip.get("title").getAsString());
                item.addProperty("picturePath", HOST + "img/tip" + tip.get("id").getAsLong() + ".png");
                item.addProperty("h5url", PAGES + "tip-" + tip.get("id").getAsLong());
                list.add(item);
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        out.addProperty("listH5url", PAGES + "tips-" + index.get("id").getAsString());
        return out;
    }

    private synchronized Object topics(LocalServer.Req req) {
        JsonObject index = find(indices, "id", String.valueOf(req.param("index_id")));
        if (index == null) {
            return LocalServer.fail(1, "no index " + req.param("index_id"));
        }
        String after = req.param("extra_param");
        boolean started = "0".equals(req.param("load_type")) || after == null || after.isEmpty();
        JsonArray list = new JsonArray();
        for (JsonElement e : index.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (started && fits(topic, req.param("index_type_id")) && list.size() < Integer.parseInt(req.param("max_num"))) {
                JsonObject item = new JsonObject();
                long id = topic.get("topic_id").getAsLong();
                item.addProperty("topic_id", id);
                item.addProperty("title", topic.get("title").getAsString());
                item.addProperty("desc", topic.get("desc").getAsString());
                item.addProperty("picture_url", HOST + "img/topic" + id + ".png");
                item.addProperty("praise_count", praiseCount(topic));
                item.addProperty("comment_count", comments.getOrDefault(id, new ArrayList<>()).size());
                item.addProperty("is_praised", praises.getOrDefault(id, new HashSet<>()).contains(who(req)));
                // opened in the app's topic page (not as a plain web page, nor by a native link)
                item.addProperty("is_H5", 1);
                item.addProperty("h5_url", PAGES + "topic-" + id);
                item.addProperty("is_redirect", 1);
                list.add(item);
            }
            started |= topic.get("topic_id").getAsString().equals(after);
        }
        JsonObject out = LocalServer.ok();
        out.add("topicDetailList", list);
        return out;
    }

    private JsonObject topic(String id) {
        for (JsonElement e : indices) {
            JsonObject topic = find(e.getAsJsonObject().getAsJsonArray("topics"), "topic_id", String.valueOf(id));
            if (topic != null) {
                return topic;
            }
        }
        return null;
    }

    private int praiseCount(JsonObject topic) {
        return topic.get("praise_count").getAsInt() + praises.getOrDefault(topic.get("topic_id").getAsLong(), new HashSet<>()).size();
    }

    /** The session user's sns id, else the device's identifier. */
    private String who(LocalServer.Req req) {
        JsonObject user = account.sessionUser(req);
        return user != null ? "user:" + user.get("sns_id").getAsString() : "device:" + req.common("identifier");
    }

    private synchronized Object detail(LocalServer.Req req) {
        JsonObject topic = topic(req.param("topic_id"));
        if (topic == null) {
            return LocalServer.fail(1, "no topic " + req.param("topic_id"));
        }
        long id = topic.get("topic_id").getAsLong();
        JsonObject out = LocalServer.ok();
        out.addProperty("h5_url", PAGES + "topic-" + id);
        out.addProperty("praise_count", praiseCount(topic));
        out.addProperty("is_praised", praises.getOrDefault(id, new HashSet<>()).contains(who(req)));
        return out;
    }

    private synchronized Object praise(LocalServer.Req req) {
        JsonObject topic = topic(req.param("topic_id"));
        if (topic == null) {
            return LocalServer.fail(1, "no topic " + req.param("topic_id"));
        }
        praises.computeIfAbsent(topic.get("topic_id").getAsLong(), k -> new HashSet<>()).add(who(req));
        JsonObject out = LocalServer.ok();
        out.addProperty("praise_count", praiseCount(topic));
        return out;
    }

    private synchronized Object commentList(LocalServer.Req req) {
        List<JsonObject> list = comments.getOrDefault(Long.parseLong(req.param("topic_id")), new ArrayList<>());
        String cursor = req.param("page_cursor");
        int from = "0".equals(req.param("page_past")) || cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(list.size(), from + Integer.parseInt(req.param("page_length")));
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(list.get(list.size() - 1 - i));
        }
        JsonObject out = LocalServer.ok();
        out.addProperty("comment_number", list.size());
        out.addProperty("page_cursor", String.valueOf(to));
        out.add("comment_list", page);
        return out;
    }

    private synchronized Object addComment(LocalServer.Req req) {
        JsonObject user = account.sessionUser(req);
        if (user == null) {
            return LocalServer.fail(2, "sign in to comment");
        }
        String text = req.param("comment");
        JsonObject topic = topic(req.param("topic_id"));
        if (topic == null || text == null || text.trim().isEmpty()) {
            return LocalServer.fail(1, "no topic " + req.param("topic_id") + " or the comment is empty");
        }
        List<JsonObject> list = comments.computeIfAbsent(topic.get("topic_id").getAsLong(), k -> new ArrayList<>());
        JsonObject comment = new JsonObject();
        comment.addProperty("id", ++lastCommentId);
        comment.addProperty("topic_id", topic.get("topic_id").getAsLong());
        comment.addProperty("sns_id", user.get("sns_id").getAsString());
        comment.addProperty("nick", user.has("nick") ? user.get("nick").getAsString() : "");
        if (user.has("face")) {
            comment.addProperty("face", user.get("face").getAsString());
        }
        comment.addProperty("comment", text);
        comment.addProperty("create_time", System.currentTimeMillis());
        comment.addProperty("is_del", false);
        for (JsonObject other : list) {
            if (other.get("id").getAsString().equals(req.param("comment_id"))) {
                comment.addProperty("to_nick", other.get("nick").getAsString());
                comment.addProperty("to_comment", other.get("comment").getAsString());
                comment.addProperty("to_createTime", other.get("create_time").getAsLong());
            }
        }
        String image = req.param("img_path");
        if (image != null && !image.isEmpty()) {
            JsonObject picture = new JsonObject();
            picture.addProperty("path", image);
            JsonArray pictures = new JsonArray();
            pictures.add(picture);
            comment.add("img_list", pictures);
        }
        list.add(comment);
        return LocalServer.ok();
    }
}
