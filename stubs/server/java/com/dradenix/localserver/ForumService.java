/*
 * Holds an in-memory imitation of a forum backend, loaded once from forum.json when constructed:
 * coteries and squares are keyed by id, topics are inserted at the front so the list runs newest
 * first, and each banner gets a generated one-colour PNG that the image route serves. Calling
 * routes() registers the JSON handlers and also sets the static instance that running() and the
 * test accessors read, so those return null until routes() has run. Most handlers synchronize on
 * this instance because they share the topic, comment, report and image collections. Deleting a
 * topic or comment only sets a "deleted" flag, which live() and commentsOf() then filter out.
 * Praisers, collectors and votes stay inside each topic's JSON, kept in step by the set() helper.
 * Profiles and follow state come from LiveViewService, and a new comment sends messages through
 * MessageService.
 */
package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Local server: the forum (http/community, host forum.api.example; coterie list of http/coterie;
 * the image uploads of the topic and comment editors). It keeps the coteries, squares, topics,
 * comments and votes of stubs/server/data/forum.json and what users post, praise, collect, vote,
 * report and moderate; the users, and following them (http/ugc), are LiveViewService's. The user is common.snsid. Lists are
 * newest first and paged by page_length with page_cursor = the number already sent.
 * <ul>
 * <li>forum/json/get_homepage_info: HomeInfoResp (coterie_list, tabloid_list, banner_list, each banner's
 * img_path a PNG of one colour).</li>
 * <li>forum/json/get_topic_list {forum_id, type}: the city's topics (type 2 hot: by comments).</li>
 * <li>topic/json/get_list {coterie_id or forum_id, tab_id 1 all, 2 new, 3 essence, 4 hot, tag_id}:
 * TopicList with top_list (pinned) and topic_list.</li>
 * <li>topic/json/get_detail {topic_id}; topiccomment/json/get_comment_new, get_host_comment (the
 * poster's), get_image_comment (with images) {topic_id, page_no}; new_comment {topic_id,
 * comment_id (-1 or the comment replied to), content, image_info "path,w,h;..."}: an empty
 * content with no image gets rc.c 1; a message of kind 11 to the writer of the comment replied to
 * (type 62) and to the topic's poster (61); praise_comment, del_comment.</li>
 * <li>topic/json/new_topic {coterie_id or square_id, forum_id, name, content, tag_id, image_info,
 * address}: a topic without content gets rc.c 1; topic_praise, del_topic, cream_topic /
 * uncream_topic, top_topic / untop_topic (moderators of the coterie or the poster for delete, else
 * rc.c 2); user/json/collect_topic, un_collect_topic, get_fav_topic (the user's collected topics, paged,
 * with their count); forum/json/get_tag.</li>
 * <li>vote/json/get_topic_vote {coterie_id}: the coterie's vote topic with red_percent and
 * blue_percent computed from the votes (50/50 before any); vote/json/topic_vote {topic_id, type 1
 * red, 2 blue}: one vote per user (a second gets rc.c 3).</li>
 * <li>squares: square/json/get_square_list, get_recommend_list, get_joinuser_list,
 * get_detail_joinlist; topic/json/get_square_detail, get_square_topic_list {square_id, type 1
 * essence, 2 hot}.</li>
 * <li>coterie/json/get_coterie_rank_list: CelebrityInfo (mo_list moderators, ma_list posters, the hottest first) with
 * the follow state (type 1 followed, 3 not); report/json/new_report, user/json/gag_user (moderators
 * only); user/json/get_topic_list, user/json/comment_list {sns_id}; banner/json/list_banner.</li>
 * </ul>
 * Java API: {@link #running()} (the data it keeps).
 */
public class ForumService {
    /** The running server's forum (Java API for tests). */
    static ForumService current;
    private static final String HOST = "forum.api.example/";

    /** The community's users and who follows whom are the live view's (the same ugc accounts). */
    private final LiveViewService people;
    private final MessageService messages;
    final Map<String, JsonObject> coteries = new LinkedHashMap<>();
    final Map<String, JsonObject> squares = new LinkedHashMap<>();
    final List<JsonObject> topics = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Set<String> gagged = new LinkedHashSet<>();
    private final JsonObject data = LocalServer.data("forum.json");
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private long nextId = 1000;

    ForumService(LiveViewService people, MessageService messages) {
        this.people = people;
        this.messages = messages;
        for (JsonElement e : data.getAsJsonArray("coteries")) {
            coteries.put(text(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("squares")) {
            squares.put(text(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("topics")) {
            topics.add(0, e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("banners")) {
            String name = "banner" + text(e.getAsJsonObject(), "id") + ".png";
            images.put(name, FeedService.png(name.hashCode(), 64, 32));
            e.getAsJsonObject().addProperty("img_path", "http://forum-img.example/" + name);
        }
    }

    void routes(LocalServer server) {
        current = this;
        server.route(HOST + "forum/json/get_homepage_info", false, this::homepage);
        server.route(HOST + "forum/json/get_topic_list", false, this::cityTopics);
        server.route(HOST + "forum/json/get_tag", false, this::tags);
        server.route(HOST + "coterie/json/get_coterie_list", false, this::coterieList);
        server.route("api.vendor.example/moquan/coterie/json/get_coterie_list", false, this::coterieList);
        server.route(HOST + "coterie/json/get_coterie_rank_list", false, this::celebrities);
        server.route(HOST + "banner/json/list_banner", false, this::banners);
        server.route(HOST + "topic/json/get_list", false, this::topicList);
        server.route(HOST + "topic/json/get_detail", false, this::detail);
        server.route(HOST + "topic/json/new_topic", false, this::newTopic);
        server.route(HOST + "topic/json/topic_praise", false, this::praiseTopic);
        server.route(HOST + "topic/json/del_topic", false, req -> moderate(req, "deleted", true, true));
        server.route(HOST + "topic/json/cream_topic", false, req -> moderate(req, "is_cream", true, false));
        server.route(HOST + "topic/json/uncream_topic", false, req -> moderate(req, "is_cream", false, false));
        server.route(HOST + "topic/json/top_topic", false, req -> moderate(req, "is_top", true, false));
        server.route(HOST + "topic/json/untop_topic", false, req -> moderate(req, "is_top", false, false));
        server.route(HOST + "topic/json/get_square_detail", false, this::squareDetail);
        server.route(HOST + "topic/json/get_square_topic_list", false, this::squareTopics);
        server.route(HOST + "topiccomment/json/get_comment_new", false, req -> commentList(req, 0));
        server.route(HOST + "topiccomment/json/get_host_comment", false, req -> commentList(req, 1));
        server.route(HOST + "topiccomment/json/get_image_comment", false, req -> commentList(req, 2));
        server.route(HOST + "topiccomment/json/new_comment", false, this::newComment);
        server.route(HOST + "topiccomment/json/praise_comment", false, this::praiseComment);
        server.route(HOST + "topiccomment/json/del_comment", false, this::deleteComment);
        server.route(HOST + "topicimage/json/get_image", false, this::topicImages);
        server.route(HOST + "user/json/collect_topic", false, req -> collect(req, true));
        server.route(HOST + "user/json/un_collect_topic", false, req -> collect(req, false));
        server.route(HOST + "user/json/get_fav_topic", false, this::favourites);
        server.route(HOST + "user/json/get_topic_list", false, this::userTopics);
        server.route(HOST + "user/json/comment_list", false, this::userComments);
        server.route(HOST + "user/json/gag_user", false, this::gag);
        server.route(HOST + "report/json/new_report", false, this::report);
        server.route(HOST + "vote/json/get_topic_vote", false, this::voteList);
        server.route(HOST + "vote/json/topic_vote", false, this::vote);
        server.route(HOST + "square/json/get_square_list", false, this::squareList);
        server.route(HOST + "square/json/get_recommend_list", false, this::squareList);
        server.route(HOST + "square/json/get_joinuser_list", false, this::squareMembers);
        server.route(HOST + "square/json/get_detail_joinlist", false, this::squareMembers);
        for (String upload : new String[]{"upload.forum.example/share/upload", "upload.example/share/mqup",
                "ugcup.example/share/mqup", "ugc-upload.example/share/mqup"}) {
            server.route(upload, false, this::upload);
        }
        server.route("forum-img.example/", false, req -> images.get(req.path));
    }

    public static ForumService running() {
        return current;
    }

    /** The topic with this id (its "praisers", "collectors", "images", "vote" ...), or null. */
    public synchronized JsonObject topicData(String id) {
        JsonObject t = topic(id);
        return t == null ? null : t.deepCopy();
    }

    /** The comments of a topic, oldest first. */
    public synchronized List<JsonObject> commentData(String topicId) {
        return commentsOf(topicId);
    }

    /** The reports received, oldest first. */
    public synchronized List<JsonObject> reportData() {
        return new ArrayList<>(reports);
    }

    // ---- lists ----

    private synchronized Object homepage(LocalServer.Req req) {
        JsonObject out = LocalServer.ok();
        out.add("coterie_list", coteriesOf(req.param("forum_id")));
        out.add("tabloid_list", data.getAsJsonArray("tabloids"));
        out.add("banner_list", data.getAsJsonArray("banners"));
        return out;
    }

    private synchronized Object coterieList(LocalServer.Req req) {
        JsonObject out = LocalServer.ok();
        out.add("list", coteriesOf(req.param("forum_id")));
        return out;
    }

    private JsonArray coteriesOf(String forumId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : coteries.values()) {
            JsonObject copy = c.deepCopy();
            copy.addProperty("forum_id", forumId);
            copy.addProperty("count", String.valueOf(topicsWhere("coterie_id", text(c, "id")).size()));
            list.add(copy);
        }
        return list;
    }

    private synchronized Object cityTopics(LocalServer.Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : live()) {
            if (!t.has("square_id")) {
                list.add(t);
            }
        }
        if ("2".equals(req.param("type"))) {
            list.sort((a, b) -> commentsOf(text(b, "id")).size() - commentsOf(text(a, "id")).size());
        }
        int page = Math.max(1, intParam(req, "page_no", 1));
        int length = intParam(req, "page_length", 20);
        JsonObject out = LocalServer.ok();
        out.add("topic_list", topicViews(slice(list, (page - 1) * length, length), req));
        out.addProperty("forum_id", req.param("forum_id"));
        out.addProperty("topic_count", list.size());
        return out;
    }

    private synchronized Object topicList(LocalServer.Req req) {
        String coterie = req.param("coterie_id");
        String tag = req.param("tag_id");
        int tab = intParam(req, "tab_id", 1);
        List<JsonObject> top = new ArrayList<>();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : live()) {
            if (t.has("square_id") || coterie != null && !coterie.equals(text(t, "coterie_id"))
                    || tag != null && !tag.equals(text(t, "tag_id"))) {
                continue;
            }
            if (tab == 3 && !flag(t, "is_cream")) {
                continue;
            }
            (tab == 1 && flag(t, "is_top") ? top : list).add(t);
        }
        if (tab == 4) {
            list.sort((a, b) -> commentsOf(text(b, "id")).size() + praises(b) - commentsOf(text(a, "id")).size() - praises(a));
        }
        return page(req, "topic_list", list, top);
    }

    private synchronized Object userTopics(LocalServer.Req req) {
        return page(req, "topic_list", topicsWhere("sns_id", req.param("sns_id")), new ArrayList<>());
    }

    private synchronized Object favourites(LocalServer.Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : live()) {
            if (set(t, "collectors").contains(user(req))) {
                list.add(t);
            }
        }
        JsonObject out = page(req, "topic_list", list, new ArrayList<>());
        out.addProperty("count", String.valueOf(list.size()));
        return out;
    }

    private synchronized Object userComments(LocalServer.Req req) {
        JsonArray list = new JsonArray();
        List<JsonObject> mine = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).get("sns_id").getAsString().equals(req.param("sns_id")) && !flag(comments.get(i), "deleted")) {
                mine.add(comments.get(i));
            }
        }
        int from = cursor(req);
        for (JsonObject c : slice(mine, from, intParam(req, "page_length", 20))) {
            JsonObject topic = topic(text(c, "topic_id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", text(topic, "id"));
            item.addProperty("name", text(topic, "name"));
            item.addProperty("content", text(c, "comment"));
            item.addProperty("coterie_id", text(topic, "coterie_id"));
            item.addProperty("tag_id", text(topic, "tag_id"));
            item.addProperty("tag_name", tagName(topic));
            item.addProperty("tag_colour", "4A90E2");
            item.addProperty("nick", nick(text(topic, "sns_id")));
            item.addProperty("sns_id", text(topic, "sns_id"));
            item.addProperty("reply_nick", nick(text(c, "sns_id")));
            item.addProperty("create_time", c.get("create_time").getAsLong());
            list.add(item);
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        out.addProperty("page_cursor", String.valueOf(from + list.size()));
        return out;
    }

    private JsonObject page(LocalServer.Req req, String field, List<JsonObject> list, List<JsonObject> top) {
        int from = cursor(req);
        JsonObject out = LocalServer.ok();
        out.add("top_list", topicViews(from == 0 ? top : new ArrayList<>(), req));
        List<JsonObject> page = slice(list, from, intParam(req, "page_length", 20));
        out.add(field, topicViews(page, req));
        out.addProperty("page_cursor", String.valueOf(from + page.size()));
        out.addProperty("topic_count", list.size());
        return out;
    }

    private synchronized Object tags(LocalServer.Req req) {
        JsonObject coterie = coteries.get(req.param("coterie_id"));
        JsonObject out = LocalServer.ok();
        out.add("tag_list", coterie == null ? new JsonArray() : coterie.getAsJsonArray("tags"));
        return out;
    }

    private synchronized Object banners(LocalServer.Req req) {
        JsonObject out = LocalServer.ok();
        out.add("banner_list", data.getAsJsonArray("banners"));
        return out;
    }

    // ---- a topic ----

    private synchronized Object detail(LocalServer.Req req) {
        JsonObject t = topic(req.param("topic_id"));
        if (t == null || flag(t, "deleted")) {
            return LocalServer.fail(5, "This topic was deleted");
        }
        t.addProperty("browse_count", t.has("browse_count") ? t.get("browse_count").getAsInt() + 1 : 1);
        return LocalServer.ok(topicView(t, req));
    }

    private synchronized Object newTopic(LocalServer.Req req) {
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            return LocalServer.fail(1, "Please write something");
        }
        if (gagged.contains(user(req))) {
            return LocalServer.fail(4, "You are gagged");
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(nextId++));
        t.addProperty("sns_id", user(req));
        t.addProperty("name", req.param("name"));
        t.addProperty("content", content);
        t.addProperty("create_time", System.currentTimeMillis());
        for (String key : new String[]{"coterie_id", "forum_id", "tag_id", "address"}) {
            if (req.param(key) != null) {
                t.addProperty(key, req.param(key));
            }
        }
        if (req.param("square_id") != null) {
            t.addProperty("square_id", Long.parseLong(req.param("square_id")));
        }
        t.add("images", images(req.param("image_info")));
        topics.add(0, t);
        JsonObject out = LocalServer.ok();
        out.addProperty("id", text(t, "id"));
        return out;
    }

    private synchronized Object praiseTopic(LocalServer.Req req) {
        JsonObject t = topic(req.param("topic_id"));
        set(t, "praisers").add(user(req));
        JsonObject out = LocalServer.ok();
        out.addProperty("count", praises(t));
        return out;
    }

    private synchronized Object collect(LocalServer.Req req, boolean on) {
        JsonObject t = topic(req.param("topic_id"));
        Set<String> collectors = set(t, "collectors");
        if (on) {
            collectors.add(user(req));
        } else {
            collectors.remove(user(req));
        }
        return LocalServer.ok();
    }

    /** Delete (the poster or a moderator), essence and pin (moderators only) set flag on the topic. */
    private synchronized Object moderate(LocalServer.Req req, String flag, boolean on, boolean posterMay) {
        JsonObject t = topic(req.param("topic_id"));
        if (t == null) {
            return LocalServer.fail(5, "This topic was deleted");
        }
        if (!isModerator(user(req), t) && !(posterMay && user(req).equals(text(t, "sns_id")))) {
            return LocalServer.fail(2, "Only moderators may do this");
        }
        t.addProperty(flag, on);
        return LocalServer.ok();
    }

    private synchronized Object topicImages(LocalServer.Req req) {
        JsonObject t = topic(req.param("topic_id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("images")) {
            list.add(e);
        }
        JsonObject out = LocalServer.ok();
        out.add("image_list", list);
        out.addProperty("count", list.size());
        return out;
    }

    // ---- comments ----

    /** which: 0 all, 1 the poster's, 2 those with images; page_no pages of page_length, oldest first. */
    private synchronized Object commentList(LocalServer.Req req, int which) {
        JsonObject t = topic(req.param("topic_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : commentsOf(req.param("topic_id"))) {
            if (which == 1 && !text(c, "sns_id").equals(text(t, "sns_id"))
                    || which == 2 && c.getAsJsonArray("images").size() == 0) {
                continue;
            }
            list.add(c);
        }
        int length = intParam(req, "page_length", 20);
        int page = Math.max(1, intParam(req, "page_no", 1));
        JsonArray views = new JsonArray();
        for (JsonObject c : slice(list, (page - 1) * length, length)) {
            views.add(commentView(c, t, req));
        }
        JsonObject out = LocalServer.ok();
        out.add("comment_list", views);
        out.addProperty("comment_count", String.valueOf(commentsOf(req.param("topic_id")).size()));
        out.addProperty("praise_number", praises(t));
        out.addProperty("is_praised", set(t, "praisers").contains(user(req)));
        return out;
    }

    private synchronized Object newComment(LocalServer.Req req) {
        String content = req.param("content");
        JsonArray pictures = images(req.param("image_info"));
        if ((content == null || content.trim().isEmpty()) && pictures.size() == 0) {
            return LocalServer.fail(1, "Please write something");
        }
        if (gagged.contains(user(req))) {
            return LocalServer.fail(4, "You are gagged");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("topic_id", req.param("topic_id"));
        c.addProperty("sns_id", user(req));
        c.addProperty("comment", content == null ? "" : content);
        c.addProperty("create_time", System.currentTimeMillis());
        c.addProperty("to_id", req.param("comment_id"));
        c.add("images", pictures);
        comments.add(c);
        JsonObject topic = topic(req.param("topic_id"));
        JsonObject to = comment(req.param("comment_id"));
        JsonObject m = MessageService.from(userView(user(req)), c.get("comment").getAsString());
        m.addProperty("title", text(topic, "name"));
        JsonObject expand = new JsonObject();
        expand.addProperty("topicId", text(topic, "id"));
        expand.addProperty("coterie_name", text(coteries.get(text(topic, "coterie_id")), "name"));
        expand.addProperty("comment_id", c.get("id").getAsString());
        expand.addProperty("to_content", text(to, "comment"));
        m.addProperty("expand_param", expand.toString());
        if (to != null) {
            m.addProperty("type", 62);
            messages.deliver(text(to, "sns_id"), 11, m);
        }
        if (to == null || !text(to, "sns_id").equals(text(topic, "sns_id"))) {
            m.addProperty("type", 61);
            messages.deliver(text(topic, "sns_id"), 11, m);
        }
        JsonObject out = LocalServer.ok();
        out.addProperty("id", c.get("id").getAsLong());
        out.addProperty("comment_count", commentsOf(req.param("topic_id")).size());
        return out;
    }

    private synchronized Object praiseComment(LocalServer.Req req) {
        JsonObject c = comment(req.param("comment_id"));
        set(c, "praisers").add(user(req));
        JsonObject out = LocalServer.ok();
        out.addProperty("count", set(c, "praisers").size());
        return out;
    }

    private synchronized Object deleteComment(LocalServer.Req req) {
        JsonObject c = comment(req.param("comment_id"));
        if (!user(req).equals(text(c, "sns_id")) && !isModerator(user(req), topic(text(c, "topic_id")))) {
            return LocalServer.fail(2, "Only moderators may do this");
        }
        c.addProperty("deleted", true);
        return LocalServer.ok();
    }

    // ---- votes ----

    private synchronized Object voteList(LocalServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject t : live()) {
            if (t.has("vote") && (req.param("coterie_id") == null || req.param("coterie_id").equals(text(t, "coterie_id")))) {
                list.add(voteView(t, user(req)));
                break;
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        return out;
    }

    private synchronized Object vote(LocalServer.Req req) {
        JsonObject t = topic(req.param("topic_id"));
        JsonObject vote = t.getAsJsonObject("vote");
        String me = user(req);
        if (set(vote, "red").contains(me) || set(vote, "blue").contains(me)) {
            return LocalServer.fail(3, "You have voted");
        }
        String side = "1".equals(req.param("type")) ? "red" : "blue";
        vote.getAsJsonArray(side).add(me);
        return LocalServer.ok();
    }

    /** TopicVote.Vote: the counts and the red side's share rounded to a percent, blue the rest. */
    static JsonObject voteView(JsonObject t, String me) {
        JsonObject vote = t.getAsJsonObject("vote");
        int red = vote.getAsJsonArray("red").size();
        int blue = vote.getAsJsonArray("blue").size();
        int redPercent = red + blue == 0 ? 50 : Math.round(100f * red / (red + blue));
        JsonObject v = new JsonObject();
        v.addProperty("id", text(t, "id"));
        v.addProperty("topic_id", text(t, "id"));
        v.addProperty("name", text(vote, "name"));
        v.addProperty("ask_name", text(vote, "name"));
        v.addProperty("red_name", text(vote, "red_name"));
        v.addProperty("blue_name", text(vote, "blue_name"));
        v.addProperty("red_count", red);
        v.addProperty("blue_count", blue);
        v.addProperty("total_count", red + blue);
        v.addProperty("red_percent", redPercent);
        v.addProperty("blue_percent", 100 - redPercent);
        boolean votedRed = set(vote, "red").contains(me);
        v.addProperty("is_vote", votedRed || set(vote, "blue").contains(me));
        v.addProperty("vote_type", votedRed ? 1 : set(vote, "blue").contains(me) ? 2 : 0);
        return v;
    }

    // ---- squares ----

    private synchronized Object squareList(LocalServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject s : squares.values()) {
            JsonObject item = s.deepCopy();
            item.addProperty("count", members(text(s, "id")).size());
            list.add(item);
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        return out;
    }

    private synchronized Object squareDetail(LocalServer.Req req) {
        JsonObject s = squares.get(req.param("square_id"));
        if (s == null) {
            return LocalServer.fail(5, "This theme was deleted");
        }
        JsonObject out = LocalServer.ok(s);
        List<JsonObject> posts = topicsWhere("square_id", req.param("square_id"));
        int browse = 0;
        for (JsonObject t : posts) {
            browse += t.has("browse_count") ? t.get("browse_count").getAsInt() : 0;
        }
        out.addProperty("comment_count", String.valueOf(posts.size()));
        out.addProperty("browse_count", String.valueOf(browse));
        JsonArray joined = new JsonArray();
        for (String sns : members(req.param("square_id"))) {
            joined.add(userView(sns));
        }
        out.add("user_list", joined);
        return out;
    }

    /** type 1 the essence, 2 the hot ones (by praises), else all with the hot ones apart on page one. */
    private synchronized Object squareTopics(LocalServer.Req req) {
        List<JsonObject> list = topicsWhere("square_id", req.param("square_id"));
        List<JsonObject> hot = new ArrayList<>();
        String type = req.param("type");
        if ("1".equals(type)) {
            list.removeIf(t -> !flag(t, "is_cream"));
        } else {
            List<JsonObject> byPraise = new ArrayList<>(list);
            byPraise.removeIf(t -> praises(t) == 0);
            byPraise.sort((a, b) -> praises(b) - praises(a));
            if ("2".equals(type)) {
                list = byPraise;
            } else if (cursor(req) == 0) {
                hot = slice(byPraise, 0, 5);
            }
        }
        int from = cursor(req);
        List<JsonObject> page = slice(list, from, intParam(req, "page_length", 20));
        JsonObject out = LocalServer.ok();
        out.add("hot_list", topicViews(hot, req));
        out.add("topic_list", topicViews(page, req));
        out.addProperty("page_cursor", String.valueOf(from + page.size()));
        return out;
    }

    private synchronized Object squareMembers(LocalServer.Req req) {
        JsonArray list = new JsonArray();
        List<String> members = new ArrayList<>(members(req.param("square_id")));
        for (String sns : members) {
            JsonObject m = userView(sns);
            m.addProperty("count", topicsWhere("sns_id", sns).stream()
                    .filter(t -> req.param("square_id").equals(text(t, "square_id"))).count());
            m.addProperty("type", people.isFollowing(user(req), sns) ? 1 : 3);
            list.add(m);
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        out.addProperty("my_index", members.indexOf(user(req)) + 1);
        out.addProperty("page_cursor", String.valueOf(list.size()));
        return out;
    }

    private Set<String> members(String squareId) {
        Set<String> members = new LinkedHashSet<>();
        for (JsonObject t : topicsWhere("square_id", squareId)) {
            members.add(text(t, "sns_id"));
        }
        return members;
    }

    // ---- people ----

    private synchronized Object celebrities(LocalServer.Req req) {
        JsonObject coterie = coteries.get(req.param("coterie_id"));
        if (coterie == null) {
            return LocalServer.fail(5, "No such coterie");
        }
        JsonArray moderators = new JsonArray();
        Set<String> mods = set(coterie, "moderators");
        for (String sns : mods) {
            moderators.add(celebrity(sns, coterie, req));
        }
        Set<String> posters = new LinkedHashSet<>();
        for (JsonObject t : topicsWhere("coterie_id", text(coterie, "id"))) {
            if (!mods.contains(text(t, "sns_id"))) {
                posters.add(text(t, "sns_id"));
            }
        }
        List<JsonObject> ranked = new ArrayList<>();
        for (String sns : posters) {
            ranked.add(celebrity(sns, coterie, req));
        }
        ranked.sort((a, b) -> Integer.parseInt(text(b, "hot_num")) - Integer.parseInt(text(a, "hot_num")));
        JsonArray nice = new JsonArray();
        ranked.forEach(nice::add);
        JsonObject out = LocalServer.ok();
        out.addProperty("name", text(coterie, "name"));
        out.addProperty("desc", text(coterie, "desc"));
        out.addProperty("icon", text(coterie, "icon"));
        out.add("mo_list", moderators);
        out.add("ma_list", nice);
        return out;
    }

    private JsonObject celebrity(String sns, JsonObject coterie, LocalServer.Req req) {
        JsonObject u = userView(sns);
        int count = 0;
        int cream = 0;
        int hot = 0;
        for (JsonObject t : topicsWhere("coterie_id", text(coterie, "id"))) {
            if (sns.equals(text(t, "sns_id"))) {
                count++;
                cream += flag(t, "is_cream") ? 1 : 0;
                hot += praises(t) + commentsOf(text(t, "id")).size();
            }
        }
        u.addProperty("user_id", sns);
        u.addProperty("topic_num", String.valueOf(count));
        u.addProperty("cream_num", String.valueOf(cream));
        u.addProperty("hot_num", String.valueOf(hot));
        u.addProperty("type", people.isFollowing(user(req), sns) ? 1 : 3);
        return u;
    }

    private synchronized Object report(LocalServer.Req req) {
        if (req.param("reason") == null || req.param("reason").isEmpty()) {
            return LocalServer.fail(1, "Please pick a reason");
        }
        JsonObject r = new JsonObject();
        r.addProperty("sns_id", user(req));
        for (String key : new String[]{"topic_id", "comment_id", "reason"}) {
            r.addProperty(key, req.param(key));
        }
        reports.add(r);
        return LocalServer.ok();
    }

    private synchronized Object gag(LocalServer.Req req) {
        boolean moderator = false;
        for (JsonObject c : coteries.values()) {
            moderator |= set(c, "moderators").contains(user(req));
        }
        if (!moderator) {
            return LocalServer.fail(2, "Only moderators may do this");
        }
        gagged.add(req.param("sns_id"));
        return LocalServer.ok();
    }

    /** Keeps an uploaded picture (multipart part "Image") and answers its URL, which ends in .jpg. */
    private synchronized Object upload(LocalServer.Req req) {
        LocalServer.Part part = req.part("Image");
        if (part == null || part.data.length == 0) {
            return "";
        }
        String name = "img/" + (images.size() + 1) + ".jpg";
        images.put(name, part.data);
        return "http://forum-img.example/" + name;
    }

    // ---- views and helpers ----

    private JsonArray topicViews(List<JsonObject> list, LocalServer.Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject t : list) {
            out.add(topicView(t, req));
        }
        return out;
    }

    /** A topic as TopicList.Topic and Topic read it. */
    private JsonObject topicView(JsonObject t, LocalServer.Req req) {
        JsonObject v = userView(text(t, "sns_id"));
        for (String key : new String[]{"id", "name", "content", "coterie_id", "forum_id", "tag_id", "address"}) {
            v.addProperty(key, text(t, key));
        }
        JsonObject coterie = coteries.get(text(t, "coterie_id"));
        v.addProperty("coterie_name", coterie == null ? "" : text(coterie, "name"));
        v.addProperty("tag_name", tagName(t));
        v.addProperty("tag_colour", "4A90E2");
        v.addProperty("create_time", t.get("create_time").getAsLong());
        v.addProperty("comment_count", String.valueOf(commentsOf(text(t, "id")).size()));
        v.addProperty("browse_count", String.valueOf(t.has("browse_count") ? t.get("browse_count").getAsInt() : 0));
        v.addProperty("praise_count", praises(t));
        v.addProperty("is_praise", set(t, "praisers").contains(user(req)));
        v.addProperty("is_collect", set(t, "collectors").contains(user(req)));
        v.addProperty("is_cream", flag(t, "is_cream"));
        v.addProperty("is_top", flag(t, "is_top"));
        v.addProperty("is_moderator", isModerator(user(req), t));
        v.addProperty("is_image", t.getAsJsonArray("images").size() > 0);
        if (t.has("square_id")) {
            v.addProperty("square_id", t.get("square_id").getAsLong());
            v.addProperty("square_name", text(squares.get(text(t, "square_id")), "name"));
        }
        JsonArray imgs = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("images")) {
            JsonObject img = e.getAsJsonObject().deepCopy();
            img.addProperty("id", text(t, "id") + "-" + imgs.size());
            imgs.add(img);
        }
        v.add("image_list", imgs);
        v.add("img_list", imgs);
        if (t.has("vote")) {
            JsonObject vote = voteView(t, user(req));
            v.addProperty("is_vote", true);
            v.addProperty("have_vote", vote.get("is_vote").getAsBoolean());
            for (String key : new String[]{"red_name", "blue_name", "red_count", "blue_count", "total_count", "red_percent", "blue_percent", "vote_type"}) {
                v.add(key, vote.get(key));
            }
            v.addProperty("vote_id", text(t, "id"));
        }
        return v;
    }

    private JsonObject commentView(JsonObject c, JsonObject topic, LocalServer.Req req) {
        JsonObject v = userView(text(c, "sns_id"));
        v.addProperty("id", c.get("id").getAsLong());
        v.addProperty("topic_id", Long.parseLong(text(c, "topic_id")));
        v.addProperty("comment", text(c, "comment"));
        v.addProperty("create_time", c.get("create_time").getAsLong());
        v.addProperty("praise_count", String.valueOf(set(c, "praisers").size()));
        v.addProperty("is_praise", set(c, "praisers").contains(user(req)));
        v.addProperty("is_own", text(c, "sns_id").equals(text(topic, "sns_id")));
        v.addProperty("is_moderator", isModerator(text(c, "sns_id"), topic));
        v.addProperty("floor", commentsOf(text(topic, "id")).indexOf(c) + 2);
        JsonObject to = comment(text(c, "to_id"));
        if (to != null) {
            v.addProperty("to_nick", nick(text(to, "sns_id")));
            v.addProperty("to_comment", text(to, "comment"));
            v.addProperty("to_createTime", to.get("create_time").getAsLong());
        }
        JsonArray imgs = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("images")) {
            JsonObject img = e.getAsJsonObject().deepCopy();
            img.addProperty("id", c.get("id").getAsLong() * 10 + imgs.size());
            imgs.add(img);
        }
        v.add("imageList", imgs);
        if (imgs.size() > 0) {
            v.add("path", imgs.get(0).getAsJsonObject().get("path"));
        }
        return v;
    }

    private JsonObject userView(String sns) {
        JsonObject person = people.personData(sns);
        JsonObject u = new JsonObject();
        u.addProperty("sns_id", sns);
        u.addProperty("nick", nick(sns));
        u.addProperty("face", text(person, "face"));
        u.addProperty("sex", text(person, "sex").matches("\\d+") ? Integer.parseInt(text(person, "sex")) : 0);
        return u;
    }

    private String nick(String sns) {
        JsonObject u = people.personData(sns);
        return u == null ? "User " + sns : text(u, "nick");
    }

    private String tagName(JsonObject t) {
        JsonObject coterie = coteries.get(text(t, "coterie_id"));
        if (coterie != null && t.has("tag_id")) {
            for (JsonElement tag : coterie.getAsJsonArray("tags")) {
                if (text(tag.getAsJsonObject(), "id").equals(text(t, "tag_id"))) {
                    return text(tag.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    /** "path,w,h;path,w,h" as TopicImage / CommentImage objects. */
    private static JsonArray images(String info) {
        JsonArray out = new JsonArray();
        if (info != null && !info.isEmpty()) {
            for (String one : info.split(";")) {
                String[] f = one.split(",");
                JsonObject img = new JsonObject();
                img.addProperty("path", f[0]);
                img.addProperty("width", f.length > 1 ? Integer.parseInt(f[1]) : 0);
                img.addProperty("height", f.length > 2 ? Integer.parseInt(f[2]) : 0);
                out.add(img);
            }
        }
        return out;
    }

    private boolean isModerator(String sns, JsonObject topic) {
        JsonObject coterie = topic == null ? null : coteries.get(text(topic, "coterie_id"));
        if (coterie == null) {
            for (JsonObject c : coteries.values()) {
                if (set(c, "moderators").contains(sns)) {
                    return true;
                }
            }
            return false;
        }
        return set(coterie, "moderators").contains(sns);
    }

    private List<JsonObject> live() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : topics) {
            if (!flag(t, "deleted")) {
                out.add(t);
            }
        }
        return out;
    }

    private List<JsonObject> topicsWhere(String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : live()) {
            if (value != null && value.equals(text(t, key))) {
                out.add(t);
            }
        }
        return out;
    }

    private List<JsonObject> commentsOf(String topicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (text(c, "topic_id").equals(topicId) && !flag(c, "deleted")) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject topic(String id) {
        for (JsonObject t : topics) {
            if (text(t, "id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private JsonObject comment(String id) {
        for (JsonObject c : comments) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    private int praises(JsonObject t) {
        return set(t, "praisers").size();
    }

    /** A JSON array of texts as a set; adding to the set adds to the object's array. */
    private static Set<String> set(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        JsonArray array = o.getAsJsonArray(key);
        Set<String> set = new LinkedHashSet<String>() {
            @Override
            public boolean add(String s) {
                boolean added = super.add(s);
                if (added && !contains2(array, s)) {
                    array.add(s);
                }
                return added;
            }

            @Override
            public boolean remove(Object s) {
                for (int i = 0; i < array.size(); i++) {
                    if (array.get(i).getAsString().equals(s)) {
                        array.remove(i);
                    }
                }
                return super.remove(s);
            }
        };
        for (JsonElement e : array) {
            set.add(e.getAsString());
        }
        return set;
    }

    private static boolean contains2(JsonArray array, String s) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(s)) {
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> slice(List<T> list, int from, int length) {
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + length, list.size())));
    }

    private static int cursor(LocalServer.Req req) {
        String c = req.param("page_cursor");
        return c == null || c.isEmpty() || "0".equals(req.param("page_past")) ? 0 : Integer.parseInt(c);
    }

    private static int intParam(LocalServer.Req req, String key, int fallback) {
        String v = req.param(key);
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String user(LocalServer.Req req) {
        String sns = req.common("snsid");
        return sns == null ? "" : sns;
    }
}
