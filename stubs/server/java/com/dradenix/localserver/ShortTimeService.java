package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Local server: the short-time forecast page's radar, the users' weather reports and the page's services,
 * from data/weather.json (the cities' conditions and positions) and data/details.json.
 * <ul>
 * <li>Radar frames (http/rdimg/RadarRequest): POST rdimg.api.weatherapp.example/radar/json/radar with zoom, lat,
 * lon answers SFCRadarResp {global 0, colorIndicator, real [6 frames, 10 minutes apart up to now: {time, url,
 * leftTopLat, leftTopLon, rightButtomLat, rightButtomLon}]}, the frames covering 2 * 360 / 2^zoom degrees around
 * the position. Each frame's url (rdimg.api.weatherapp.example/radar/img?lat&lon&frame) is a 128 px PNG: a
 * rain echo drifting east across the frames when the nearest city (200 km) has rain (icons 3, 7, 8), else
 * clear; the legend (radar/legend) a colour bar.</li>
 * <li>Weather reports: POST wcr.weatherapi.example/weather_correct/json/correct/newCorrection (CorrectionSubmitRequest:
 * city_id, source/correct icon and text, location, latitude, longitude) keeps the report (at the city's centre
 * when no position is sent) and answers {id}; POST rdimg.api.weatherapp.example/radar/json/weatherCorrect with
 * level, lat, lon answers SFCFeedMarkerResp {data [{latitude, longitude, correctIcon, correctDesc}]}: the
 * reports of the last 2 hours within 4000 / 2^(level - 3) km.</li>
 * <li>Services (sfc.api.weatherapp.example/json/getServices, cityID, weatherIcon): {list [{name, shortName, url,
 * adCode, btnIcon}]}, the rain-only ones only for a rain icon; coupon (json/coupon, cityID): {coupon {id, title,
 * content, icon, url, platform, start, end}} while the city has one; notice (json/notice, city): {notice
 * {content, img, url, timeStart, timeEnd}} while the city has one; their pictures
 * (sfc.api.weatherapp.example/img/NAME.png) are plain coloured PNGs.</li>
 * </ul>
 */
public class ShortTimeService {
    private static final int FRAMES = 6;

    private final JsonObject details = LocalServer.data("details.json");
    private final JsonArray weather = LocalServer.data("weather.json").getAsJsonArray("cities");
    private final List<JsonObject> reports = new ArrayList<>();

    void routes(LocalServer server) {
        server.route("rdimg.api.weatherapp.example/radar/json/radar", false, this::radar);
        server.route("rdimg.api.weatherapp.example/radar/img", false, this::frame);
        server.route("rdimg.api.weatherapp.example/radar/legend", false, req -> png(legend()));
        server.route("rdimg.api.weatherapp.example/radar/json/weatherCorrect", false, this::reports);
        server.route("wcr.weatherapi.example/weather_correct/json/correct/newCorrection", false, this::report);
        server.route("sfc.api.weatherapp.example/json/getServices", false, this::services);
        server.route("sfc.api.weatherapp.example/json/coupon", false, this::coupon);
        server.route("sfc.api.weatherapp.example/json/notice", false, this::notice);
        server.route("sfc.api.weatherapp.example/img/", false, req -> FeedService.png(req.path.hashCode()));
    }

    static boolean rainy(int icon) {
        return icon == 3 || icon == 7 || icon == 8;
    }

    /** The condition icon of the city of weather.json nearest the position (200 km), or -1. */
    private int iconNear(double lat, double lon) {
        JsonObject near = LbsService.nearest(lat, lon);
        for (JsonElement e : weather) {
            if (near != null && e.getAsJsonObject().get("id").getAsInt() == near.get("id").getAsInt()) {
                return e.getAsJsonObject().getAsJsonObject("condition").get("icon").getAsInt();
            }
        }
        return -1;
    }

    private Object radar(LocalServer.Req req) {
        double lat = Double.parseDouble(req.param("lat"));
        double lon = Double.parseDouble(req.param("lon"));
        double span = 360 / Math.pow(2, Double.parseDouble(req.param("zoom")));
        long now = System.currentTimeMillis() / 600000 * 600000;
        JsonArray real = new JsonArray();
        for (int i = 0; i < FRAMES; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("time", (int) ((now - (FRAMES - 1 - i) * 600000L) / 1000));
            f.addProperty("url", String.format(Locale.ROOT, "http://rdimg.api.weatherapp.example/radar/img?lat=%.2f&lon=%.2f&frame=%d&t=%d",
                    lat, lon, i, now / 1000));
            f.addProperty("leftTopLat", lat + span);
            f.addProperty("leftTopLon", lon - span);
            f.addProperty("rightButtomLat", lat - span);
            f.addProperty("rightButtomLon", lon + span);
            real.add(f);
        }
        JsonObject out = LocalServer.ok();
        out.addProperty("global", 0);
        out.addProperty("colorIndicator", "http://rdimg.api.weatherapp.example/radar/legend");
        out.add("real", real);
        return out;
    }

    private Object frame(LocalServer.Req req) throws java.io.IOException {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        if (rainy(iconNear(Double.parseDouble(req.query("lat")), Double.parseDouble(req.query("lon"))))) {
            Graphics2D g = image.createGraphics();
            int x = 20 + Integer.parseInt(req.query("frame")) * 12;
            g.setColor(new Color(0x66, 0xAA, 0xFF, 160));
            g.fillOval(x, 30, 70, 50);
            g.setColor(new Color(0x22, 0x66, 0xDD, 200));
            g.fillOval(x + 20, 45, 30, 22);
            g.dispose();
        }
        return png(image);
    }

    private static BufferedImage legend() {
        BufferedImage image = new BufferedImage(120, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        for (int x = 0; x < 120; x++) {
            g.setColor(Color.getHSBColor(0.6f - x / 240f, 0.8f, 1f));
            g.drawLine(x, 0, x, 8);
        }
        g.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Object report(LocalServer.Req req) {
        double lat = req.param("latitude") == null ? Double.NaN : Double.parseDouble(req.param("latitude"));
        double lon = req.param("longitude") == null ? Double.NaN : Double.parseDouble(req.param("longitude"));
        for (JsonElement e : weather) {
            if (Double.isNaN(lat) && e.getAsJsonObject().get("id").getAsString().equals(req.param("city_id"))) {
                lat = e.getAsJsonObject().get("lat").getAsDouble();
                lon = e.getAsJsonObject().get("lon").getAsDouble();
            }
        }
        if (Double.isNaN(lat) || req.param("correct_icon") == null) {
            return LocalServer.fail(1, "no position or weather in the report");
        }
        JsonObject r = new JsonObject();
        r.addProperty("latitude", lat);
        r.addProperty("longitude", lon);
        r.addProperty("correctIcon", Integer.parseInt(req.param("correct_icon")));
        r.addProperty("correctDesc", req.param("correct_desc"));
        r.addProperty("time", System.currentTimeMillis());
        JsonObject out = LocalServer.ok();
        synchronized (reports) {
            reports.add(r);
            out.addProperty("id", reports.size());
        }
        return out;
    }

    private Object reports(LocalServer.Req req) {
        double lat = Double.parseDouble(req.param("lat"));
        double lon = Double.parseDouble(req.param("lon"));
        double km = 4000 / Math.pow(2, Integer.parseInt(req.param("level")) - 3);
        JsonArray data = new JsonArray();
        synchronized (reports) {
            for (JsonObject r : reports) {
                if (System.currentTimeMillis() - r.get("time").getAsLong() < 7200000L
                        && LbsService.distanceKm(lat, lon, r.get("latitude").getAsDouble(), r.get("longitude").getAsDouble()) <= km) {
                    JsonObject d = r.deepCopy();
                    d.remove("time");
                    data.add(d);
                }
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("data", data);
        return out;
    }

    private Object services(LocalServer.Req req) {
        boolean rain = rainy(Integer.parseInt(req.param("weatherIcon")));
        JsonArray list = new JsonArray();
        for (JsonElement e : details.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (rain || !s.remove("rain_only").getAsBoolean()) {
                s.remove("rain_only");
                list.add(s);
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        return out;
    }

    private Object coupon(LocalServer.Req req) {
        JsonObject c = details.getAsJsonObject("coupons").getAsJsonObject(String.valueOf(req.param("cityID")));
        JsonObject out = LocalServer.ok();
        if (c != null) {
            JsonObject coupon = c.deepCopy();
            long now = System.currentTimeMillis();
            coupon.addProperty("start", now);
            coupon.addProperty("end", now + coupon.remove("days").getAsLong() * 86400000L);
            out.add("coupon", coupon);
        }
        return out;
    }

    private Object notice(LocalServer.Req req) {
        JsonObject n = details.getAsJsonObject("notices").getAsJsonObject(String.valueOf(req.param("city")));
        JsonObject out = LocalServer.ok();
        if (n != null) {
            JsonObject notice = n.deepCopy();
            long today = System.currentTimeMillis() / 86400000L * 86400000L;
            notice.addProperty("timeStart", today);
            notice.addProperty("timeEnd", today + notice.remove("days").getAsLong() * 86400000L);
            out.add("notice", notice);
        }
        return out;
    }
}
