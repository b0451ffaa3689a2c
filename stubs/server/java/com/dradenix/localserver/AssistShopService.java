package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Local server: the assistant shop (xm.weather.example) from the avatars, banners and voices of
 * stubs/server/data/assist.json and the use counts users send.
 * <ul>
 * <li>json/bannerList: the banners, each opening its avatar's dialog; json/officialAvatarList and
 * json/starAvatarList (pageNo): the avatars of each tab in pages of 10; json/suit/suitList: every avatar
 * for the suit picker of the weather page; json/voice/voiceList: the voice packs, one page (pageNextNo -1).</li>
 * <li>json/updateUseCount and json/suit/updateUseCount (avatarId): one more use of that avatar.</li>
 * <li>An avatar's zip (xm.weather.example/avatar/{id}.zip) holds what the app's avatar code reads: the
 * config avatar_{id}.csv ("file,destX,destY,index,srcX,width,height" a line), the sheet {id}_1.png it is
 * cut from and avatarDefault_{id}.png; the pictures are plain coloured PNGs. A voice pack
 * (xm.weather.example/voice/{id}.zip) holds the broadcast's clips, and a trial clip is one clip
 * (xm.weather.example/trial/{id}.mp3); the clips are VoiceService's silent frames.</li>
 * </ul>
 */
public class AssistShopService {
    private static final String HOST = "http://xm.weather.example/";
    private static final int PAGE = 10;
    private final JsonObject data = LocalServer.data("assist.json");
    private final Map<Integer, Integer> uses = new HashMap<>();

    void routes(LocalServer server) {
        server.route("xm.weather.example/json/bannerList", false, req -> banners());
        server.route("xm.weather.example/json/officialAvatarList", false, req -> avatars("official", req));
        server.route("xm.weather.example/json/starAvatarList", false, req -> avatars("star", req));
        server.route("xm.weather.example/json/suit/suitList", false, req -> suits());
        server.route("xm.weather.example/json/voice/voiceList", false, req -> voices());
        server.route("xm.weather.example/json/updateUseCount", false, this::use);
        server.route("xm.weather.example/json/suit/updateUseCount", false, this::use);
        server.route("xm.weather.example/avatar/", false, req -> avatarZip(id(req.path)));
        server.route("xm.weather.example/voice/", false, req -> voiceZip());
        server.route("xm.weather.example/trial/", false, req -> VoiceService.clip(req.path));
        server.route("xm.weather.example/img/", false, req -> FeedService.png(req.path.hashCode()));
    }

    private static int id(String path) {
        return Integer.parseInt(path.replaceAll("\\D", ""));
    }

    private synchronized int useNum(JsonObject avatar) {
        return avatar.get("useNum").getAsInt() + uses.getOrDefault(avatar.get("id").getAsInt(), 0);
    }

    private JsonObject avatar(int id) {
        for (JsonElement e : data.getAsJsonArray("avatars")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An AvatarInfo as the shop reads it. */
    private JsonObject info(JsonObject avatar) {
        int id = avatar.get("id").getAsInt();
        int voiceId = avatar.get("voiceId").getAsInt();
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("name", avatar.get("name").getAsString());
        info.addProperty("avatarName", avatar.get("name").getAsString());
        info.addProperty("prefix", String.valueOf(id));
        info.addProperty("type", 0);
        info.addProperty("sex", avatar.get("sex").getAsInt());
        info.addProperty("details", avatar.get("details").getAsString());
        info.addProperty("useNum", useNum(avatar));
        info.addProperty("rankDetail", avatar.get("rank").getAsInt());
        info.addProperty("faceurl", HOST + "img/face" + id + ".png");
        info.addProperty("bkurl", HOST + "img/back" + id + ".png");
        info.addProperty("cardurl", HOST + "img/card" + id + "a.png," + HOST + "img/card" + id + "b.png");
        info.addProperty("durl", HOST + "avatar/" + id + ".zip");
        info.addProperty("avatarDownUrl", HOST + "avatar/" + id + ".zip");
        info.addProperty("voiceId", voiceId);
        info.addProperty("voiceUrl", voiceId == 1 ? "" : HOST + "voice/" + voiceId + ".zip");
        info.addProperty("trialUrl", HOST + "trial/" + voiceId + ".mp3");
        info.addProperty("strartDate", "");
        info.addProperty("endDate", "");
        return info;
    }

    private Object banners() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject banner = new JsonObject();
            banner.addProperty("id", b.get("id").getAsInt());
            banner.addProperty("bannerUrl", HOST + "img/banner" + b.get("id").getAsInt() + ".png");
            banner.addProperty("jumpUrl", "");
            banner.addProperty("jumpType", 0);
            banner.addProperty("avatarId", b.get("avatarId").getAsInt());
            banner.add("avatarData", info(avatar(b.get("avatarId").getAsInt())));
            list.add(banner);
        }
        JsonObject out = LocalServer.ok();
        out.add("xls", list);
        return out;
    }

