package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Local server: the red points (redpoint/RedPointManager). What is new for the user, as a count per red
 * point type, starts from data/redpoint.json:
 * <ul>
 * <li>ugc.weathercdn.example/sns/redpoint/json/get: {"list":[{"type":7,"num":1},...]}, the types with a
 * count above 0;</li>
 * <li>ugc.weathercdn.example/sns/redpoint/json/clear, param type: that type was seen, its count is 0.</li>
 * </ul>
 */
public class RedPointService {

    private final Map<Integer, Integer> counts = new TreeMap<>();

    RedPointService() {
        JsonObject data = LocalServer.data("redpoint.json");
        for (Map.Entry<String, com.google.gson.JsonElement> e : data.getAsJsonObject("counts").entrySet()) {
            counts.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
        }
    }

    void routes(LocalServer server) {
        server.route("ugc.weathercdn.example/sns/redpoint/json/get", false, req -> list());
        server.route("ugc.weathercdn.example/sns/redpoint/json/clear", false, req -> clear(req.param("type")));
    }

    private synchronized JsonObject list() {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            if (e.getValue() > 0) {
                JsonObject point = new JsonObject();
                point.addProperty("type", e.getKey());
                point.addProperty("num", e.getValue());
                list.add(point);
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return LocalServer.ok(out);
    }

    private synchronized JsonObject clear(String type) {
        if (type == null) {
            return LocalServer.fail(1, "no type");
        }
        counts.put(Integer.parseInt(type), 0);
        return LocalServer.ok();
    }
}
