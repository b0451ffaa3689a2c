/*
 * Answers the feed routes from feed.json plus state kept in memory: each user's or device's
 * channel list, the comments and praises kept under "feed:" or "h5:" keys, and subject votes
 * stored under "subject_id/who". The routes method sends each path to a handler, and who() gives
 * the session user, or else the device identifier, as the key for every per-user entry. The
 * handlers that change these maps, and the count and praise lookups, are synchronized on the
 * instance. Article pages and one-colour PNG images are built on request.
 */
package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Local server: the news feed (fds.api.example) from the channels, articles and subjects of
 * stubs/server/data/feed.json and the comments, praises, votes and channel choices users send.
 * <ul>
 * <li>Channels: card/subscribe answers add_card_list (the user's channels, in their order) and
 * delete_card_list (the others); card/saveSubscribe (add_list, delete_list of category ids) stores the
 * user's choice (the session user, else the device).</li>
 * <li>A channel's feed: card/recommendV2 (category_id, page_length, page_cursor = the index to start at)
 * answers its articles newest first in pages, the first as the banner of page one.</li>
 * <li>An article: card/detail, card/getArticleRecommend (the other articles of its channel), card/praise/add
 * (once a user), card/comment/list|add|del; an H5 article page's comments and praise: comment/list|add|del|praise
 * keyed by h5_url. A comment needs a signed-in user and text; an empty one is refused with rc.c 1. A
 * reply (comment_id) to an article's comment is a message of kind 15 to that comment's writer.</li>
 * <li>Subjects: feedstream/subject/detail and feedstream/subject/vote (type 1 or 2, once a user).</li>
 * <li>Pushed articles: ast.api.vendor.example/json/push/get_already_push_list (page_no, page_size; ts in seconds).</li>
 * <li>The article pages (feed.weather.example/article?id=N) carry the app_title, app_desc, app_link and
 * image elements that the app's share bridge reads; the pictures (feed.weather.example/img/...) are plain
 * coloured PNGs.</li>
 * </ul>
 */
public class FeedService {
    static final String HOST = "http://feed.weather.example/";
    private final JsonObject data = LocalServer.data("feed.json");
    private final AccountService account;
    private final MessageService messages;
    private final Map<String, List<Integer>> subscriptions = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, Integer> votes = new HashMap<>();
    private long lastCommentId = 5000;

    FeedService(AccountService account, MessageService messages) {
        this.account = account;
        this.messages = messages;
    }

    void routes(LocalServer server) {
        String fds = "fds.api.example/";
        server.route(fds + "card/subscribe", false, this::subscribe);
        server.route(fds + "card/saveSubscribe", false, this::saveSubscribe);
        server.route(fds + "card/recommendV2", false, this::recommend);
        server.route(fds + "card/detail", false, this::detail);
        server.route(fds + "card/getArticleRecommend", false, this::similar);
        server.route(fds + "card/praise/add", false, req -> praise(req, "feed:" + req.param("feed_id")));
        server.route(fds + "comment/praise", false, req -> praise(req, "h5:" + req.param("h5_url")));
        server.route(fds + "card/comment/list", false, req -> commentList(req, "feed:" + req.param("feed_id")));
        server.route(fds + "comment/list", false, req -> commentList(req, "h5:" + req.param("h5_url")));
        server.route(fds + "card/comment/add", false, req -> addComment(req, "feed:" + req.param("feed_id")));
        server.route(fds + "comment/add", false, req -> addComment(req, "h5:" + req.param("h5_url")));
        server.route(fds + "card/comment/del", false, this::deleteComment);
        server.route(fds + "comment/del", false, this::deleteComment);
        server.route(fds + "feedstream/subject/detail", false, this::subject);
        server.route(fds + "feedstream/subject/vote", false, this::vote);
        server.route("ast.api.vendor.example/json/push/get_already_push_list", false, this::pushes);
        server.route("feed.weather.example/article", false, req -> page(article(Long.parseLong(req.query("id")))));
        server.route("feed.weather.example/img/", false, req -> png(req.path.hashCode()));
    }

    /** The session user's sns id, else the device's identifier. */
    private String who(LocalServer.Req req) {
        JsonObject user = account.sessionUser(req);
        if (user != null) {
            return "user:" + user.get("sns_id").getAsString();
        }
        return "device:" + req.common("identifier");
    }

    private JsonArray channels() {
        return data.getAsJsonArray("channels");
    }

    private JsonObject channel(int categoryId) {
        for (JsonElement e : channels()) {
            if (e.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject article(long feedId) {
        for (JsonElement e : data.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("feed_id").getAsLong() == feedId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized Object subscribe(LocalServer.Req req) {
        List<Integer> mine = subscriptions.get(who(req));
        if (mine == null) {
            mine = new ArrayList<>();
            for (JsonElement e : channels()) {
                if (e.getAsJsonObject().get("subscribed").getAsBoolean()) {
                    mine.add(e.getAsJsonObject().get("categoryId").getAsInt());
                }
            }
        }
        JsonArray added = new JsonArray();
        for (int id : mine) {
            added.add(channelItem(channel(id), added.size()));
        }
        JsonArray others = new JsonArray();
        for (JsonElement e : channels()) {
            if (!mine.contains(e.getAsJsonObject().get("categoryId").getAsInt())) {
                others.add(channelItem(e.getAsJsonObject(), others.size()));
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("add_card_list", added);
        out.add("delete_card_list", others);
        return out;
    }

    private static JsonObject channelItem(JsonObject channel, int position) {
        JsonObject item = new JsonObject();
        item.addProperty("categoryId", channel.get("categoryId").getAsInt());
        item.addProperty("id", channel.get("categoryId").getAsInt());
        item.addProperty("name", channel.get("name").getAsString());
        item.addProperty("isHot", channel.get("isHot").getAsInt());
        item.addProperty("show_type", channel.get("show_type").getAsInt());
        item.addProperty("position", position);
        item.addProperty("iconPath", HOST + "img/channel" + channel.get("categoryId").getAsInt() + ".png");
        return item;
    }

    private synchronized Object saveSubscribe(LocalServer.Req req) {
        JsonObject params = JsonParser.parseString(req.bodyText()).getAsJsonObject().getAsJsonObject("params");
        JsonElement add = params.get("add_list");
        JsonArray ids = add.isJsonArray() ? add.getAsJsonArray() : JsonParser.parseString(add.getAsString()).getAsJsonArray();
        List<Integer> mine = new ArrayList<>();
        for (JsonElement e : ids) {
            if (channel(e.getAsInt()) == null) {
                return LocalServer.fail(1, "no channel " + e.getAsInt());
            }
            mine.add(e.getAsInt());
        }
        subscriptions.put(who(req), mine);
        return LocalServer.ok();
    }

    private List<JsonObject> articlesOf(int categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("category").getAsInt() == categoryId) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Integer.compare(a.get("hours_ago").getAsInt(), b.get("hours_ago").getAsInt()));
        return list;
    }

    private Object recommend(LocalServer.Req req) {
        List<JsonObject> all = articlesOf(Integer.parseInt(req.param("category_id")));
        String cursor = req.param("page_cursor");
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int length = Integer.parseInt(req.param("page_length"));
        JsonArray feeds = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + length); i++) {
            feeds.add(feed(all.get(i)));
        }
        JsonObject out = LocalServer.ok();
        out.add("feed_list", feeds);
        JsonArray banners = new JsonArray();
        if (from == 0 && !all.isEmpty()) {
            banners.add(feed(all.get(0)));
        }
        out.add("recommend_banner_list", banners);
        out.add("top_list", new JsonArray());
        out.addProperty("page_cursor", String.valueOf(Math.min(all.size(), from + length)));
        return out;
    }

    private long publishTime(JsonObject article) {
        return System.currentTimeMillis() / 3600000 * 3600000 - article.get("hours_ago").getAsLong() * 3600000;
    }

    private static String pageUrl(long feedId) {
        return HOST + "article?id=" + feedId + "&appshare=1";
    }

    private JsonArray images(JsonObject article) {
        JsonArray images = new JsonArray();
        for (int i = 0; i < article.get("images").getAsInt(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("full_image_url", HOST + "img/" + article.get("feed_id").getAsLong() + "-" + i + ".png");
            image.addProperty("image_width", 240);
            image.addProperty("image_height", 160);
            images.add(image);
        }
        return images;
    }

    private JsonObject expand(JsonObject article) {
        JsonObject expand = new JsonObject();
        expand.addProperty("wapType", 0);
        expand.addProperty("isCaputer", 1);
        expand.addProperty("thirdUrl", pageUrl(article.get("feed_id").getAsLong()));
        expand.addProperty("sourceUrl", pageUrl(article.get("feed_id").getAsLong()));
        expand.addProperty("source", article.get("source").getAsString());
        return expand;
    }

    private JsonObject feed(JsonObject article) {
        long id = article.get("feed_id").getAsLong();
        JsonObject feed = new JsonObject();
        feed.addProperty("feed_id", id);
        feed.addProperty("feed_title", article.get("title").getAsString());
        feed.addProperty("feed_desc", article.get("desc").getAsString());
        feed.addProperty("full_feed_url", pageUrl(id));
        feed.addProperty("full_banner_url", HOST + "img/" + id + "-banner.png");
        feed.addProperty("category_id", article.get("category").getAsInt());
        feed.addProperty("source", article.get("source").getAsString());
        feed.addProperty("publish_time", publishTime(article));
        feed.addProperty("create_time", publishTime(article));
        feed.addProperty("show_type", 3);
        feed.addProperty("comment_number", commentCount("feed:" + id));
        feed.addProperty("comment_count", commentCount("feed:" + id));
        feed.addProperty("praise_number", praiseCount("feed:" + id));
        feed.addProperty("native_param", "{\"feed_id\":" + id + "}");
        feed.add("image_list", images(article));
        feed.addProperty("feed_expand", expand(article).toString());
        return feed;
    }

    private Object detail(LocalServer.Req req) {
        JsonObject article = article(Long.parseLong(req.param("feed_id")));
        if (article == null) {
            return LocalServer.fail(1, "no article " + req.param("feed_id"));
        }
        long id = article.get("feed_id").getAsLong();
        JsonObject bean = new JsonObject();
        bean.addProperty("feed_id", id);
        bean.addProperty("feed_title", article.get("title").getAsString());
        bean.addProperty("feed_desc", article.get("desc").getAsString());
        bean.addProperty("full_icon_url", HOST + "img/" + id + "-0.png");
        bean.addProperty("full_feed_url", pageUrl(id));
        bean.addProperty("category_id", article.get("category").getAsInt());
        bean.addProperty("feed_category", article.get("category").getAsInt());
        bean.addProperty("category_name", channel(article.get("category").getAsInt()).get("name").getAsString());
        bean.addProperty("bottom_channel_flag", 1);
        bean.addProperty("praise_number", praiseCount("feed:" + id));
        bean.addProperty("is_praise", praised("feed:" + id, who(req)));
        bean.addProperty("comment_number", commentCount("feed:" + id));
        bean.addProperty("publish_time", publishTime(article));
        JsonObject expand = expand(article);
        expand.addProperty("logo", HOST + "img/logo" + id + ".png");
        bean.addProperty("feed_expand", expand.toString());
        JsonObject out = LocalServer.ok();
        out.add("feedResBean", bean);
        return out;
    }

    private Object similar(LocalServer.Req req) {
        JsonObject article = article(Long.parseLong(req.param("feed_id")));
        JsonArray list = new JsonArray();
        if (article != null) {
            for (JsonObject other : articlesOf(article.get("category").getAsInt())) {
                if (other != article) {
                    JsonObject item = feed(other);
                    item.add("image_info", item.remove("image_list"));
                    list.add(item);
                }
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        return out;
    }

    private synchronized int praiseCount(String key) {
        Set<String> who = praises.get(key);
        return who == null ? 0 : who.size();
    }

    private synchronized boolean praised(String key, String who) {
        return praises.containsKey(key) && praises.get(key).contains(who);
    }

    private synchronized Object praise(LocalServer.Req req, String key) {
        praises.computeIfAbsent(key, k -> new HashSet<>()).add(who(req));
        JsonObject out = LocalServer.ok();
        out.addProperty("praise_number", praiseCount(key));
        out.addProperty("praise_count", praiseCount(key));
        return out;
    }

    private synchronized int commentCount(String key) {
        List<JsonObject> list = comments.get(key);
        return list == null ? 0 : list.size();
    }

    private synchronized Object commentList(LocalServer.Req req, String key) {
        List<JsonObject> list = comments.getOrDefault(key, new ArrayList<>());
        String cursor = req.param("page_cursor");
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int length = Integer.parseInt(req.param("page_length"));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + length); i++) {
            page.add(list.get(list.size() - 1 - i));
        }
        JsonObject out = LocalServer.ok();
        out.add("comment_list", page);
        out.addProperty("comment_number", list.size());
        out.addProperty("praise_number", praiseCount(key));
        out.addProperty("is_praised", praised(key, who(req)));
        out.addProperty("page_cursor", String.valueOf(Math.min(list.size(), from + length)));
        return out;
    }

    private synchronized Object addComment(LocalServer.Req req, String key) {
        JsonObject user = account.sessionUser(req);
        if (user == null) {
            return LocalServer.fail(2, "sign in to comment");
        }
        String text = req.param("comment");
        if (text == null || text.trim().isEmpty()) {
            return LocalServer.fail(1, "the comment is empty");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", ++lastCommentId);
        comment.addProperty("comment", text);
        comment.addProperty("nick", user.has("nick") ? user.get("nick").getAsString() : "");
        comment.addProperty("face", user.has("face") ? user.get("face").getAsString() : "");
        comment.addProperty("sns_id", user.get("sns_id").getAsLong());
        comment.addProperty("create_time", System.currentTimeMillis());
        comment.addProperty("city_name", req.param("city_name"));
        if (key.startsWith("feed:")) {
            comment.addProperty("feed_id", Long.parseLong(key.substring(5)));
        }
        comment.addProperty("key", key);
        String reply = req.param("comment_id");
        for (JsonObject other : comments.getOrDefault(key, new ArrayList<>())) {
            if (reply != null && other.get("comment_id").getAsString().equals(reply)) {
                comment.addProperty("to_nick", other.get("nick").getAsString());
                comment.addProperty("to_comment", other.get("comment").getAsString());
                if (comment.has("feed_id")) {
                    JsonObject expand = new JsonObject();
                    expand.addProperty("feedid", comment.get("feed_id").getAsString());
                    expand.add("feedtitle", article(comment.get("feed_id").getAsLong()).get("title"));
                    JsonObject m = MessageService.from(user, text);
                    m.addProperty("expand_param", expand.toString());
                    messages.deliver(other.get("sns_id").getAsString(), 15, m);
                }
            }
        }
        comments.computeIfAbsent(key, k -> new ArrayList<>()).add(comment);
        return LocalServer.ok();
    }

    private synchronized Object deleteComment(LocalServer.Req req) {
        JsonObject user = account.sessionUser(req);
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject c : list) {
                if (c.get("comment_id").getAsString().equals(req.param("comment_id"))) {
                    if (user == null || !c.get("sns_id").getAsString().equals(user.get("sns_id").getAsString())) {
                        return LocalServer.fail(3, "only its writer deletes a comment");
                    }
                    list.remove(c);
                    return LocalServer.ok();
                }
            }
        }
        return LocalServer.fail(1, "no comment " + req.param("comment_id"));
    }

    private JsonObject subjectData(String id) {
        for (JsonElement e : data.getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("subject_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized Object subject(LocalServer.Req req) {
        JsonObject s = subjectData(req.param("subject_id"));
        if (s == null) {
            return LocalServer.fail(1, "no subject " + req.param("subject_id"));
        }
        String id = s.get("subject_id").getAsString();
        JsonObject out = LocalServer.ok();
        for (String field : new String[]{"name", "sub_desc", "vote_title", "vote_ans1", "vote_ans2"}) {
            out.addProperty(field, s.get(field).getAsString());
        }
        out.addProperty("picture_url", HOST + "img/subject" + id + ".png");
        out.addProperty("width", 720);
        out.addProperty("height", 360);
        out.addProperty("is_vote", 1);
        Integer voted = votes.get(id + "/" + who(req));
        out.addProperty("has_vote", voted != null);
        out.addProperty("voted_type", voted == null ? 0 : voted);
        out.addProperty("ans1_stat", s.get("ans1_stat").getAsInt() + count(id, 1));
        out.addProperty("ans2_stat", s.get("ans2_stat").getAsInt() + count(id, 2));
        JsonArray articles = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("articles")) {
            JsonObject item = feed(article(e.getAsLong()));
            item.add("image_info", item.remove("image_list"));
            articles.add(item);
        }
        out.add("feed_list", articles);
        return out;
    }

    private int count(String subjectId, int type) {
        int n = 0;
        for (Map.Entry<String, Integer> e : votes.entrySet()) {
            if (e.getKey().startsWith(subjectId + "/") && e.getValue() == type) {
                n++;
            }
        }
        return n;
    }

    private synchronized Object vote(LocalServer.Req req) {
        String id = req.param("subject_id");
        int type = Integer.parseInt(req.param("type"));
        if (subjectData(id) == null || (type != 1 && type != 2)) {
            return LocalServer.fail(1, "no such vote");
        }
        if (votes.putIfAbsent(id + "/" + who(req), type) != null) {
            return LocalServer.fail(2, "voted already");
        }
        return LocalServer.ok();
    }

    private Object pushes(LocalServer.Req req) {
        int size = Integer.parseInt(req.param("page_size"));
        int from = (Integer.parseInt(req.param("page_no")) - 1) * size;
        JsonArray all = data.getAsJsonArray("pushes");
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(all.size(), from + size); i++) {
            JsonObject p = all.get(i).getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", p.get("id").getAsInt());
            info.addProperty("title", p.get("title").getAsString());
            info.addProperty("content", p.get("content").getAsString());
            info.addProperty("url", pageUrl(p.get("feed_id").getAsLong()));
            info.addProperty("ts", System.currentTimeMillis() / 1000 - p.get("hours_ago").getAsLong() * 3600);   // seconds, as the app reads it
            page.add(info);
        }
        JsonObject out = LocalServer.ok();
        out.addProperty("total", all.size());
        out.add("pushList", page);
        return out;
    }

    private String page(JsonObject article) {
        long id = article.get("feed_id").getAsLong();
        return "<html><head><title>" + article.get("title").getAsString() + "</title></head><body>"
                + "<h1 id=\"app_title\">" + article.get("title").getAsString() + "</h1>"
                + "<p id=\"app_desc\">" + article.get("desc").getAsString() + "</p>"
                + "<p>" + article.get("source").getAsString() + "</p>"
                + "<span id=\"app_link\" style=\"display:none\">" + pageUrl(id) + "</span>"
                + "<img id=\"app_img_url\" src=\"" + HOST + "img/" + id + "-0.png\"/>"
                + "<img id=\"app_big_img_url\" src=\"" + HOST + "img/" + id + "-banner.png\"/>"
                + "</body></html>";
    }

    /** A 48 x 32 PNG of one colour taken from the seed. */
    static byte[] png(int seed) {
        return png(seed, 48, 32);
    }

    /** A w x h PNG (each below 256) of one colour taken from the seed. */
    static byte[] png(int seed, int w, int h) {
        int rgb = 0x808080 | (seed & 0x7F7F7F);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[raw.size() + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeBytes(t);
        out.writeBytes(body);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