    private Object avatars(String tab, LocalServer.Req req) {
        int page = req.param("pageNo") == null ? 1 : Integer.parseInt(req.param("pageNo"));
        JsonArray all = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("avatars")) {
            if (e.getAsJsonObject().get("list").getAsString().equals(tab)) {
                all.add(info(e.getAsJsonObject()));
            }
        }
        JsonArray xls = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            xls.add(all.get(i));
        }
        JsonObject out = LocalServer.ok();
        out.add("xls", xls);
        out.addProperty("pageNextNo", page * PAGE < all.size() ? page + 1 : 0);
        return out;
    }

    private Object suits() {
        JsonArray xls = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("avatars")) {
            xls.add(info(e.getAsJsonObject()));
        }
        JsonObject out = LocalServer.ok();
        out.add("xls", xls);
        out.addProperty("isShowMore", true);
        return out;
    }

    private Object voices() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("voices")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject voice = new JsonObject();
            voice.addProperty("id", v.get("id").getAsInt());
            voice.addProperty("name", v.get("name").getAsString());
            voice.addProperty("key", "voice" + v.get("id").getAsInt());
            voice.addProperty("sex", v.get("sex").getAsInt());
            voice.addProperty("useNum", v.get("useNum").getAsInt());
            voice.addProperty("imgUrl", HOST + "img/voice" + v.get("id").getAsInt() + ".png");
            list.add(voice);
        }
        JsonObject out = LocalServer.ok();
        out.add("voiceList", list);
        out.addProperty("pageNextNo", -1);   // one page: the voice list's reader takes -1 as its last
        return out;
    }

    private synchronized Object use(LocalServer.Req req) {
        JsonObject avatar = avatar(Integer.parseInt(req.param("avatarId")));
        if (avatar == null) {
            return LocalServer.fail(1, "no avatar " + req.param("avatarId"));
        }
        uses.merge(avatar.get("id").getAsInt(), 1, Integer::sum);
        return LocalServer.ok();
    }

    /** The avatar's config, its sheet of two parts side by side and its default picture. */
    static byte[] avatarZip(int id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String config = "body_" + id + ".png,0,40,1,0,48,32\nhead_" + id + ".png,0,0,1,48,48,32\n";
            add(zip, "avatar_" + id + ".csv", config.getBytes(StandardCharsets.UTF_8));
            add(zip, id + "_1.png", FeedService.png(id * 31, 96, 32));
            add(zip, "avatarDefault_" + id + ".png", FeedService.png(id * 31, 48, 64));
        }
        return bytes.toByteArray();
    }

    /** The broadcast's clips of the voice. */
    private byte[] voiceZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement e : data.getAsJsonArray("voice_clips")) {
                add(zip, e.getAsString() + ".mp3", VoiceService.clip(e.getAsString()));
            }
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }
}
