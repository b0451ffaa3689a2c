package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Local server: the city a position lies in (http/lbs/LocationQueryRequest, from
 * location/worker/ServerLocationWorker and TvLocationWorker). POST lbs.weather.example/json/location/query,
 * JSON params: latitude, longitude (coordinate_system 2), or cdma_latitude, cdma_longitude
 * (coordinate_system 5), or a location text with is_fuzzy 1. Answers ServerLocationResp
 * {rc, result: {city_id, city_name (English)}}: the nearest city of weather.json within 200 km, or the city
 * whose name in some language the text holds, or the city that holds the GSM cell (mcc, mnc, lac, cid);
 * rc.c 1 when no city matches.
 * AMap geocoding (the GeocodeSearch stand-in): GET restapi.amap.com/v3/geocode/geo?address=NAME answers
 * {status "1", geocodes [{formatted_address, location "LON,LAT"}]} with the city whose name the address holds,
 * or no geocodes.
 */
public class LbsService {
    private static final double MAX_KM = 200;

    void routes(LocalServer server) {
        server.route("lbs.weather.example/json/location/query", false, this::query);
        server.route("restapi.amap.com/v3/geocode/geo", false, this::geocode);
    }

    private Object geocode(LocalServer.Req req) {
        JsonObject city = named(String.valueOf(req.query("address")));
        JsonArray geocodes = new JsonArray();
        if (city != null) {
            JsonObject g = new JsonObject();
            g.addProperty("formatted_address", city.get("name").getAsString());
            g.addProperty("location", city.get("lon").getAsDouble() + "," + city.get("lat").getAsDouble());
            geocodes.add(g);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "1");
        out.add("geocodes", geocodes);
        return out;
    }

    private Object query(LocalServer.Req req) {
        boolean cdma = "5".equals(req.param("coordinate_system"));
        String lat = req.param(cdma ? "cdma_latitude" : "latitude");
        String lon = req.param(cdma ? "cdma_longitude" : "longitude");
        JsonObject city = null;
        if (lat != null && lon != null) {
            city = nearest(Double.parseDouble(lat), Double.parseDouble(lon));
        } else if (req.param("location") != null) {
            city = named(req.param("location"));
        } else if (req.param("cid") != null) {
            city = WeatherService.cityOfCell(req.param("mcc"), req.param("mnc"), req.param("lac"), req.param("cid"));
        }
        if (city == null) {
            return LocalServer.fail(1, "no city at this position");
        }
        JsonObject result = new JsonObject();
        result.addProperty("city_id", city.get("id").getAsInt());
        result.addProperty("city_name", WeatherService.text(city.getAsJsonObject("name"), "EN"));
        JsonObject out = LocalServer.ok();
        out.add("result", result);
        return out;
    }

    static JsonObject nearest(double lat, double lon) {
        JsonObject best = null;
        double bestKm = MAX_KM;
        for (JsonElement e : LocalServer.data("weather.json").getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            double km = distanceKm(lat, lon, city.get("lat").getAsDouble(), city.get("lon").getAsDouble());
            if (km <= bestKm) {
                best = city;
                bestKm = km;
            }
        }
        return best;
    }

    private static JsonObject named(String text) {
        for (JsonElement e : LocalServer.data("weather.json").getAsJsonArray("cities")) {
            for (JsonElement name : e.getAsJsonObject().getAsJsonObject("name").asMap().values()) {
                if (text.contains(name.getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Great-circle distance (haversine, earth radius 6371 km). */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
