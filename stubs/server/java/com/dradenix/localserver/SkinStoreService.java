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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Local server: the widget skin shop (skinshop, http/skinstore, http/skinpay, http/cdn SkinKindXmlRequest),
 * from data/skinshop.json and what users do: comments, praises, orders, downloads. Lists are XML with the
 * skins ranked From..To (1-based, both included); past the end they answer the empty result
 * {@code <status rc="2" msg="空结果集"/>}, as the app tests.
 * <ul>
 * <li>GET skinstore.example/skin/: NewestSkinList, HotestSkinList, hotListSkin [Type 0 free, 1 paid] (most
 * downloaded first), SkinListByClassID [ClassID], TopRecommendSkin [recommendid], SkinSearch [SkinName];
 * data/xml/skin/skinstore/authorNewPaySkinList-AUTHOR-FROM-TO.xml (the author, then his skins);
 * AuthorList [From, To]; AuthorPraise [AuthorID]: the author's praises after this one; SkinDetail
 * [SkinID]; AuthorSkinList [AuthorID] (JSON); SkinBanner and SkinPush [id]: the discover banner and a
 * push's content; SkinStatus: 0.</li>
 * <li>Comments: SkinCommentList [SkinID, PageIndex..PageSize] newest first with totalCount;
 * SkinVoteComment and SkinVoteReply answer 0 when posted, 1 when the Encryption (the app's MD5 of its
 * fields) is wrong or the text empty, 22 for the same text again; SkinVoteReport 0; SkinVoteDelete 0 when
 * the comment is the SnsID's, 1 otherwise.</li>
 * <li>SkinDownload [SkinID]: the skin package (zip): verify.xml, then setting.xml and the backgrounds encrypted
 * with the skin format's DES key as the app's DesCipher reads them; counts a download. img/NAME.png: the
 * pictures, on this server (Picasso is not reached by ServerConfig).</li>
 * <li>Orders (skinpay/json): order_info [sns_id, skin_id]: a new order to pay (rc.c 2 when bought, 1
 * without a user), check_order, pay_result [order_no, result_code]: 9000 (paid) makes the skin the
 * user's. payload.app.example/skinpay: getAllHasPaySkinList.action ("" = sns id, XML), getPaySkinList.action
 * (JSON skinBeans), applyValid.action [SkinID]: 0 when free or bought (the request names no user), 3
 * when not bought.</li>
 * <li>blankhost/data/xml/skin/skinstore/skinKind.xml: the categories; blankhost/skin/UpdateAPKDownloadCount: ok.</li>
 * </ul>
 */
public class SkinStoreService {
    private static final String HOST = "skinstore.example/";
    private static final String PAY = "payload.app.example/skinpay/";
    static final String EMPTY = "<status rc=\"2\" msg=\"空结果集\"/>";
    private static final String[] RESOLUTIONS = {"800*1280", "720*1184", "720*1280", "640*960", "540*960", "480*854", "480*800"};

    private final JsonObject data = LocalServer.data("skinshop.json");
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, Set<String>> bought = new HashMap<>();
    private int lastId = 0;

