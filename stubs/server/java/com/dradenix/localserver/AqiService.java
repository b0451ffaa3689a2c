package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local server: the AQI detail page (domain/api/AqiApi.getAqiDetail, answer parsed into
 * domain/entity/AqiDetailEntity). POST v1.weather.service.example/aqi/json/getAqiPage (and the test
 * host lbs.test-service.example) with cityId [, latitude, longitude]. It answers the city's air from
 * data/weather.json: level and colour_level by the AQI bands (1 Good .. 6 Hazardous), each pollutant's
 * colour by its own breakpoints, rank among the cities (1 = cleanest), the monitoring points (nearest
 * first, with the distance in km from the given position or the city centre), the last 24 hours
 * (one value per hour up to now) and the days from yesterday on. An unknown city gets rc.c 1.
 * <p>
 * The station map (AqiApi.getAqiPointMap): POST .../aqi/json/getAqiPointMap with cityId [, latitude, longitude,
 * zoom] answers {result [{name, lat, lng, value, colour_level}]}: every station of every city within
 * 80000 / 2^zoom km of the position (the city centre when none is sent). The ranking (AqiApi.getCityRank):
 * POST .../aqi/json/rankPage with cityId, page_past, page_length [, page_cursor] answers {result [{index,
 * city_id, city_name, province_name, aqi, colour_level, public_time, is_currentCity}], page_cursor}: the
 * cities by AQI, cleanest first; page_past 0 gives the page around the city, 1 the rows after the cursor's
 * page, 2 the rows before it; the cursor is "first-last", the 0-based rows of the page returned.
 */
public class AqiService {
    private static final String[] LEVELS = {"Good", "Moderate", "Unhealthy for sensitive groups", "Unhealthy",
            "Very unhealthy", "Hazardous"};
    static final int[] AQI_BANDS = {50, 100, 150, 200, 300};
    /** Upper limits of bands 1..5 per pollutant, in µg/m³ (CO in mg/m³). */
    private static final Map<String, int[]> POLLUTANT_BANDS = new LinkedHashMap<>();

    static {
        POLLUTANT_BANDS.put("pm25", new int[]{35, 75, 115, 150, 250});
        POLLUTANT_BANDS.put("pm10", new int[]{50, 150, 250, 350, 420});
        POLLUTANT_BANDS.put("o3", new int[]{160, 200, 300, 400, 800});
        POLLUTANT_BANDS.put("no2", new int[]{100, 200, 700, 1200, 2340});
        POLLUTANT_BANDS.put("so2", new int[]{150, 500, 650, 800, 1600});
        POLLUTANT_BANDS.put("co", new int[]{5, 10, 35, 60, 90});
    }

    private final JsonArray cities = LocalServer.data("weather.json").getAsJsonArray("cities");

    void routes(LocalServer server) {
        server.route("v1.weather.service.example/aqi/json/getAqiPage", false, this::aqiPage);
        server.route("lbs.test-service.example/aqi/json/getAqiPage", false, this::aqiPage);
        for (String host : new String[]{"v1.weather.service.example", "lbs.test-service.example"}) {
            server.route(host + "/aqi/json/getAqiPointMap", false, this::pointMap);
            server.route(host + "/aqi/json/rankPage", false, this::rankPage);
        }
    }

