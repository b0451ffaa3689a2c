package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Local server: the operation lists of data/operations.json.
 * <ul>
 * <li>Activity centre (domain/api/ActivityApi, domain/entity/ActivityResult): POST
 * sci.api.service.example/appsci/json/activity_center/activityCenterList answers {list}, isEnd 0 for
 * an activity whose endTime has passed (as me/adapter/ActivityCenterAdapter reads it: 0 finished), 1 while it runs;
 * endsInDays in the data puts the endTime that many days after the request.</li>
 * <li>Me-services entrances (domain/api/MeServiceApi, domain/entity/MeServiceEntity): POST
 * me.api.service.example/json/entrance/list with [page_no, region_no, city_id, aqi_level] answers
 * {entrance_region_res_list} with the regions of that page (none given: the Me tab, page ""), only
 * region_no when it is given.</li>
 * </ul>
 */
public class OperationService {
    private final JsonObject data = LocalServer.data("operations.json");

    void routes(LocalServer server) {
        server.route("sci.api.service.example/appsci/json/activity_center/activityCenterList", false, this::activities);
        server.route("me.api.service.example/json/entrance/list", false, this::entrances);
    }

    private Object activities(LocalServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("activities")) {
            JsonObject activity = e.getAsJsonObject().deepCopy();
            if (activity.has("endsInDays")) { // a running one ends that many days from now
                activity.addProperty("endTime", System.currentTimeMillis() + activity.get("endsInDays").getAsLong() * 24 * 3600 * 1000);
            }
            activity.addProperty("isEnd", activity.get("endTime").getAsLong() < System.currentTimeMillis() ? 0 : 1);
            list.add(activity);
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        return out;
    }

    private Object entrances(LocalServer.Req req) {
        String page = req.param("page_no") == null ? "" : req.param("page_no");
        String region = req.param("region_no");
        JsonArray regions = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("page_no").getAsString().equals(page)
                    && (region == null || r.get("region_no").getAsString().equals(region))) {
                regions.add(r);
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("entrance_region_res_list", regions);
        return out;
    }
}
