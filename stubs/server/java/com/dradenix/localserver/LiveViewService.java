/*
 * Keeps the live view's photos, users, campaigns, subjects, image bytes and follow pairs in maps
 * that the constructor fills once from deep copies of liveview.json, drawing each seed image and
 * storing it under the name its record points at. Every route handler is synchronized on this one
 * instance, which holds that shared state. A single counter, lastId, numbers new comments,
 * uploaded file names and pictures. new_picture accepts only a path that an upload has already
 * stored. Users are looked up among the seed photographers first, then among AccountService's
 * users.
 */
package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Local server: the live view (users' weather photos; requests of http/ugc under ugc.moji001.com/sns/json/,
 * the uploads and the image CDN), answered from the photos, users, campaigns and subjects of
 * data/liveview.json and from what users post; the logged-in user is AccountService's session user.
 * <ul>
 * <li>Timelines, each picture as OnePicture (path: the image name; world and side give the full CDN
 * URL): liveview/timeline/city (city_id, or latitude/longitude: the nearest city; newest first, paged by
 * page_past/page_cursor/page_length), timeline/city_hot (most praised first, page_no/page_size),
 * timeline/side (a city's six newest), timeline/world (all, newest first, page_no/page_size),
 * liveview/hot (all, most praised first, cursor), profile/get_friendtrends (newest of the users the
 * user follows, cursor), liveview/timeline/user (other_sns_id, or -1 for the user: LiveViewInfoResp).</li>
 * <li>liveview/get_banner: the campaign and subject banners; ranking/new_category (city_id): the
 * photographer rankings, the city one as id 3000 + city id; ranking/detail (photo_rank_id, cursor):
 * the photographers in order.</li>
 * <li>account/search_user (key_word, page_no, page_size): users whose nick holds the word.</li>
 * <li>One picture: liveview/get_picture (counts a view), get_comment (comments newest first, cursor, and
 * all likes), new_comment (comment_id -1, or the comment answered), del_comment (by its writer or the
 * picture's owner), new_like (source_id), del_picture (owner), new_report (kept). A comment is a message
 * of kind 2 to the picture's owner and to the writer of the comment answered, a like one of kind 3 to the
 * owner (MessageService); cdn.weather.example/images/pthumb/NAME is the picture the message shows.</li>
 * <li>Posting: POST the image as multipart "Image" to upload.example/sns/UploadImage (or
 * ugcup.sample-cloud.example, or .../UploadbackgroundPicture): the answer is the stored image's name as
 * text; liveview/new_picture (path = that name, message, place, labels, activity_id) answers
 * UpLoadPicResp {picture}; profile/set_info (background_url) sets the user's page background.</li>
 * <li>Following: attentionfans/addAttention and delAttention (AttentionSnsID), fans_list and
 * attention_list (snsId), other_fans_list and other_attention_list (otherSnsId): GetFansResp;
 * dynamic/getFriendDynamicList: the followed users' pictures as dynamics (type 81), fcount and, with
 * is_getuser 1, users to follow.</li>
 * <li>Campaigns and subjects: liveview/activity/detail (id, sort_type 1 most praised, else newest;
 * cursor), subject/list (cursor), subject/detail (id), subject/praise_list (subject_id, cursor),
 * subject/add_praise (subject_id).</li>
 * <li>GET {cdn host}/images/.../NAME and cdn.weather.example/images/sthumb/NAME (SearchResultFragment's thumbnails;
 * that host's simgs are SearchService's): the image's bytes (the data's photos are drawn in their colour).</li>
 * </ul>
 * Errors: rc.c 5 not logged in, 4 no such picture, comment, user or subject, 6 not the owner, 1 missing input.
 */
public class LiveViewService {
    private static final String URL = "ugc.moji001.com/sns/json/";
    static final String THUMBS = "http://cdn.weather-app.example/images/sthumb/";
    private static final String FACES = "http://cdn.weather-pics.example/images/background/";
    private static final String[] CDN_HOSTS = {"cdn.example", "cdn.weather-app.example", "cdn.picture-host.example",
            "cdn.photos.example", "cdn.photo-host.example", "cdn.photo-cdn.example", "cdn.weatherapp.example",
            "cdn.weather-pics.example", "cdn.sample-cloud.example"};

    private final AccountService account;
    private final MessageService messages;
    private final long started = System.currentTimeMillis();
    private final Map<String, JsonObject> people = new LinkedHashMap<>();
    private final Map<String, JsonObject> pictures = new LinkedHashMap<>();
    private final Map<String, JsonObject> activities = new LinkedHashMap<>();
    private final Map<String, JsonObject> subjects = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** "follower>followed" */
    private final Set<String> follows = new HashSet<>();
    private final JsonArray banners;
    private final JsonArray rankings;
    final List<JsonObject> reports = new ArrayList<>();
    private int lastId = 10000;

    LiveViewService(AccountService account, MessageService messages) {
        this.account = account;
        this.messages = messages;
        JsonObject data = LocalServer.data("liveview.json");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            String face = "face" + text(user, "sns_id") + ".png";
            images.put(face, drawn(text(user, "color")));
            user.addProperty("face", FACES + face);
            people.put(text(user, "sns_id"), user);
        }
        for (JsonElement e : data.getAsJsonArray("pictures")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("path", "p" + text(p, "id") + ".jpg");
            images.put(text(p, "path"), drawn(text(p, "mainColor")));
            p.addProperty("create_time", String.valueOf(ago(p)));
            p.addProperty("location", text(p, "city_name") + " " + text(p, "district"));
            JsonArray likes = new JsonArray();
            for (JsonElement by : p.remove("praised_by").getAsJsonArray()) {
                likes.add(like(by.getAsString(), ago(p) + 60000));
            }
            p.add("likes", likes);
            p.add("comments", new JsonArray());
            p.addProperty("browse_num", 0);
            pictures.put(text(p, "id"), p);
        }
        for (JsonElement e : data.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("back_url", FACES + "activity" + text(a, "id") + ".png");
            images.put("activity" + text(a, "id") + ".png", drawn(text(a, "color")));
            activities.put(text(a, "id"), a);
        }
        for (JsonElement e : data.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("banner_url", FACES + "subject" + text(s, "id") + ".png");
            images.put("subject" + text(s, "id") + ".png", drawn(text(s, "color")));
            s.add("praises", new JsonArray());
            subjects.put(text(s, "id"), s);
        }
        banners = data.getAsJsonArray("banners");
        rankings = data.getAsJsonArray("rankings");
    }

    void routes(LocalServer server) {
        server.route(URL + "liveview/timeline/city", false, this::cityTimeline);
        server.route(URL + "liveview/timeline/city_hot", false, this::cityHot);
        server.route(URL + "liveview/timeline/side", false, this::side);
        server.route(URL + "liveview/timeline/world", false, this::world);
        server.route(URL + "liveview/hot", false, this::hot);
        server.route(URL + "profile/get_friendtrends", false, this::friendTrends);
        server.route(URL + "liveview/timeline/user", false, this::userTimeline);
        server.route(URL + "liveview/get_banner", false, this::banners);
        server.route(URL + "liveview/ranking/new_category", false, this::rankCategories);
        server.route(URL + "liveview/ranking/detail", false, this::rankDetail);
        server.route(URL + "account/search_user", false, this::searchUser);
        server.route(URL + "liveview/get_picture", false, this::picture);
        server.route(URL + "liveview/get_comment", false, this::comments);
        server.route(URL + "liveview/new_comment", false, this::addComment);
        server.route(URL + "liveview/del_comment", false, this::deleteComment);
        server.route(URL + "liveview/new_like", false, this::like);
        server.route(URL + "liveview/del_picture", false, this::deletePicture);
        server.route(URL + "liveview/new_report", false, this::report);
        server.route(URL + "liveview/new_picture", false, this::newPicture);
        server.route(URL + "profile/set_info", false, this::setBackground);
        server.route(URL + "attentionfans/addAttention", false, req -> follow(req, true));
        server.route(URL + "attentionfans/delAttention", false, req -> follow(req, false));
        server.route(URL + "attentionfans/fans_list", false, req -> followList(req, req.param("snsId"), true));
        server.route(URL + "attentionfans/attention_list", false, req -> followList(req, req.param("snsId"), false));
        server.route(URL + "attentionfans/other_fans_list", false, req -> followList(req, req.param("otherSnsId"), true));
        server.route(URL + "attentionfans/other_attention_list", false, req -> followList(req, req.param("otherSnsId"), false));
        server.route(URL + "dynamic/getFriendDynamicList", false, this::dynamics);
        server.route(URL + "liveview/activity/detail", false, this::activity);
        server.route(URL + "liveview/subject/list", false, this::subjectList);
        server.route(URL + "liveview/subject/detail", false, this::subject);
        server.route(URL + "liveview/subject/praise_list", false, this::subjectPraises);
        server.route(URL + "liveview/subject/add_praise", false, this::praiseSubject);
        for (String upload : new String[]{"upload.example/sns/UploadImage", "ugcup.sample-cloud.example/sns/UploadImage",
                "upload.example/sns/UploadbackgroundPicture"}) {
            server.route(upload, false, this::upload);
        }
        for (String host : CDN_HOSTS) {
            server.route(host + "/images/", false, this::image);
        }
        server.route("cdn.weather.example/images/sthumb/", false, this::image);
        server.route("cdn.weather.example/images/pthumb/", false, this::image);
    }

    // ---- timelines

    private synchronized Object cityTimeline(LocalServer.Req req) {
        String city = cityOf(req);
        return cursorPage(req, sorted(p -> city.equals(text(p, "city_id")), false), false);
    }

    private synchronized Object cityHot(LocalServer.Req req) {
        String city = cityOf(req);
        return numberPage(req, sorted(p -> city.equals(text(p, "city_id")), true), false);
    }

    private synchronized Object side(LocalServer.Req req) {
        List<JsonObject> list = sorted(p -> String.valueOf(req.param("city_id")).equals(text(p, "city_id")), false);
        JsonObject out = new JsonObject();
        out.add("picture_list", onePictures(list.subList(0, Math.min(6, list.size())), viewer(req), true));
        return LocalServer.ok(out);
    }

    private synchronized Object world(LocalServer.Req req) {
        return numberPage(req, sorted(p -> true, false), true);
    }

    private synchronized Object hot(LocalServer.Req req) {
        return cursorPage(req, sorted(p -> true, true), false);
    }

    private synchronized Object friendTrends(LocalServer.Req req) {
        String me = viewer(req);
        return cursorPage(req, sorted(p -> follows.contains(me + ">" + text(p, "sns_id")), false), false);
    }

    private synchronized Object userTimeline(LocalServer.Req req) {
        String other = req.param("other_sns_id");
        String me = viewer(req);
        String owner = other == null || "-1".equals(other) ? me : other;
        JsonObject user = person(owner);
        if (user == null) {
            return owner == null ? LocalServer.fail(5, "not logged in") : LocalServer.fail(4, "no such user");
        }
        List<JsonObject> all = sorted(p -> owner.equals(text(p, "sns_id")), false);
        int from = offset(req);
        int length = number(req.param("page_length"), 20);
        JsonArray list = new JsonArray();
        for (JsonObject p : all.subList(Math.min(from, all.size()), Math.min(from + length, all.size()))) {
            JsonObject one = new JsonObject();
            one.addProperty("id", text(p, "id"));
            one.addProperty("path", text(p, "path"));
            one.addProperty("create_time", text(p, "create_time"));
            list.add(one);
        }
        JsonObject out = new JsonObject();
        out.addProperty("create_time", String.valueOf(started));
        out.addProperty("background_url", text(user, "background_url"));
        out.addProperty("picture_count", String.valueOf(all.size()));
        out.addProperty("hot_picture_count", String.valueOf(all.stream().filter(p -> p.getAsJsonArray("likes").size() >= 3).count()));
        out.addProperty("is_following", me != null && follows.contains(me + ">" + owner));
        out.addProperty("page_cursor", String.valueOf(from + list.size()));
        out.add("picture_list", list);
        return LocalServer.ok(out);
    }

    // ---- banners and rankings

    private synchronized Object banners(LocalServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject();
            JsonObject content = new JsonObject();
            JsonObject banner = new JsonObject();
            banner.addProperty("banner_type", text(b, "banner_type"));
            if (b.has("activity_id")) {
                JsonObject a = activities.get(text(b, "activity_id"));
                content.addProperty("id", text(a, "id"));
                content.addProperty("title", text(a, "title"));
                content.addProperty("remain_day", String.valueOf(daysLeft(a)));
                content.addProperty("people_num", String.valueOf(posters(a).size()));
                banner.addProperty("banner_url", text(a, "back_url"));
            } else {
                JsonObject s = subjects.get(text(b, "subject_id"));
                content.addProperty("id", text(s, "id"));
                content.addProperty("title", text(s, "title"));
                content.addProperty("modify_time", String.valueOf(ago(s)));
                banner.addProperty("banner_url", text(s, "banner_url"));
            }
            banner.add("banner_content", content);
            list.add(banner);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return LocalServer.ok(out);
    }

    private synchronized Object rankCategories(LocalServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : rankings) {
            JsonObject r = e.getAsJsonObject();
            int id = r.get("photo_rank_id").getAsInt();
            if ("city".equals(text(r, "by"))) {
                id = 3000 + number(req.param("city_id"), 0);
            }
            List<JsonObject> ranked = photographers(id);
            JsonObject category = new JsonObject();
            category.addProperty("photo_rank_id", id);
            category.addProperty("title", text(r, "title"));
            category.addProperty("face_url", ranked.isEmpty() ? null : text(ranked.get(0), "face"));
            list.add(category);
        }
        JsonObject out = new JsonObject();
        out.add("photo_rank_list", list);
        return LocalServer.ok(out);
    }

    private synchronized Object rankDetail(LocalServer.Req req) {
        String me = viewer(req);
        List<JsonObject> ranked = photographers(number(req.param("photo_rank_id"), 0));
        int from = offset(req);
        int to = Math.min(ranked.size(), from + number(req.param("page_length"), 20));
        JsonArray list = new JsonArray();
        for (int i = Math.min(from, to); i < to; i++) {
            JsonObject user = ranked.get(i);
            String id = text(user, "sns_id");
            List<JsonObject> own = sorted(p -> id.equals(text(p, "sns_id")), false);
            JsonObject one = new JsonObject();
            one.addProperty("rank", i + 1);
            one.addProperty("sns_id", id);
            one.addProperty("nick_name", text(user, "nick"));
            one.addProperty("face_url", text(user, "face"));
            one.addProperty("back_ground_url", text(user, "background_url"));
            one.addProperty("pic_num", String.valueOf(own.size()));
            one.addProperty("priase_num", String.valueOf(own.stream().mapToInt(p -> p.getAsJsonArray("likes").size()).sum()));
            one.addProperty("is_attention", me != null && follows.contains(me + ">" + id));
            list.add(one);
        }
        JsonObject out = new JsonObject();
        out.addProperty("page_cursor", String.valueOf(to));
        out.add("photographer_list", list);
        return LocalServer.ok(out);
    }

    /** The users who posted, in the order of ranking id: 3000 + city id ranks that city's posters by praise. */
    private List<JsonObject> photographers(int rankId) {
        Map<String, Integer> praise = new HashMap<>();
        Map<String, Integer> count = new HashMap<>();
        Map<String, Long> first = new HashMap<>();
        for (JsonObject p : pictures.values()) {
            if (rankId > 3000 && !String.valueOf(rankId - 3000).equals(text(p, "city_id"))) {
                continue;
            }
            String id = text(p, "sns_id");
            praise.merge(id, p.getAsJsonArray("likes").size(), Integer::sum);
            count.merge(id, 1, Integer::sum);
            first.merge(id, Long.parseLong(text(p, "create_time")), Math::min);
        }
        String by = rankId > 3000 ? "praise" : "";
        for (JsonElement e : rankings) {
            if (e.getAsJsonObject().get("photo_rank_id").getAsInt() == rankId) {
                by = text(e.getAsJsonObject(), "by");
            }
        }
        Comparator<String> order = "new".equals(by) ? Comparator.comparing(first::get, Comparator.reverseOrder())
                : "pictures".equals(by) ? Comparator.comparing(count::get, Comparator.reverseOrder())
                : Comparator.comparing(praise::get, Comparator.reverseOrder());
        List<JsonObject> out = new ArrayList<>();
        praise.keySet().stream().sorted(order.thenComparing(Comparator.naturalOrder())).forEach(id -> out.add(person(id)));
        out.removeIf(user -> user == null);
        return out;
    }

    // ---- users

    private synchronized Object searchUser(LocalServer.Req req) {
        String word = String.valueOf(req.param("key_word")).trim().toLowerCase(Locale.ROOT);
        String me = viewer(req);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : everyone()) {
            if (!word.isEmpty() && String.valueOf(text(user, "nick")).toLowerCase(Locale.ROOT).contains(word)) {
                found.add(user);
            }
        }
        int size = number(req.param("page_size"), 20);
        int from = (Math.max(1, number(req.param("page_no"), 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (JsonObject user : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            String id = text(user, "sns_id");
            JsonObject one = new JsonObject();
            one.addProperty("sns_id", Long.parseLong(id));
            one.addProperty("nick", text(user, "nick"));
            one.addProperty("face_url", text(user, "face"));
            one.addProperty("create_time", started);
            one.addProperty("type", 0);
            one.addProperty("is_followed", me != null && follows.contains(me + ">" + id));
            one.addProperty("is_fans", me != null && follows.contains(id + ">" + me));
            list.add(one);
        }
        JsonObject out = new JsonObject();
        out.add("user_list", list);
        return LocalServer.ok(out);
    }

    private synchronized Object follow(LocalServer.Req req, boolean on) {
        String me = viewer(req);
        String other = req.param("AttentionSnsID");
        if (me == null) {
            return LocalServer.fail(5, "not logged in");
        }
        if (person(other) == null || other.equals(me)) {
            return LocalServer.fail(4, "no such user");
        }
        if (on) {
            follows.add(me + ">" + other);
        } else {
            follows.remove(me + ">" + other);
        }
        return LocalServer.ok();
    }

    /** The fans (who follow snsId) or the attention list (whom snsId follows), newest follow last. */
    private synchronized Object followList(LocalServer.Req req, String snsId, boolean fans) {
        String me = viewer(req);
        String whose = snsId == null || snsId.isEmpty() ? me : snsId;
        if (whose == null) {
            return LocalServer.fail(5, "not logged in");
        }
        List<String> ids = new ArrayList<>();
        for (String f : follows) {
            String[] ab = f.split(">");
            if (fans ? ab[1].equals(whose) : ab[0].equals(whose)) {
                ids.add(fans ? ab[0] : ab[1]);
            }
        }
        ids.sort(Comparator.naturalOrder());
        int from = offset(req);
        int to = Math.min(ids.size(), from + number(req.param("page_length"), 20));
        JsonArray list = new JsonArray();
        for (String id : ids.subList(Math.min(from, to), to)) {
            JsonObject user = person(id);
            JsonObject item = new JsonObject();
            item.addProperty("snsId", id);
            item.addProperty("nickName", text(user, "nick"));
            item.addProperty("faceUrl", text(user, "face"));
            item.addProperty("sign", text(user, "sign"));
            item.addProperty("fansCount", String.valueOf(followCount(id, true)));
            item.addProperty("pictureCount", String.valueOf(sorted(p -> id.equals(text(p, "sns_id")), false).size()));
            item.addProperty("commentCount", "0");
            item.addProperty("isFollewing", me != null && follows.contains(me + ">" + id));
            item.addProperty("isFollewed", me != null && follows.contains(id + ">" + me));
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("page_cursor", String.valueOf(to));
        out.add("list", list);
        return LocalServer.ok(out);
    }

    private synchronized Object dynamics(LocalServer.Req req) {
        String me = viewer(req);
        if (me == null) {
            return LocalServer.fail(5, "not logged in");
        }
        List<JsonObject> all = sorted(p -> follows.contains(me + ">" + text(p, "sns_id")), false);
        int size = number(req.param("page_length"), 20);
        int from = (Math.max(1, number(req.param("page_no"), 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (JsonObject p : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JsonObject user = person(text(p, "sns_id"));
            JsonObject d = new JsonObject();
            d.addProperty("dynamicId", text(p, "id"));
            d.addProperty("dynamicType", 81);
            d.addProperty("type", 2);
            d.addProperty("content", text(p, "message"));
            d.addProperty("snsId", text(p, "sns_id"));
            d.addProperty("nick", text(user, "nick"));
            d.addProperty("face", text(user, "face"));
            d.addProperty("location", text(p, "location"));
            d.addProperty("createTime", Long.parseLong(text(p, "create_time")));
            d.addProperty("praiseNum", p.getAsJsonArray("likes").size());
            d.addProperty("commentNum", p.getAsJsonArray("comments").size());
            d.addProperty("isPraise", liked(p, me));
            d.addProperty("is_following", true);
            JsonArray imageList = new JsonArray();
            JsonObject image = new JsonObject();
            image.addProperty("path", text(p, "path"));
            imageList.add(image);
            d.add("imageList", imageList);
            list.add(d);
        }
        JsonArray others = new JsonArray();
        if ("1".equals(req.param("is_getuser"))) {
            for (JsonObject user : everyone()) {
                String id = text(user, "sns_id");
                if (!id.equals(me) && !follows.contains(me + ">" + id)) {
                    JsonObject u = new JsonObject();
                    u.addProperty("snsId", id);
                    u.addProperty("nick", text(user, "nick"));
                    u.addProperty("face", text(user, "face"));
                    u.addProperty("remark", text(user, "sign"));
                    u.addProperty("is_following", false);
                    others.add(u);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("fcount", followCount(me, false));
        out.add("dynamicBeanList", list);
        out.add("userBeanList", others);
        return LocalServer.ok(out);
    }

    // ---- one picture

    private synchronized Object picture(LocalServer.Req req) {
        JsonObject p = pictures.get(req.param("picture_id"));
        if (p == null) {
            return LocalServer.fail(4, "no such picture");
        }
        p.addProperty("browse_num", p.get("browse_num").getAsInt() + 1);
        JsonObject out = new JsonObject();
        out.add("picture", onePicture(p, viewer(req), false));
        return LocalServer.ok(out);
    }

    private synchronized Object comments(LocalServer.Req req) {
        JsonObject p = pictures.get(req.param("picture_id"));
        if (p == null) {
            return LocalServer.fail(4, "no such picture");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement c : p.getAsJsonArray("comments")) {
            all.add(0, c.getAsJsonObject());
        }
        int from = offset(req);
        int to = Math.min(all.size(), from + number(req.param("page_length"), 15));
        JsonArray list = new JsonArray();
        all.subList(Math.min(from, to), to).forEach(list::add);
        JsonArray likes = newestFirst(p.getAsJsonArray("likes"));
        JsonObject out = new JsonObject();
        out.addProperty("comment_count", String.valueOf(all.size()));
        out.addProperty("praise_num", String.valueOf(likes.size()));
        out.addProperty("page_cursor", String.valueOf(to));
        out.add("comment_list", list);
        out.add("like_list", likes);
        return LocalServer.ok(out);
    }

    private synchronized Object addComment(LocalServer.Req req) {
        String me = viewer(req);
        JsonObject p = pictures.get(req.param("picture_id"));
        String text = req.param("comment");
        if (me == null) {
            return LocalServer.fail(5, "not logged in");
        }
        if (p == null) {
            return LocalServer.fail(4, "no such picture");
        }
        if (text == null || text.trim().isEmpty()) {
            return LocalServer.fail(1, "comment required");
        }
        JsonObject user = person(me);
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(++lastId));
        c.addProperty("sns_id", me);
        c.addProperty("nick", text(user, "nick"));
        c.addProperty("face", text(user, "face"));
        c.addProperty("comment", text);
        c.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        JsonObject answered = comment(p, req.param("comment_id"));
        if (answered != null) {
            c.addProperty("to_nick", text(answered, "nick"));
            c.addProperty("to_comment", text(answered, "comment"));
            c.addProperty("to_createTime", text(answered, "create_time"));
        }
        p.getAsJsonArray("comments").add(c);
        JsonObject m = message(p, user, text);
        m.addProperty("source_id", text(c, "id"));
        if (answered != null) {
            m.addProperty("to_nick", text(answered, "nick"));
        }
        messages.deliver(text(p, "sns_id"), 2, m);
        if (answered != null && !text(answered, "sns_id").equals(text(p, "sns_id"))) {
            // a reply on another's photo: type 4, which its reader may not delete
            m.addProperty("type", 4);
            messages.deliver(text(answered, "sns_id"), 2, m);
        }
        JsonObject out = LocalServer.ok();
        out.add("comment", c);
        return out;
    }

    /** The message of user's comment or like (content "") on picture p, as the message centre's rows read it. */
    private static JsonObject message(JsonObject p, JsonObject user, String content) {
        JsonObject m = MessageService.from(user, content);
        m.addProperty("pic_id", text(p, "id"));
        m.addProperty("pic_path", text(p, "path"));
        m.addProperty("city_name", text(p, "city_name"));
        return m;
    }

    private synchronized Object deleteComment(LocalServer.Req req) {
        String me = viewer(req);
        JsonObject p = pictures.get(req.param("picture_id"));
        JsonObject c = p == null ? null : comment(p, req.param("comment_id"));
        if (me == null) {
            return LocalServer.fail(5, "not logged in");
        }
        if (c == null) {
            return LocalServer.fail(4, "no such comment");
        }
        if (!me.equals(text(c, "sns_id")) && !me.equals(text(p, "sns_id"))) {
            return LocalServer.fail(6, "not your comment");
        }
        p.getAsJsonArray("comments").remove(c);
        return LocalServer.ok();
    }

    private synchronized Object like(LocalServer.Req req) {
        String me = viewer(req);
        JsonObject p = pictures.get(req.param("source_id"));
        if (me == null) {
            return LocalServer.fail(5, "not logged in");
        }
        if (p == null) {
            return LocalServer.fail(4, "no such picture");
        }
        if (!liked(p, me)) {
            p.getAsJsonArray("likes").add(like(me, System.currentTimeMillis()));
            messages.deliver(text(p, "sns_id"), 3, message(p, person(me), ""));
        }
        return LocalServer.ok();
    }

    private synchronized Object deletePicture(LocalServer.Req req) {
        String me = viewer(req);
        JsonObject p = pictures.get(req.param("picture_id"));
        if (me == null) {
            return LocalServer.fail(5, "not logged in");
        }
        if (p == null) {
            return LocalServer.fail(4, "no such picture");
        }
        if (!me.equals(text(p, "sns_id"))) {
            return LocalServer.fail(6, "not your picture");
        }
        pictures.remove(text(p, "id"));
        return LocalServer.ok();
    }

    /** type 1 reports a picture (report_type: the reason), type 2 a comment. */
    private synchronized Object report(LocalServer.Req req) {
        String source = req.param("source_id");
        boolean found = "2".equals(req.param("type")) ? pictures.values().stream().anyMatch(p -> comment(p, source) != null)
                : pictures.containsKey(source);
        if (!found) {
            return LocalServer.fail(4, "no such picture or comment");
        }
        JsonObject r = new JsonObject();
        r.addProperty("source_id", req.param("source_id"));
        r.addProperty("type", req.param("type"));
        r.addProperty("report_type", req.param("report_type"));
        r.addProperty("by", viewer(req));
        reports.add(r);
        return LocalServer.ok();
    }

    // ---- posting

    private synchronized Object upload(LocalServer.Req req) {
        LocalServer.Part image = req.part("Image");
        if (image == null || image.data.length == 0) {
            return LocalServer.fail(1, "Image required");
        }
        String name = "u" + (++lastId) + "_" + (image.filename == null ? "image.jpg" : image.filename.replaceAll("[^\\w.]", "_"));
        images.put(name, image.data);
        return name;
    }

    private synchronized Object newPicture(LocalServer.Req req) {
        String me = viewer(req);
        String path = req.param("path");
        if (me == null) {
            return LocalServer.fail(5, "not logged in");
        }
        if (path == null || !images.containsKey(path)) {
            return LocalServer.fail(1, "upload the image first");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(++lastId));
        p.addProperty("sns_id", me);
        p.addProperty("path", path);
        for (String key : new String[]{"message", "location", "city_id", "district", "street", "latitude", "longitude"}) {
            p.addProperty(key, req.param(key));
        }
        p.addProperty("city_name", req.param("city"));
        p.addProperty("province_name", req.param("province"));
        p.addProperty("width", number(req.param("width"), 0));
        p.addProperty("height", number(req.param("height"), 0));
        p.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        p.addProperty("take_time", req.param("take_time"));
        JsonArray labels = new JsonArray();
        for (String label : String.valueOf(req.param("labels")).split("[,;\\s]+")) {
            if (label.matches("\\d+")) {
                labels.add(Integer.parseInt(label));
            }
        }
        p.add("label_list", labels);
        if (req.param("activity_id") != null) {
            p.addProperty("activity_id", req.param("activity_id"));
        }
        p.add("likes", new JsonArray());
        p.add("comments", new JsonArray());
        p.addProperty("browse_num", 0);
        pictures.put(text(p, "id"), p);
        JsonObject out = new JsonObject();
        out.add("picture", onePicture(p, me, false));
        return LocalServer.ok(out);
    }

    private synchronized Object setBackground(LocalServer.Req req) {
        JsonObject user = account.sessionUser(req);
        if (user == null) {
            return LocalServer.fail(5, "not logged in");
        }
        user.addProperty("background_url", req.param("background_url"));
        return LocalServer.ok();
    }

    private synchronized Object image(LocalServer.Req req) {
        byte[] bytes = images.get(req.path.substring(req.path.lastIndexOf('/') + 1));
        if (bytes == null) {
            throw new IllegalArgumentException("no image " + req.path);
        }
        return bytes;
    }

    // ---- campaigns and subjects

    private synchronized Object activity(LocalServer.Req req) {
        JsonObject a = activities.get(req.param("id"));
        if (a == null) {
            return LocalServer.fail(4, "no such campaign");
        }
        JsonObject page = cursorPage(req, sorted(p -> text(a, "id").equals(text(p, "activity_id")), "1".equals(req.param("sort_type"))), false);
        for (String key : new String[]{"title", "activity_describe", "photo_describe", "publish_nick", "wap_url", "back_url", "water_mark"}) {
            page.addProperty(key, text(a, key));
        }
        page.addProperty("start_time", String.valueOf(ago(a)));
        page.addProperty("left_day", String.valueOf(daysLeft(a)));
        page.addProperty("join_count", String.valueOf(posters(a).size()));
        page.addProperty("is_prized", a.get("is_prized").getAsBoolean());
        return page;
    }

    private synchronized Object subjectList(LocalServer.Req req) {
        List<JsonObject> all = new ArrayList<>(subjects.values());
        all.sort(Comparator.comparing(s -> -ago(s)));
        int from = offset(req);
        int to = Math.min(all.size(), from + number(req.param("page_length"), 10));
        JsonArray list = new JsonArray();
        for (JsonObject s : all.subList(Math.min(from, to), to)) {
            JsonObject one = new JsonObject();
            one.addProperty("id", text(s, "id"));
            one.addProperty("title", text(s, "title"));
            one.addProperty("banner_url", text(s, "banner_url"));
            one.addProperty("create_time", String.valueOf(ago(s)));
            list.add(one);
        }
        JsonObject out = new JsonObject();
        out.addProperty("page_cursor", String.valueOf(to));
        out.add("subject_list", list);
        return LocalServer.ok(out);
    }

    private synchronized Object subject(LocalServer.Req req) {
        JsonObject s = subjects.get(req.param("id"));
        if (s == null) {
            return LocalServer.fail(4, "no such subject");
        }
        String me = viewer(req);
        List<JsonObject> shown = new ArrayList<>();
        for (JsonElement id : s.getAsJsonArray("picture_ids")) {
            if (pictures.containsKey(id.getAsString())) {
                shown.add(pictures.get(id.getAsString()));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", text(s, "id"));
        out.addProperty("title", text(s, "title"));
        out.addProperty("content", text(s, "content"));
        out.addProperty("praise_count", s.getAsJsonArray("praises").size());
        out.addProperty("is_praise_subject", liked(s.getAsJsonArray("praises"), me));
        out.add("picture_list", onePictures(shown, me, false));
        out.add("praise_list", newestFirst(s.getAsJsonArray("praises")));
        return LocalServer.ok(out);
    }

    private synchronized Object subjectPraises(LocalServer.Req req) {
        JsonObject s = subjects.get(req.param("subject_id"));
        if (s == null) {
            return LocalServer.fail(4, "no such subject");
        }
        JsonArray all = newestFirst(s.getAsJsonArray("praises"));
        int from = offset(req);
        int to = Math.min(all.size(), from + number(req.param("page_length"), 20));
        JsonArray list = new JsonArray();
        for (int i = Math.min(from, to); i < to; i++) {
            list.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("praise_count", String.valueOf(all.size()));
        out.addProperty("page_cursor", String.valueOf(to));
        out.add("praise_list", list);
        return LocalServer.ok(out);
    }

    private synchronized Object praiseSubject(LocalServer.Req req) {
        String me = viewer(req);
        JsonObject s = subjects.get(req.param("subject_id"));
        if (me == null) {
            return LocalServer.fail(5, "not logged in");
        }
        if (s == null) {
            return LocalServer.fail(4, "no such subject");
        }
        if (!liked(s.getAsJsonArray("praises"), me)) {
            s.getAsJsonArray("praises").add(like(me, System.currentTimeMillis()));
        }
        return LocalServer.ok();
    }

    // ---- helpers

    /** The sns id of the request's logged-in user, or null. */
    private String viewer(LocalServer.Req req) {
        JsonObject user = account.sessionUser(req);
        return user == null ? null : text(user, "sns_id");
    }

    /** A seed photographer or an account user, with nick, face, sign and background_url. */
    /** A user of the community (for the forum), or null. */
    synchronized JsonObject personData(String snsId) {
        JsonObject user = person(snsId);
        return user == null ? null : user.deepCopy();
    }

    /** Whether me follows other (for the forum). */
    synchronized boolean isFollowing(String me, String other) {
        return follows.contains(me + ">" + other);
    }

    private JsonObject person(String snsId) {
        if (snsId == null) {
            return null;
        }
        JsonObject user = people.get(snsId);
        return user != null ? user : account.user(snsId);
    }

    /** A photographer of liveview.json as profile/get_info tells of them: nick, face and sign, how many they follow and their fans. */
    synchronized JsonObject photographer(String snsId) {
        JsonObject user = people.get(snsId);
        if (user == null) {
            return null;
        }
        JsonObject info = user.deepCopy();
        info.addProperty("following_count", String.valueOf(followCount(snsId, false)));
        info.addProperty("followed_count", String.valueOf(followCount(snsId, true)));
        return info;
    }

    /** How many users snsId follows, or (fans) how many follow snsId. */
    private long followCount(String snsId, boolean fans) {
        return follows.stream().filter(f -> fans ? f.endsWith(">" + snsId) : f.startsWith(snsId + ">")).count();
    }

    private List<JsonObject> everyone() {
        List<JsonObject> all = new ArrayList<>(people.values());
        all.addAll(account.users());
        return all;
    }

    /** The city_id asked for, or the nearest city of cities.json to latitude/longitude. */
    private static String cityOf(LocalServer.Req req) {
        String city = req.param("city_id");
        if ((city == null || city.isEmpty()) && req.param("latitude") != null && req.param("longitude") != null) {
            JsonObject nearest = LbsService.nearest(Double.parseDouble(req.param("latitude")), Double.parseDouble(req.param("longitude")));
            city = nearest == null ? "" : text(nearest, "id");
        }
        return String.valueOf(city);
    }

    private List<JsonObject> sorted(Predicate<JsonObject> which, boolean byPraise) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : pictures.values()) {
            if (which.test(p)) {
                list.add(p);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparing(p -> -Long.parseLong(text(p, "create_time")));
        list.sort(byPraise ? Comparator.<JsonObject>comparingInt(p -> -p.getAsJsonArray("likes").size()).thenComparing(newest) : newest);
        return list;
    }

    /** page_past 0 starts over; otherwise page_cursor is the offset the last page ended at. */
    private static int offset(LocalServer.Req req) {
        return "0".equals(req.param("page_past")) ? 0 : number(req.param("page_cursor"), 0);
    }

    private JsonObject cursorPage(LocalServer.Req req, List<JsonObject> all, boolean fullPath) {
        int from = Math.min(offset(req), all.size());
        int to = Math.min(all.size(), from + number(req.param("page_length"), 20));
        JsonObject out = new JsonObject();
        out.addProperty("page_cursor", String.valueOf(to));
        out.add("picture_list", onePictures(all.subList(from, to), viewer(req), fullPath));
        return LocalServer.ok(out);
    }

    private JsonObject numberPage(LocalServer.Req req, List<JsonObject> all, boolean fullPath) {
        int size = number(req.param("page_size"), 20);
        int from = Math.min(all.size(), (Math.max(1, number(req.param("page_no"), 1)) - 1) * size);
        JsonObject out = new JsonObject();
        out.add("picture_list", onePictures(all.subList(from, Math.min(all.size(), from + size)), viewer(req), fullPath));
        return LocalServer.ok(out);
    }

    private JsonArray onePictures(List<JsonObject> list, String viewer, boolean fullPath) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            out.add(onePicture(p, viewer, fullPath));
        }
        return out;
    }

    /** The picture as the app's OnePicture, praise state for viewer. */
    private JsonObject onePicture(JsonObject p, String viewer, boolean fullPath) {
        JsonObject one = new JsonObject();
        for (String key : new String[]{"id", "sns_id", "message", "create_time", "location", "latitude", "longitude",
                "province_name", "city_name", "city_id", "district", "street", "mainColor"}) {
            one.addProperty(key, text(p, key));
        }
        one.addProperty("path", (fullPath ? THUMBS : "") + text(p, "path"));
        one.addProperty("width", p.has("width") ? p.get("width").getAsInt() : 0);
        one.addProperty("height", p.has("height") ? p.get("height").getAsInt() : 0);
        JsonObject user = person(text(p, "sns_id"));
        one.addProperty("user_id", text(p, "sns_id"));
        one.addProperty("nick", text(user, "nick"));
        one.addProperty("face", text(user, "face"));
        one.addProperty("praise_num", p.getAsJsonArray("likes").size());
        one.addProperty("is_praise", liked(p, viewer));
        one.addProperty("comment_num", String.valueOf(p.getAsJsonArray("comments").size()));
        one.addProperty("browse_num", String.valueOf(p.get("browse_num").getAsInt()));
        one.add("label_list", p.has("label_list") ? p.get("label_list") : new JsonArray());
        return one;
    }

    private JsonObject like(String snsId, long time) {
        JsonObject user = person(snsId);
        JsonObject like = new JsonObject();
        like.addProperty("sns_id", snsId);
        like.addProperty("user_id", snsId);
        like.addProperty("nick", text(user, "nick"));
        like.addProperty("face", text(user, "face"));
        like.addProperty("create_time", String.valueOf(time));
        like.addProperty("type", "1");
        return like;
    }

    private static boolean liked(JsonObject picture, String snsId) {
        return liked(picture.getAsJsonArray("likes"), snsId);
    }

    private static boolean liked(JsonArray likes, String snsId) {
        for (JsonElement l : likes) {
            if (snsId != null && snsId.equals(text(l.getAsJsonObject(), "sns_id"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray newestFirst(JsonArray list) {
        JsonArray reversed = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            reversed.add(list.get(i));
        }
        return reversed;
    }

    private static JsonObject comment(JsonObject picture, String id) {
        for (JsonElement c : picture.getAsJsonArray("comments")) {
            if (text(c.getAsJsonObject(), "id").equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private Set<String> posters(JsonObject activity) {
        Set<String> who = new HashSet<>();
        for (JsonObject p : pictures.values()) {
            if (text(activity, "id").equals(text(p, "activity_id"))) {
                who.add(text(p, "sns_id"));
            }
        }
        return who;
    }

    private long daysLeft(JsonObject activity) {
        long end = ago(activity) + activity.get("days").getAsLong() * 86400000L;
        return Math.max(0, (end - System.currentTimeMillis()) / 86400000L);
    }

    /** The time of a data item given as minutes before the server started. */
    private long ago(JsonObject item) {
        return started - item.get("minutes_ago").getAsLong() * 60000L;
    }

    /** A 16x12 picture in one colour (#AARRGGBB), as PNG: how the data's photos look. */
    private static byte[] drawn(String color) {
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_ARGB);
        int argb = (int) Long.parseLong(color.substring(1), 16);
        for (int y = 0; y < 12; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, new Color(argb, true).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int number(String s, int orElse) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return orElse;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