    private Object aqiPage(LocalServer.Req req) {
        JsonObject city = null;
        for (JsonElement c : cities) {
            if (c.getAsJsonObject().get("id").getAsString().equals(req.param("cityId"))) {
                city = c.getAsJsonObject();
            }
        }
        if (city == null) {
            return LocalServer.fail(1, "no AQI for city " + req.param("cityId"));
        }
        boolean located = req.param("latitude") != null && req.param("longitude") != null;
        double lat = located ? Double.parseDouble(req.param("latitude")) : city.get("lat").getAsDouble();
        double lon = located ? Double.parseDouble(req.param("longitude")) : city.get("lon").getAsDouble();
        long hour = System.currentTimeMillis() / 3600000 * 3600000;
        JsonObject air = city.getAsJsonObject("aqi");
        int value = air.get("value").getAsInt();

        JsonObject bean = new JsonObject();
        for (Map.Entry<String, int[]> p : POLLUTANT_BANDS.entrySet()) {
            int amount = air.get(p.getKey()).getAsInt();
            bean.addProperty(p.getKey(), amount);
            bean.addProperty(p.getKey() + "_colour", band(amount, p.getValue()));
        }
        int rank = 1;
        for (JsonElement c : cities) {
            if (c.getAsJsonObject().getAsJsonObject("aqi").get("value").getAsInt() < value) {
                rank++;
            }
        }
        JsonObject cityAqi = reading(value, hour);
        cityAqi.add("aqi", bean);
        cityAqi.addProperty("name", WeatherService.text(city.getAsJsonObject("name"), "EN"));
        cityAqi.addProperty("nearby", city.get("nearby").getAsString());
        cityAqi.addProperty("primary_pollutants", air.get("primary").getAsString());
        cityAqi.addProperty("rank", rank);
        cityAqi.addProperty("total", cities.size());
        cityAqi.addProperty("rank_desc", "Rank " + rank + " of " + cities.size() + " cities");
        cityAqi.addProperty("latitude", lat);
        cityAqi.addProperty("longitude", lon);
        cityAqi.addProperty("source", "local server data");
        cityAqi.addProperty("isLocation", located);

        List<JsonObject> points = new ArrayList<>();
        for (JsonElement e : city.getAsJsonArray("points")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject point = reading(p.get("value").getAsInt(), hour);
            point.addProperty("name", p.get("name").getAsString());
            point.addProperty("lat", p.get("lat").getAsDouble());
            point.addProperty("lng", p.get("lng").getAsDouble());
            point.addProperty("distance", String.format(Locale.ROOT, "%.1f",
                    km(lat, lon, p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
            points.add(point);
        }
        points.sort(Comparator.comparingDouble(p -> Double.parseDouble(p.get("distance").getAsString())));

        JsonArray hours = new JsonArray();
        JsonArray past = city.getAsJsonArray("aqi_hours");
        for (int i = 0; i < past.size(); i++) {
            hours.add(reading(past.get(i).getAsInt(), hour - (past.size() - 1 - i) * 3600000L));
        }
        // the forecast begins with yesterday, as the page reads it (entry 1 is today)
        JsonArray days = new JsonArray();
        JsonArray coming = city.getAsJsonArray("aqi_days");
        for (int i = -1; i < coming.size(); i++) {
            days.add(reading(i < 0 ? city.get("aqi_yesterday").getAsInt() : coming.get(i).getAsInt(),
                    LocalDate.now().plusDays(i).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        }

        JsonObject result = new JsonObject();
        result.add("city_aqi", cityAqi);
        result.add("point_list", LocalServer.GSON.toJsonTree(points));
        result.add("trend_hour", hours);
        result.add("trend_forecast", days);
        JsonObject out = LocalServer.ok();
        JsonArray results = new JsonArray();
        results.add(result);
        out.add("result", results);
        return out;
    }

    private JsonObject city(String id) {
        for (JsonElement c : cities) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private Object pointMap(LocalServer.Req req) {
        JsonObject city = city(req.param("cityId"));
        if (city == null && req.param("latitude") == null) {
            return LocalServer.fail(1, "no position for the station map");
        }
        double lat = req.param("latitude") != null ? Double.parseDouble(req.param("latitude")) : city.get("lat").getAsDouble();
        double lon = req.param("longitude") != null ? Double.parseDouble(req.param("longitude")) : city.get("lon").getAsDouble();
        double km = 80000 / Math.pow(2, req.param("zoom") == null ? 11 : Double.parseDouble(req.param("zoom")));
        JsonArray result = new JsonArray();
        for (JsonElement c : cities) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("points")) {
                JsonObject p = e.getAsJsonObject();
                if (km(lat, lon, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) <= km) {
                    JsonObject point = p.deepCopy();
                    point.addProperty("colour_level", band(p.get("value").getAsInt(), AQI_BANDS));
                    result.add(point);
                }
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("result", result);
        return out;
    }

    private Object rankPage(LocalServer.Req req) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement c : cities) {
            sorted.add(c.getAsJsonObject());
        }
        sorted.sort(Comparator.comparingInt(c -> c.getAsJsonObject("aqi").get("value").getAsInt()));
        int length = Integer.parseInt(req.param("page_length"));
        String cursor = req.param("page_cursor");
        int from;
        if ("1".equals(req.param("page_past")) && cursor != null) {
            from = Integer.parseInt(cursor.split("-")[1]) + 1;
        } else if ("2".equals(req.param("page_past")) && cursor != null) {
            from = Math.max(0, Integer.parseInt(cursor.split("-")[0]) - length);
            length = Integer.parseInt(cursor.split("-")[0]) - from;
        } else {
            int at = 0;
            for (int i = 0; i < sorted.size(); i++) {
                at = sorted.get(i).get("id").getAsString().equals(req.param("cityId")) ? i : at;
            }
            from = Math.max(0, at - length / 2);
        }
        int to = Math.min(sorted.size(), from + length);
        long hour = System.currentTimeMillis() / 3600000 * 3600000;
        JsonArray result = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject c = sorted.get(i);
            int value = c.getAsJsonObject("aqi").get("value").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("index", i + 1);
            row.addProperty("city_id", c.get("id").getAsInt());
            row.addProperty("city_name", WeatherService.text(c.getAsJsonObject("name"), "EN"));
            row.addProperty("province_name", WeatherService.text(c.getAsJsonObject("province"), "EN"));
            row.addProperty("aqi", value);
            row.addProperty("colour_level", band(value, AQI_BANDS));
            row.addProperty("public_time", hour);
            row.addProperty("is_currentCity", c.get("id").getAsString().equals(req.param("cityId")) ? 1 : 0);
            result.add(row);
        }
        JsonObject out = LocalServer.ok();
        out.add("result", result);
        out.addProperty("page_cursor", from + "-" + (to - 1));
        return out;
    }

    /** value, level, colour_level and the time: the fields every AQI reading of the page has. */
    private static JsonObject reading(int value, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("colour_level", band(value, AQI_BANDS));
        o.addProperty("level", LEVELS[band(value, AQI_BANDS) - 1]);
        o.addProperty("public_time", time);
        o.addProperty("time", time);
        return o;
    }

    /** 1 + the number of band limits the amount exceeds. */
    static int band(int amount, int[] limits) {
        int band = 1;
        for (int limit : limits) {
            if (amount > limit) {
                band++;
            }
        }
        return band;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
