package com.dradenix.localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local server: the profile and home page of the me/ screens beside the account calls of
 * {@link AccountService}, whose users they read, and the mall's product review.
 * <ul>
 * <li>ugc.moji001.com/sns/json/profile/get_info (other_sns_id): GetUserInfoResp of that user, an account or
 * a photographer of the live view (nick, face, sex, sign, birth, city, background_url, following_count,
 * followed_count); rc.c 4 if none.</li>
 * <li>profile/user_report (to_sns_id; common snsid): the report is kept.</li>
 * <li>ugcup.service.example/sns/UploadUserFace and upload.weather.example/sns/UploadbackgroundPicture
 * (multipart Image): the picture is kept; answers its name, served under
 * cdn.example/images/sns_user_face/ (the app stores that URL with set_info).</li>
 * <li>ugc.service.example/sns/RetrievePassword?account=: "0" when an account has that email (a reset
 * mail is noted, {@link LocalServer#resetMails}), "2" when none, "1" without an address.</li>
 * <li>mall.example/toapp/addcomment (orderId, title, content, score 1-5, imgsUrl, userId, userName): the review
 * is kept ({@link LocalServer#reviews}); no content or a score out of range gets rc.c 1.
 * shareup.example/share/AirUp (Image_name): answers the URL the photo gets.</li>
 * <li>help.weather-app.example/PATH: the help pages, an HTML page titled by PATH.</li>
 * </ul>
 */
public class ProfileService {
    private static final String[] INFO = {"nick", "face", "sex", "sign", "birth", "city", "background_url",
            "following_count", "followed_count"};

    private final AccountService account;
    /** The live view, whose photographers have no account (LocalServer hands it on). */
    LiveViewService liveView;
    private final Map<String, byte[]> pictures = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<String> resetMails = new ArrayList<>();
    final List<JsonObject> reviews = new ArrayList<>();
    private int lastId;

    ProfileService(AccountService account) {
        this.account = account;
    }

    void routes(LocalServer server) {
        server.route("ugc.moji001.com/sns/json/profile/get_info", false, this::info);
        server.route("ugc.moji001.com/sns/json/profile/user_report", false, this::report);
        server.route("ugcup.service.example/sns/UploadUserFace", false, this::picture);
        server.route("upload.weather.example/sns/UploadbackgroundPicture", false, this::picture);
        server.route("cdn.example/images/sns_user_face/", false, req -> pictures.get(req.path.substring(req.path.lastIndexOf('/') + 1)));
        server.route("ugc.service.example/sns/RetrievePassword", false, this::retrievePassword);
        server.route("mall.example/toapp/addcomment", false, this::review);
        server.route("shareup.example/share/AirUp", false, req -> "http://shareup.example/images/" + (++lastId) + "_" + req.param("Image_name"));
        server.route("help.weather-app.example/", false, req -> "<html><head><title>Help " + req.path
                + "</title></head><body><p>Help " + req.path + "</p></body></html>");
    }

    private Object info(LocalServer.Req req) {
        String id = req.param("other_sns_id");
        JsonObject user = id == null ? null : account.user(id);
        if (id != null && user == null) {
            user = liveView.photographer(id);
        }
        if (user == null) {
            return LocalServer.fail(4, "no such account");
        }
        JsonObject out = LocalServer.ok();
        for (String field : INFO) {
            if (user.has(field)) {
                out.add(field, user.get(field));
            }
        }
        return out;
    }

    private synchronized Object report(LocalServer.Req req) {
        JsonObject report = new JsonObject();
        report.addProperty("from", req.common("snsid"));
        report.addProperty("to", req.param("to_sns_id"));
        reports.add(report);
        return LocalServer.ok();
    }

    private synchronized Object picture(LocalServer.Req req) {
        LocalServer.Part image = req.part("Image");
        String name = (++lastId) + "_" + image.filename;
        pictures.put(name, image.data);
        return name;
    }

    private synchronized Object retrievePassword(LocalServer.Req req) {
        String address = req.query("account");
        if (address == null || address.isEmpty()) {
            return "1";
        }
        if (account.users().stream().noneMatch(u -> u.has("email") && address.equals(u.get("email").getAsString()))) {
            return "2";
        }
        resetMails.add(address);
        return "0";
    }

    private synchronized Object review(LocalServer.Req req) {
        String content = req.param("content");
        int score = Integer.parseInt(req.param("score"));
        if (content == null || content.isEmpty() || score < 1 || score > 5) {
            return LocalServer.fail(1, "a review needs a text and a score of 1 to 5");
        }
        JsonObject review = new JsonObject();
        for (String field : new String[]{"orderId", "userId", "userName", "title", "content", "score", "imgsUrl"}) {
            review.addProperty(field, req.param(field));
        }
        reviews.add(review);
        return LocalServer.ok();
    }
}
