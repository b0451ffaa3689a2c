package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local server: the message centre (message/, me/header, RedPointManager). The notices come from
 * data/messages.json; a user's messages are those delivered to them, by the services where other users
 * write to them or by {@link LocalServer#deliverMessage}, of a kind: comments on their live photos and
 * replies to their comments there 2 (LiveViewService), likes of their photos 3, forum replies to their
 * topics and posts 11 (ForumService), news replies to their comments 15 (FeedService); none to the
 * writer. A message's own type (the row's, e.g. 61 a reply to a topic) is the kind unless it has one.
 * They are unread until a list answers them.
 * <ul>
 * <li>ugc.moji001.com/sns/json/profile/msg/get (position = type, page_length, page_cursor): MsgInfoResp
 * {list newest first, page_cursor = the last one's id}; the messages answered are read.</li>
 * <li>profile/msg/unread (common snsid): UnReadMsgResp: unread_message_total, per kind
 * unread_topic_conmment_message_count (2), unread_topicmessage_praise_count (3),
 * unread_topicmessage_count (11), unread_feedstream_count (15); list = the latest message of each
 * row of the centre (notices, 2, 3, 11, 15).</li>
 * <li>ugc.weathercdn.example/sns/messagenew/json/messageList (lastTimestamp, pageSize): MoMsgInfoResp
 * {messageList} of the notices before lastTimestamp, newest first.</li>
 * <li>messagenew/json/feedback (msgId, name, tel, address, qq, snsId): the details a campaign notice
 * asks for (a notice of targetType 9 or 12 to 15), kept ({@link LocalServer#campaignReplies}); another
 * id gets rc.c 1.</li>
 * </ul>
 */
public class MessageService {
    private static final String UGC = "ugc.moji001.com/sns/json/profile/msg/";
    private static final String SNS = "ugc.weathercdn.example/sns/";
    private static final int[] KINDS = {2, 3, 11, 15};

    private final JsonArray notices = LocalServer.data("messages.json").getAsJsonArray("notices");
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    final List<JsonObject> campaignReplies = new ArrayList<>();
    private int lastId;

    void routes(LocalServer server) {
        server.route(UGC + "get", false, this::list);
        server.route(UGC + "unread", false, this::unread);
        server.route(SNS + "messagenew/json/messageList", false, this::notices);
        server.route(SNS + "messagenew/json/feedback", false, this::campaignReply);
    }

    /** A message (MsgInfo fields) for user snsId, of kind type; one from snsId itself is dropped. */
    synchronized void deliver(String snsId, int type, JsonObject message) {
        if (snsId == null || snsId.equals(ForumService.text(message, "from_sns_id"))) {
            return;
        }
        JsonObject m = message.deepCopy();
        m.addProperty("id", String.valueOf(++lastId));
        m.addProperty("kind", type);
        if (!m.has("type")) {
            m.addProperty("type", type);
        }
        if (!m.has("create_time")) {
            m.addProperty("create_time", System.currentTimeMillis());
        }
        m.addProperty("read", false);
        messages.computeIfAbsent(snsId, k -> new ArrayList<>()).add(0, m);
    }

    /** A message from user (sns_id, nick, face) that says content. */
    static JsonObject from(JsonObject user, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("from_sns_id", ForumService.text(user, "sns_id"));
        m.addProperty("from_nick", ForumService.text(user, "nick"));
        m.addProperty("from_face", ForumService.text(user, "face"));
        m.addProperty("content", content);
        return m;
    }

    private List<JsonObject> of(String snsId, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : messages.getOrDefault(snsId, List.of())) {
            if (m.get("kind").getAsInt() == type) {
                out.add(m);
            }
        }
        return out;
    }

    private synchronized Object list(LocalServer.Req req) {
        List<JsonObject> all = of(req.common("snsid"), Integer.parseInt(req.param("position")));
        int length = Integer.parseInt(req.param("page_length"));
        String cursor = req.param("page_cursor");
        int from = 0;
        while (cursor != null && from < all.size() && !all.get(from++).get("id").getAsString().equals(cursor)) {
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && list.size() < length; i++) {
            all.get(i).addProperty("read", true);
            JsonObject m = all.get(i).deepCopy();
            m.remove("read");
            m.remove("kind");
            list.add(m);
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        out.addProperty("page_cursor", list.size() == 0 ? cursor : list.get(list.size() - 1).getAsJsonObject().get("id").getAsString());
        return out;
    }

    private int unreadOf(String snsId, int type) {
        int n = 0;
        for (JsonObject m : of(snsId, type)) {
            n += m.get("read").getAsBoolean() ? 0 : 1;
        }
        return n;
    }

    private synchronized Object unread(LocalServer.Req req) {
        String snsId = req.common("snsid");
        String[] fields = {"unread_topic_conmment_message_count", "unread_topicmessage_praise_count",
                "unread_topicmessage_count", "unread_feedstream_count"};
        JsonObject out = LocalServer.ok();
        JsonArray latest = new JsonArray();
        latest.add(line(notices.size() == 0 ? null : notices.get(0).getAsJsonObject().get("title").getAsString()));
        int total = 0;
        for (int i = 0; i < KINDS.length; i++) {
            int n = unreadOf(snsId, KINDS[i]);
            out.addProperty(fields[i], n);
            total += n;
            List<JsonObject> kind = of(snsId, KINDS[i]);
            latest.add(line(kind.isEmpty() ? null : kind.get(0).get("content").getAsString()));
        }
        out.addProperty("unread_message_total", total);
        out.add("list", latest);
        return out;
    }

    private static JsonObject line(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private Object notices(LocalServer.Req req) {
        String before = req.param("lastTimestamp");
        int size = Integer.parseInt(req.param("pageSize"));
        JsonArray list = new JsonArray();
        for (JsonElement e : notices) {
            if ((before == null || e.getAsJsonObject().get("createTime").getAsLong() < Long.parseLong(before)) && list.size() < size) {
                list.add(e);
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("messageList", list);
        return out;
    }

    private synchronized Object campaignReply(LocalServer.Req req) {
        for (JsonElement e : notices) {
            JsonObject notice = e.getAsJsonObject();
            int target = notice.get("targetType").getAsInt();
            if (notice.get("id").getAsString().equals(req.param("msgId")) && (target == 9 || target >= 12 && target <= 15)) {
                JsonObject reply = new JsonObject();
                for (String field : new String[]{"msgId", "snsId", "name", "tel", "address", "qq"}) {
                    reply.addProperty(field, req.param(field));
                }
                campaignReplies.add(reply);
                return LocalServer.ok();
            }
        }
        return LocalServer.fail(1, "no such campaign");
    }
}
