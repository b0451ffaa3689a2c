package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

/**
 * Local server: credit points (http/credit, requestcore stack; the code leaves the host blank, so
 * ServerConfig sends these to the segment "blankhost"). JSON bodies {"common","params"}; the user is
 * common.snsid, else common.uid.
 * <ul>
 * <li>blankhost/point/json/get_task_list: CreditTaskListResp {newer_list, other_list} of
 * {type, name, points, is_done, lastDone}; the one-off tasks 1-3 (register, face and nick,
 * profile) are newer_list, the daily tasks 4-11 other_list (done only today counts).</li>
 * <li>blankhost/point/json/add_point {type}, signed (?sign=): CreditTaskDoneResp
 * {points: what the task added, exc_points: the bonus added when it was the last daily task not yet
 * done today}; a task already done (today, for a daily one) adds 0; an unknown type gets rc.c 1.</li>
 * <li>blankhost/point/json/get_point {"": user}: UserCreditResp {count}.</li>
 * <li>blankhost/point/json/get_url {"": user ("not_login" when logged out), credits, dbredirect}:
 * DuibaURLResp {url: the points mall logged in as the user, url_red: the page dbredirect names
 * there, else the user's prizes}; both on this server, duiba.example/autologin, which answers a
 * plain text page.</li>
 * </ul>
 */
public class CreditService {
    private static final String[] TASKS = {"", "Register and log in", "Upload a face and change the nick",
            "Complete the profile", "Post a topic", "Join a topic", "Comment", "Post a live view",
            "Share the weather", "Browse the feeds", "Sign in", "Topic set as essence"};
    private static final int POINTS = 2;
    private static final int ONE_OFF = 3;
    private static final int DAY_ALL_DONE_BONUS = 5;

    private final Map<String, Integer> points = new HashMap<>();
    /** user -> task type -> when it was last done (ms) */
    private final Map<String, Map<Integer, Long>> done = new HashMap<>();

    void routes(LocalServer server) {
        server.route("blankhost/point/json/get_task_list", false, this::taskList);
        server.route("blankhost/point/json/add_point", true, this::addPoint);
        server.route("blankhost/point/json/get_point", false, this::getPoint);
        server.route("blankhost/point/json/get_url", false, this::getUrl);
        server.route("duiba.example/autologin", false, this::mall);
    }

    private synchronized Object taskList(LocalServer.Req req) {
        String user = user(req);
        JsonArray newer = new JsonArray();
        JsonArray other = new JsonArray();
        for (int type = 1; type < TASKS.length; type++) {
            JsonObject task = new JsonObject();
            Long last = tasks(user).get(type);
            task.addProperty("type", type);
            task.addProperty("name", TASKS[type]);
            task.addProperty("points", POINTS);
            task.addProperty("is_done", isDone(type, last));
            task.addProperty("lastDone", last == null ? 0 : last);
            (type <= ONE_OFF ? newer : other).add(task);
        }
        JsonObject out = LocalServer.ok();
        out.add("newer_list", newer);
        out.add("other_list", other);
        return out;
    }

    private synchronized Object addPoint(LocalServer.Req req) {
        String user = user(req);
        int type = Integer.parseInt(req.param("type"));
        if (type < 1 || type >= TASKS.length) {
            return LocalServer.fail(1, "unknown task " + type);
        }
        int added = 0;
        int bonus = 0;
        if (!isDone(type, tasks(user).get(type))) {
            added = POINTS;
            tasks(user).put(type, System.currentTimeMillis());
            if (type > ONE_OFF && allDailyDone(user)) {
                bonus = DAY_ALL_DONE_BONUS;
            }
            points.put(user, total(user) + added + bonus);
        }
        JsonObject out = LocalServer.ok();
        out.addProperty("points", added);
        out.addProperty("exc_points", bonus);
        return out;
    }

    private boolean allDailyDone(String user) {
        for (int type = ONE_OFF + 1; type < TASKS.length; type++) {
            if (!isDone(type, tasks(user).get(type))) {
                return false;
            }
        }
        return true;
    }

    private synchronized Object getPoint(LocalServer.Req req) {
        JsonObject out = LocalServer.ok();
        out.addProperty("count", total(req.param("")));
        return out;
    }

    private Object getUrl(LocalServer.Req req) throws Exception {
        String mall = LocalServer.baseUrl() + "/duiba.example/autologin?uid=" + encode(req.param(""))
                + "&credits=" + encode(req.param("credits"));
        String redirect = req.param("dbredirect");
        JsonObject out = LocalServer.ok();
        out.addProperty("url", mall);
        out.addProperty("url_red", mall + "&dbredirect=" + encode(redirect == null || redirect.isEmpty() ? "prizes" : redirect));
        return out;
    }

    private Object mall(LocalServer.Req req) {
        String redirect = req.query("dbredirect");
        return "Points mall of " + req.query("uid") + ": " + req.query("credits") + " points"
                + (redirect == null ? "" : "\n" + redirect);
    }

    private static String encode(String s) throws Exception {
        return URLEncoder.encode(String.valueOf(s), "UTF-8");
    }

    private static boolean isDone(int type, Long last) {
        if (last == null) {
            return false;
        }
        ZoneId zone = ZoneId.systemDefault();
        return type <= ONE_OFF || LocalDate.ofInstant(Instant.ofEpochMilli(last), zone).equals(LocalDate.now(zone));
    }

    private int total(String user) {
        Integer count = points.get(user);
        return count == null ? 0 : count;
    }

    private Map<Integer, Long> tasks(String user) {
        return done.computeIfAbsent(user, k -> new HashMap<>());
    }

    private static String user(LocalServer.Req req) {
        String sns = req.common("snsid");
        return sns != null && !sns.isEmpty() ? sns : String.valueOf(req.common("uid"));
    }
}