    void routes(LocalServer server) {
        server.route(HOST + "skin/NewestSkinList", false, req -> list(req, s -> true, Comparator.comparing((JsonObject s) -> text(s, "publishTime")).reversed()));
        server.route(HOST + "skin/HotestSkinList", false, req -> list(req, s -> true, byDownloads()));
        server.route(HOST + "skin/hotListSkin", false, req -> list(req, s -> text(s, "payType").equals("1".equals(req.query("Type")) ? "1" : "0"), byDownloads()));
        server.route(HOST + "skin/SkinListByClassID", false, req -> list(req, s -> text(s, "classId").equals(req.query("ClassID")), byDownloads()));
        server.route(HOST + "skin/TopRecommendSkin", false, req -> list(req, s -> recommended(req.query("recommendid"), text(s, "id")), byDownloads()));
        server.route(HOST + "skin/SkinSearch", false, req -> list(req, s -> text(s, "name").toLowerCase().contains(String.valueOf(req.query("SkinName")).toLowerCase()), byDownloads()));
        server.route(HOST + "data/xml/skin/skinstore/", false, this::authorSkins);
        server.route(HOST + "skin/AuthorList", false, this::authors);
        server.route(HOST + "skin/AuthorPraise", false, this::praise);
        server.route(HOST + "skin/SkinDetail", false, req -> skinXml(skin(req.query("SkinID"))));
        server.route(HOST + "skin/AuthorSkinList", false, this::authorSkinsJson);
        server.route(HOST + "skin/SkinBanner", false, req -> banner(data.getAsJsonObject("banner")));
        server.route(HOST + "skin/SkinPush", false, req -> push(data.getAsJsonObject("pushes").getAsJsonObject(req.query("id"))));
        server.route(HOST + "skin/SkinStatus", false, req -> "0");
        server.route(HOST + "skin/SkinCommentList", false, this::comments);
        server.route(HOST + "skin/SkinVoteComment", false, req -> comment(req, false));
        server.route(HOST + "skin/SkinVoteReply", false, req -> comment(req, true));
        server.route(HOST + "skin/SkinVoteReport", false, req -> "0");
        server.route(HOST + "skin/SkinVoteDelete", false, this::deleteComment);
        server.route(HOST + "skin/SkinDownload", false, this::download);
        server.route(HOST + "img/", false, req -> picture(req.path));
        server.route(HOST + "skinpay/json/order_info", false, this::orderInfo);
        server.route(HOST + "skinpay/json/check_order", false, req -> LocalServer.ok());
        server.route(HOST + "skinpay/json/pay_result", false, this::payResult);
        server.route(PAY + "skinuserorder/getAllHasPaySkinList.action", false, this::boughtIds);
        server.route(PAY + "skin/getPaySkinList.action", false, this::boughtSkins);
        server.route(PAY + "skinuserapply/applyValid.action", false, this::applyValid);
        server.route("blankhost/data/xml/skin/skinstore/skinKind.xml", false, req -> categories());
        server.route("blankhost/skin/UpdateAPKDownloadCount", false, req -> LocalServer.ok());
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Comparator<JsonObject> byDownloads() {
        return Comparator.comparing((JsonObject s) -> Integer.parseInt(text(s, "downNumber"))).reversed();
    }

    private List<JsonObject> skins() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("skins")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject skin(String id) {
        return skins().stream().filter(s -> text(s, "id").equals(id)).findFirst().orElseThrow(() -> new IllegalArgumentException("no skin " + id));
    }

    private JsonObject author(String id) {
        for (JsonElement e : data.getAsJsonArray("authors")) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no author " + id);
    }

    private boolean recommended(String recommendId, String skinId) {
        for (JsonElement e : data.getAsJsonArray("recommends")) {
            JsonObject r = e.getAsJsonObject();
            if (text(r, "id").equals(recommendId) && r.getAsJsonArray("skins").toString().contains("\"" + skinId + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static String image(String name) {
        return LocalServer.baseUrl() + "/" + HOST + "img/" + name + ".png";
    }

    /** A skin as the app's parsers read it. */
    private synchronized String skinXml(JsonObject s) {
        String id = text(s, "id");
        StringBuilder xml = new StringBuilder("<Skin commentNum=\"" + comments(id).size() + "\"><SkinId>" + id + "</SkinId><Name>" + esc(text(s, "name"))
                + "</Name><Author>" + esc(text(author(text(s, "authorId")), "name")) + "</Author><DownNumber>" + text(s, "downNumber")
                + "</DownNumber><Rating>" + text(s, "rating") + "</Rating><PublishTime>" + text(s, "publishTime") + "</PublishTime><SkinSize>"
                + text(s, "size") + "</SkinSize><SkinIconAddress url=\"" + image("skin" + id) + "\" width=\"360\" height=\"240\"/><SkinZipAddress>http://"
                + HOST + "skin/SkinDownload?SkinID=" + id + "</SkinZipAddress>");
        for (int i = 1; i <= 3; i++) {
            xml.append("<SkinImage").append(i).append(" url=\"").append(image("skin" + id + "_" + i)).append("\" width=\"480\" height=\"800\"/>");
        }
        return xml.append("<SkinDetailInfo>").append(esc(text(s, "description"))).append("</SkinDetailInfo><PayType>").append(text(s, "payType"))
                .append("</PayType><Price>").append(text(s, "price")).append("</Price><SkinEnginVersion>").append(text(s, "engine"))
                .append("</SkinEnginVersion><SkinShowType>").append(text(s, "showType")).append("</SkinShowType><AuthorId>").append(text(s, "authorId"))
                .append("</AuthorId><AuthorType>1</AuthorType></Skin>").toString();
    }

    /** The skins ranked From..To after filter and order, or the empty result. */
    private String list(LocalServer.Req req, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> all = new ArrayList<>(skins());
        all.removeIf(filter.negate());
        all.sort(order);
        return range(all, Integer.parseInt(req.query("From")), Integer.parseInt(req.query("To")), "");
    }

    private String range(List<JsonObject> skins, int from, int to, String head) {
        StringBuilder xml = new StringBuilder();
        for (int i = Math.max(from, 1); i <= Math.min(to, skins.size()); i++) {
            xml.append(skinXml(skins.get(i - 1)));
        }
        return xml.length() == 0 && head.isEmpty() ? EMPTY : "<skins>" + head + xml + "</skins>";
    }

    private synchronized String authorSkins(LocalServer.Req req) {
        String[] parts = req.path.replaceAll(".*authorNewPaySkinList-|\\.xml$", "").split("-");
        JsonObject a = author(parts[0]);
        List<JsonObject> skins = new ArrayList<>(skins());
        skins.removeIf(s -> !text(s, "authorId").equals(parts[0]));
        skins.sort(byDownloads());
        String head = "<author><name>" + esc(text(a, "name")) + "</name><skinNum>" + skins.size() + "</skinNum><totalDownload>" + downloads(parts[0])
                + "</totalDownload><desc>" + esc(text(a, "desc")) + "</desc><love>" + text(a, "love") + "</love></author>";
        return range(skins, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), head);
    }

    private int downloads(String authorId) {
        return skins().stream().filter(s -> text(s, "authorId").equals(authorId)).mapToInt(s -> Integer.parseInt(text(s, "downNumber"))).sum();
    }

    /** The authors, most downloaded first, with the number of their skins under the tag of each screen size. */
    private synchronized String authors(LocalServer.Req req) {
        List<JsonObject> authors = new ArrayList<>();
        data.getAsJsonArray("authors").forEach(e -> authors.add(e.getAsJsonObject()));
        authors.sort(Comparator.comparing((JsonObject a) -> downloads(text(a, "id"))).reversed());
        StringBuilder xml = new StringBuilder("<authors>");
        for (int i = Integer.parseInt(req.query("From")); i <= Math.min(Integer.parseInt(req.query("To")), authors.size()); i++) {
            JsonObject a = authors.get(i - 1);
            String id = text(a, "id");
            long count = skins().stream().filter(s -> text(s, "authorId").equals(id)).count();
            xml.append("<author id=\"").append(id).append("\" name=\"").append(esc(text(a, "name"))).append("\" desc=\"").append(esc(text(a, "desc")))
                    .append("\" icon=\"").append(image("author" + id)).append("\" totalCount=\"").append(count).append("\" totalDownload=\"")
                    .append(downloads(id)).append("\">");
            for (String size : new String[]{"240x320", "240x400", "320x480", "480x800", "480x854", "540x960", "640x960", "600x1024", "720x1280", "720x1184", "800x1280"}) {
                xml.append("<r").append(size).append('>').append(count).append("</r").append(size).append('>');
            }
            xml.append("</author>");
        }
        return xml.append("</authors>").toString();
    }

    private synchronized String praise(LocalServer.Req req) {
        JsonObject a = author(req.query("AuthorID"));
        a.addProperty("love", Integer.parseInt(text(a, "love")) + 1);
        return text(a, "love");
    }

    private synchronized Object authorSkinsJson(LocalServer.Req req) {
        JsonObject out = new JsonObject();
        out.addProperty("authorId", req.query("AuthorID"));
        out.addProperty("authorType", req.query("AuthorType"));
        JsonArray list = new JsonArray();
        for (JsonObject s : skins()) {
            if (!text(s, "authorId").equals(req.query("AuthorID"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("downNumber", text(s, "downNumber"));
            item.addProperty("publishTime", text(s, "publishTime"));
            item.addProperty("score", text(s, "rating"));
            item.addProperty("skinShowType", text(s, "showType"));
            item.addProperty("commentNum", String.valueOf(comments(text(s, "id")).size()));
            JsonObject skin = new JsonObject();
            for (String[] k : new String[][]{{"description", "description"}, {"id", "id"}, {"name", "name"}, {"payType", "payType"}, {"price", "price"}, {"size", "size"}, {"skinVersion", "engine"}}) {
                skin.addProperty(k[0], text(s, k[1]));
            }
            skin.addProperty("downUrl", "http://" + HOST + "skin/SkinDownload?SkinID=" + text(s, "id"));
            item.add("skin", skin);
            JsonArray images = new JsonArray();
            for (String[] img : new String[][]{{"1", ""}, {"21", "_1"}, {"22", "_2"}, {"23", "_3"}}) {
                JsonObject image = new JsonObject();
                image.addProperty("type", img[0]);
                image.addProperty("path", image("skin" + text(s, "id") + img[1]));
                image.addProperty("width", img[0].equals("1") ? "360" : "480");
                image.addProperty("height", img[0].equals("1") ? "240" : "800");
                images.add(image);
            }
            item.add("skinImage", images);
            list.add(item);
        }
        out.add("skinList", list);
        return out;
    }

    /** The banner or push content as util.SkinXmlParser.parseSkinInfo reads it. */
    private synchronized String banner(JsonObject b) {
        JsonObject left = b.getAsJsonObject("left");
        JsonObject a = author(text(b, "authorId"));
        String id = text(a, "id");
        return "<banner><left type=\"" + text(left, "type") + "\" backurl=\"" + image("banner_left") + "\" desc=\"" + esc(text(left, "desc"))
                + "\" recommendid=\"" + text(left, "recommendid") + "\" width=\"700\" height=\"350\" wapUrl=\"" + esc(text(left, "wapUrl")) + "\" title=\""
                + esc(text(left, "title")) + "\" content=\"" + esc(text(left, "content")) + "\"/><right backurl=\"" + image("banner_right") + "\" desc=\""
                + esc(text(b.getAsJsonObject("right"), "desc")) + "\" width=\"700\" height=\"350\"/><author authorId=\"" + id + "\" suitSkinNum=\""
                + skins().stream().filter(s -> text(s, "authorId").equals(id)).count() + "\" authorIcon=\"" + image("author" + id) + "\" authorName=\""
                + esc(text(a, "name")) + "\" authorDesc=\"" + esc(text(a, "desc")) + "\" authorDownCount=\"" + downloads(id) + "\"/>" + skinXml(skin(text(b, "skin")))
                + "</banner>";
    }

    private synchronized String push(JsonObject p) {
        String skin = p.has("skin") ? skinXml(skin(text(p, "skin"))) : "";
        return "<push><left type=\"" + text(p, "type") + "\" backurl=\"" + image("banner_left") + "\" desc=\"" + esc(text(p, "desc")) + "\" recommendid=\""
                + text(p, "recommendid") + "\" width=\"700\" height=\"350\" title=\"" + esc(text(p, "title")) + "\" content=\"" + esc(text(p, "content"))
                + "\"/>" + skin + "</push>";
    }

    private JsonArray comments(String skinId) {
        JsonObject all = data.getAsJsonObject("comments");
        if (!all.has(skinId)) {
            all.add(skinId, new JsonArray());
        }
        return all.getAsJsonArray(skinId);
    }

    private synchronized String comments(LocalServer.Req req) {
        JsonArray all = comments(req.query("SkinID"));
        StringBuilder xml = new StringBuilder("<comments totalCount=\"" + all.size() + "\">");
        int from = Integer.parseInt(req.query("PageIndex"));
        int to = Integer.parseInt(req.query("PageSize"));
        for (int i = from; i <= Math.min(to, all.size()); i++) {
            JsonObject c = all.get(all.size() - i).getAsJsonObject();
            xml.append("<comment><commentId>").append(text(c, "id")).append("</commentId><UserId>").append(text(c, "userid")).append("</UserId><SnsID>")
                    .append(text(c, "snsid")).append("</SnsID><NickName>").append(esc(text(c, "nick"))).append("</NickName><FaceURL>").append(esc(text(c, "face")))
                    .append("</FaceURL><Content>").append(esc(text(c, "content"))).append("</Content><VoteScore>").append(text(c, "score"))
                    .append("</VoteScore><Timestamp>").append(text(c, "time")).append("</Timestamp></comment>");
        }
        return xml.append("</comments>").toString();
    }

    /** A comment (or a reply, its text after "Reply NICK,:") when the app's MD5 of its fields checks out. */
    private synchronized String comment(LocalServer.Req req, boolean reply) throws Exception {
        String content = req.query("Content");
        String sign = "Platform:1,Version:" + req.query("Version") + ",UserID:" + req.query("UserID") + ",SnsID:" + req.query("SnsID") + ",SkinID:"
                + req.query("SkinID") + ",Content:" + content + "SIGN_SALT_PLACEHOLDER";
        if (content == null || content.trim().isEmpty() || !md5(sign).equalsIgnoreCase(String.valueOf(req.query("Encryption")))) {
            return "1";
        }
        if (reply) {
            content = "Reply " + req.query("ReplyToNickName") + ",:" + content;
        }
        JsonArray comments = comments(req.query("SkinID"));
        for (JsonElement e : comments) {
            if (text(e.getAsJsonObject(), "snsid").equals(req.query("SnsID")) && text(e.getAsJsonObject(), "content").equals(content)) {
                return "22";
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + ++lastId);
        c.addProperty("snsid", req.query("SnsID"));
        c.addProperty("userid", req.query("UserID"));
        c.addProperty("nick", req.query("NickName") == null ? "User " + req.query("SnsID") : req.query("NickName"));
        c.addProperty("face", req.query("FaceURL") == null ? "" : req.query("FaceURL"));
        c.addProperty("content", content);
        c.addProperty("score", reply ? "0" : req.query("Score"));
        c.addProperty("time", System.currentTimeMillis());
        comments.add(c);
        return "0";
    }

    private synchronized String deleteComment(LocalServer.Req req) {
        return comments(req.query("SkinID")).asList().removeIf(e -> text(e.getAsJsonObject(), "id").equals(req.query("CommentID"))
                && text(e.getAsJsonObject(), "snsid").equals(req.query("SnsID"))) ? "0" : "1";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private synchronized Object download(LocalServer.Req req) throws Exception {
        JsonObject s = skin(req.query("SkinID"));
        s.addProperty("downNumber", String.valueOf(Integer.parseInt(text(s, "downNumber")) + 1));
        return skinPackage(s);
    }

    /**
     * The skin package: verify.xml as it is; setting.xml (the skin's 4x1 and 4x2 widgets for each screen
     * size: its background over the whole canvas and the widget's texts over it) and the two
     * backgrounds widget_4X1_bkg.png and widget_4X2_bkg.png, DES-encrypted with the key of the skin format
     * (DesCipher, ECB, PKCS padding).
     */
    static byte[] skinPackage(JsonObject s) throws Exception {
        String id = text(s, "id");
        String info = "<SkinInformation Name=\"" + esc(text(s, "name")) + "\" Author=\"" + text(s, "authorId") + "\" Description=\"" + esc(text(s, "description"))
                + "\" DirectoryName=\"skin" + id + "\" SkinId=\"" + id + "\" SkinVersion=\"2\" SkinEngineVersion=\"" + text(s, "engine")
                + "\" SkinShowType=\"" + text(s, "showType") + "\" Mac=\"\"/>";
        StringBuilder setting = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Skin>" + info);
        for (String resolution : RESOLUTIONS) {
            for (String type : new String[]{"4x1", "4x2"}) {
                String size = type.equals("4x1") ? "400*100" : "400*200";
                String[] wh = size.split("\\*");
                setting.append("<SingleScreenSetting Resolution=\"").append(resolution).append("\" WidgetType=\"").append(type)
                        .append("\" DefaultMaskAlpha=\"80\" DefaultMaskColor=\"000000\" useOrgNumberIcon=\"true\" useOrgBackground=\"false\"")
                        .append(" useOrgWeahterIcon=\"true\" UseColorMask=\"false\" CanvasSize=\"").append(size).append("\"><DrawPicture FileName=\"widget_")
                        .append(type.toUpperCase()).append("_bkg\" Type=\"CT_BACKGROUND\" X=\"0\" Y=\"0\" Width=\"").append(wh[0]).append("\" Height=\"").append(wh[1])
                        .append("\" NeedScale=\"true\"/>");
                // the texts over it: the time and the date on the left, the city and its weather on the right
                boolean two = type.equals("4x2");
                setting.append(text("$time_type2", 20, two ? 70 : 60, 48, "left")).append(text("$date_short_type3 $week", 22, two ? 105 : 90, 20, "left"))
                        .append(text("$city_name", 380, two ? 45 : 40, 26, "right")).append(text("$w_cd_desp $w_cd_temp_type1\u2103", 380, two ? 80 : 75, 24, "right"));
                if (two) {
                    setting.append(text("$w_fd1_night_temp~$w_fd1_day_temp\u2103", 380, 180, 22, "right"));
                }
                setting.append("</SingleScreenSetting>");
            }
        }
        setting.append("</Skin>");
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_KEY".getBytes(StandardCharsets.UTF_8), "DES"));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("verify.xml"));
            out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><Skin>" + info + "</Skin>").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("setting.xml"));
            out.write(des.doFinal(setting.toString().getBytes(StandardCharsets.UTF_8)));
            for (String type : new String[]{"4X1", "4X2"}) {
                out.putNextEntry(new ZipEntry("widget_" + type + "_bkg.png"));
                out.write(des.doFinal(png(new Color(Integer.parseInt(text(s, "color"), 16)), 400, type.equals("4X1") ? 100 : 200)));
            }
        }
        return zip.toByteArray();
    }

    private byte[] picture(String path) {
        String name = path.replaceAll(".*/|\\.png$", "").replaceAll("_\\d$", "");
        for (JsonObject s : skins()) {
            if (name.equals("skin" + text(s, "id"))) {
                return png(new Color(Integer.parseInt(text(s, "color"), 16)), 120, 80);
            }
        }
        return png(new Color(0x90A4AE), 120, 80);
    }

    /** A DrawText of setting.xml: white, the text key's placeholders filled in by the app. */
    private static String text(String key, int x, int y, int size, String align) {
        return "<DrawText TextKey=\"" + key + "\" Type=\"" + (key.startsWith("$time") ? "CT_TIME" : "CT_TEXT") + "\" Color=\"FFFFFF\" Font=\"\" Direction=\"Horizontal\" Align=\"" + align
                + "\" Rotate=\"\" Size=\"" + size + "\" X=\"" + x + "\" Y=\"" + y + "\" UseShadow=\"false\" ShadowBlurSize=\"0\" ShadowColor=\"000000\" ShadowOffsetX=\"0\" ShadowOffsetY=\"0\" ShadowSize=\"0\"/>";
    }

    static byte[] png(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private synchronized Object orderInfo(LocalServer.Req req) {
        String snsId = req.query("sns_id");
        JsonObject s = skin(req.query("skin_id"));
        if (snsId == null || snsId.isEmpty()) {
            return LocalServer.fail(1, "Please log in");
        }
        if (bought.getOrDefault(snsId, new HashSet<>()).contains(text(s, "id"))) {
            return LocalServer.fail(2, "You bought this skin already");
        }
        String orderNo = "SO" + ++lastId;
        JsonObject order = new JsonObject();
        order.addProperty("sns", snsId);
        order.addProperty("skin", text(s, "id"));
        orders.put(orderNo, order);
        JsonObject out = LocalServer.ok();
        out.addProperty("order_no", orderNo);
        out.addProperty("is_pay", 1);
        out.addProperty("is_bindmobile", 1);
        out.addProperty("pay_money", Integer.parseInt(text(s, "price")));
        out.addProperty("banlance", 0);
        return out;
    }

    private synchronized Object payResult(LocalServer.Req req) {
        JsonObject order = orders.get(req.query("order_no"));
        if (order == null) {
            return LocalServer.fail(1, "no order " + req.query("order_no"));
        }
        if ("9000".equals(req.query("result_code"))) {
            bought.computeIfAbsent(text(order, "sns"), k -> new HashSet<>()).add(text(order, "skin"));
        }
        return LocalServer.ok();
    }

    private synchronized String boughtIds(LocalServer.Req req) {
        StringBuilder xml = new StringBuilder("<skins>");
        for (String id : bought.getOrDefault(req.query(""), new HashSet<>())) {
            xml.append("<skin id=\"").append(id).append("\"/>");
        }
        return xml.append("</skins>").toString();
    }

    private synchronized Object boughtSkins(LocalServer.Req req) {
        JsonArray beans = new JsonArray();
        for (String id : bought.getOrDefault(req.query(""), new HashSet<>())) {
            JsonObject s = skin(id);
            JsonObject bean = new JsonObject();
            bean.addProperty("publishTime", text(s, "publishTime"));
            bean.addProperty("commentNumber", String.valueOf(comments(id).size()));
            for (String[] img : new String[][]{{"icon", ""}, {"image1", "_1"}, {"image2", "_2"}, {"image3", "_3"}}) {
                JsonObject image = new JsonObject();
                image.addProperty("urlPath", image("skin" + id + img[1]));
                image.addProperty("width", img[0].equals("icon") ? "360" : "480");
                image.addProperty("height", img[0].equals("icon") ? "240" : "800");
                bean.add(img[0], image);
            }
            JsonObject skin = new JsonObject();
            for (String[] k : new String[][]{{"id", "id"}, {"name", "name"}, {"description", "description"}, {"version", "engine"}, {"downloadTimes", "downNumber"},
                    {"avgVoteScore", "rating"}, {"size", "size"}, {"payType", "payType"}, {"price", "price"}, {"showType", "showType"}}) {
                skin.addProperty(k[0], text(s, k[1]));
            }
            skin.addProperty("author", text(author(text(s, "authorId")), "name"));
            bean.add("skin", skin);
            beans.add(bean);
        }
        JsonObject out = LocalServer.ok();
        out.add("skinBeans", beans);
        return out;
    }

    private synchronized String applyValid(LocalServer.Req req) {
        String id = text(skin(req.query("SkinID")), "id");
        boolean paid = "1".equals(text(skin(id), "payType"));
        return !paid || bought.values().stream().anyMatch(ids -> ids.contains(id)) ? "0" : "3";
    }

    private String categories() {
        StringBuilder xml = new StringBuilder("<categories>");
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            xml.append("<category name=\"").append(esc(text(c, "name"))).append("\" type=\"").append(text(c, "type")).append("\" classid=\"")
                    .append(text(c, "classid")).append("\" backurl=\"").append(image("class" + text(c, "classid"))).append("\"/>");
        }
        return xml.append("</categories>").toString();
    }
}
