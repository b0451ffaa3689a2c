package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Local server: the typhoons in force (data/details.json) seen from a city (data/weather.json).
 * <ul>
 * <li>Typhoon info (http/show/TyphoonInfoRequest): POST show.api.weather.example/json/typhoon/info with city_id,
 * typhoon_num answers TyphoonInfoResp: name, type, alert text, publisher and time (ms), the typhoon's and the
 * city's position, the great-circle distance between them in km and the typhoon map page's address; an unknown
 * typhoon or city gets rc.c 1.</li>
 * <li>Typhoon news (http/fdsapi/CardFeedMoreRequest, category_id 109): POST fds.api.example/card/feed/more
 * with page_length and page_cursor (the index to start at, empty = 0) answers {feed_list [{feed_id, feed_title,
 * feed_url, praise_number, comment_number, publish_time, image_info [{image_url, image_width, image_height}], banner_url, banner_width, banner_height}], page_cursor} from the news of the typhoons in force.</li>
 * <li>The map page (typhoon.weather.example/map?num=N): an HTML page naming the typhoon and its position.</li>
 * </ul>
 */
public class TyphoonService {
    private final JsonArray typhoons = LocalServer.data("details.json").getAsJsonArray("typhoons");
    private final JsonArray cities = LocalServer.data("weather.json").getAsJsonArray("cities");

    void routes(LocalServer server) {
        server.route("show.api.weather.example/json/typhoon/info", false, this::info);
        server.route("fds.api.example/card/feed/more", false, this::news);
        server.route("typhoon.weather.example/map", false, this::map);
    }

    private JsonObject typhoon(String num) {
        for (JsonElement e : typhoons) {
            if (e.getAsJsonObject().get("num").getAsString().equals(num)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object info(LocalServer.Req req) {
        JsonObject t = typhoon(req.param("typhoon_num"));
        JsonObject city = null;
        for (JsonElement e : cities) {
            if (e.getAsJsonObject().get("id").getAsString().equals(req.param("city_id"))) {
                city = e.getAsJsonObject();
            }
        }
        if (t == null || city == null) {
            return LocalServer.fail(1, "no typhoon " + req.param("typhoon_num") + " for city " + req.param("city_id"));
        }
        JsonObject out = LocalServer.ok();
        out.addProperty("typhoon_name", t.get("name").getAsString());
        out.addProperty("typhoon_type", t.get("type").getAsString());
        out.addProperty("alert_content", t.get("alert").getAsString());
        out.addProperty("alert_publisher", t.get("publisher").getAsString());
        out.addProperty("alert_publish_time", System.currentTimeMillis() / 3600000 * 3600000 - t.get("hours_ago").getAsLong() * 3600000);
        out.addProperty("typhoon_latitude", t.get("lat").getAsDouble());
        out.addProperty("typhoon_longitude", t.get("lon").getAsDouble());
        out.addProperty("city_latitude", city.get("lat").getAsDouble());
        out.addProperty("city_longitude", city.get("lon").getAsDouble());
        out.addProperty("distance", Math.round(LbsService.distanceKm(t.get("lat").getAsDouble(), t.get("lon").getAsDouble(),
                city.get("lat").getAsDouble(), city.get("lon").getAsDouble())));
        out.addProperty("map_h5_url", "http://typhoon.weather.example/map?num=" + t.get("num").getAsString());
        return out;
    }

    private Object news(LocalServer.Req req) {
        if (!"109".equals(req.param("category_id"))) {
            return LocalServer.fail(1, "no feed category " + req.param("category_id"));
        }
        JsonArray all = new JsonArray();
        for (JsonElement e : typhoons) {
            all.addAll(e.getAsJsonObject().getAsJsonArray("news"));
        }
        String cursor = req.param("page_cursor");
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(all.size(), from + Integer.parseInt(req.param("page_length")));
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject n = all.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("feed_id", n.get("id").getAsLong());
            item.addProperty("feed_title", n.get("title").getAsString());
            item.addProperty("feed_url", n.get("url").getAsString());
            item.addProperty("praise_number", n.get("praise").getAsInt());
            item.addProperty("comment_number", n.get("comment").getAsInt());
            item.addProperty("publish_time", System.currentTimeMillis() - (i + 1) * 3600000L);
            JsonObject image = new JsonObject();
            image.addProperty("image_url", "http://feed.weather.example/img/news" + n.get("id").getAsLong() + ".png");
            image.addProperty("image_width", 48);
            image.addProperty("image_height", 32);
            JsonArray images = new JsonArray();
            images.add(image);
            item.add("image_info", images);
            item.addProperty("banner_url", "http://feed.weather.example/img/banner" + n.get("id").getAsLong() + ".png");
            item.addProperty("banner_width", 750);
            item.addProperty("banner_height", 300);
            list.add(item);
        }
        JsonObject out = LocalServer.ok();
        out.add("feed_list", list);
        out.addProperty("page_cursor", String.valueOf(to));
        return out;
    }

    private Object map(LocalServer.Req req) {
        JsonObject t = typhoon(req.query("num"));
        return t == null ? "<html><body>No such typhoon</body></html>"
                : "<html><body><h1>" + t.get("name").getAsString() + "</h1><p>" + t.get("type").getAsString() + " at "
                + t.get("lat").getAsDouble() + "N " + t.get("lon").getAsDouble() + "E</p></body></html>";
    }
}
