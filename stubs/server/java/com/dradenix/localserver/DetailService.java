package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Local server: the 15-day detail's extras and the tides, from data/details.json and data/weather.json
 * (times in the cities' zone, GMT+8).
 * <ul>
 * <li>Almanac and horoscope (http/sch/DailyDetailRequest): POST sch.api.weatherapp.example/json/third/daily_detail
 * with calendar_day (ms) and is_calendar 1 answers {calendar {day, lunar_day, week_day, special_day, suitable,
 * bogey}}: the date, the day of the lunar month from the moon's age (new moon = day 1), the weekday (0 = Sunday),
 * "Full moon"/"New moon" on those days, and the day's suitable and unsuitable activities picked from the lists
 * by the date; with is_constell 1 and constell_id (0..11) it answers {constell {constell_id, yesterday | content
 * | tomorrow | week | month}}: the text of the day asked for relative to today (within a week: the week's,
 * beyond: the month's), chosen by sign and date.</li>
 * <li>Tides (http/weather/TideBriefRequest, TideDetailRequest): POST weather.weather.example/tide/json/tidebrief
 * and tide/json/tidedetail with date (yyyy-MM-dd), cityId, longitude, latitude. The port is the nearest of
 * details.json within port_max_km of the position (or of the city when no position is sent); its level is
 * baseline + amplitude * (1 + 0.3 cos(2 pi age / 14.77 d)) * cos(2 pi (t - high) / 12.42 h) in cm, with the moon's
 * age in days and t in hours from a new moon. The brief answers {ranges {"yyyy-MM-dd" {port {portId, baseline}, counts, range [{timestamp s,
 * date, level}]}}} for the day before date (the app's day list begins with yesterday) and 15 days from date; the detail {moonInfo {moonPhase 0..7, moonRise, moonSet}, details
 * [{port {name, seaLevel, baseline}, tidehours [{hour, level, timestamp}] (24), tideranges [{level, timestamp}]}]}
 * for the date. A city with no port near gets empty ranges and details.</li>
 * </ul>
 */
public class DetailService {
    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    /** A new moon: 2000-01-06 18:14 UTC; the synodic month in days. */
    private static final long NEW_MOON_MS = 947182440000L;
    private static final double SYNODIC_DAYS = 29.530588;
    private static final double TIDE_HOURS = 12.42;

    private final JsonObject data = LocalServer.data("details.json");
    private final JsonArray cities = LocalServer.data("weather.json").getAsJsonArray("cities");

    void routes(LocalServer server) {
        server.route("sch.api.weatherapp.example/json/third/daily_detail", false, this::dailyDetail);
        server.route("weather.weather.example/tide/json/tidebrief", false, this::tideBrief);
        server.route("weather.weather.example/tide/json/tidedetail", false, this::tideDetail);
    }

    /** The moon's age in days (0 = new moon) at a time. */
    static double moonAge(long ms) {
        double days = (ms - NEW_MOON_MS) / 86400000.0;
        return ((days % SYNODIC_DAYS) + SYNODIC_DAYS) % SYNODIC_DAYS;
    }

    private Object dailyDetail(LocalServer.Req req) {
        long ms = Long.parseLong(req.param("calendar_day"));
        LocalDate day = Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
        JsonObject out = LocalServer.ok();
        if ("1".equals(req.param("is_calendar"))) {
            double age = moonAge(day.atTime(12, 0).toInstant(ZONE).toEpochMilli());
            int lunarDay = (int) age + 1;
            JsonArray suitable = data.getAsJsonObject("almanac").getAsJsonArray("suitable");
            JsonArray bogey = data.getAsJsonObject("almanac").getAsJsonArray("bogey");
            int n = (int) day.toEpochDay();
            JsonObject calendar = new JsonObject();
            calendar.addProperty("day", day.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            calendar.addProperty("lunar_day", "Lunar day " + lunarDay);
            calendar.addProperty("week_day", day.getDayOfWeek().getValue() % 7);
            calendar.addProperty("special_day", lunarDay == 15 ? "Full moon" : lunarDay == 1 ? "New moon" : "");
            calendar.addProperty("suitable", pick(suitable, n, 3));
            calendar.addProperty("bogey", pick(bogey, n * 7 + 3, 2));
            out.add("calendar", calendar);
        }
        if ("1".equals(req.param("is_constell")) && req.param("constell_id") != null) {
            int sign = Integer.parseInt(req.param("constell_id"));
            JsonObject horoscope = data.getAsJsonObject("horoscope");
            JsonArray texts = horoscope.getAsJsonArray("texts");
            long offset = ChronoUnit.DAYS.between(LocalDate.now(ZONE), day);
            JsonObject constell = new JsonObject();
            constell.addProperty("constell_id", sign);
            String text = texts.get((int) Math.floorMod(sign + day.toEpochDay(), texts.size())).getAsString();
            if (offset == -1) {
                constell.addProperty("yesterday", text);
            } else if (offset == 0) {
                constell.addProperty("content", text);
            } else if (offset == 1) {
                constell.addProperty("tomorrow", text);
            } else if (Math.abs(offset) < 7) {
                constell.addProperty("week", horoscope.get("week").getAsString());
            } else {
                constell.addProperty("month", horoscope.get("month").getAsString());
            }
            out.add("constell", constell);
        }
        out.addProperty("source", "local server");
        return out;
    }

    private static String pick(JsonArray list, int seed, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            s.append(i == 0 ? "" : " ").append(list.get(Math.floorMod(seed + i * 3, list.size())).getAsString());
        }
        return s.toString();
    }

    private Object tideBrief(LocalServer.Req req) {
        JsonObject port = port(req);
        LocalDate from = LocalDate.parse(req.param("date"));
        JsonObject ranges = new JsonObject();
        for (int i = -1; port != null && i < 15; i++) {
            LocalDate day = from.plusDays(i);
            JsonArray range = new JsonArray();
            for (long t : extremes(port, day)) {
                JsonObject r = new JsonObject();
                r.addProperty("timestamp", t / 1000);
                r.addProperty("date", day.toString());
                r.addProperty("level", level(port, t));
                range.add(r);
            }
            JsonObject p = new JsonObject();
            p.addProperty("portId", port.get("id").getAsInt());
            p.addProperty("baseline", port.get("baseline").getAsDouble());
            JsonObject entry = new JsonObject();
            entry.add("port", p);
            entry.addProperty("counts", range.size());
            entry.add("range", range);
            ranges.add(day.toString(), entry);
        }
        JsonObject out = LocalServer.ok();
        out.add("ranges", ranges);
        return out;
    }

    private Object tideDetail(LocalServer.Req req) {
        JsonObject port = port(req);
        LocalDate day = LocalDate.parse(req.param("date"));
        long midnight = day.atStartOfDay(ZONE).toInstant().toEpochMilli();
        double age = moonAge(midnight + 43200000L);
        JsonObject moon = new JsonObject();
        moon.addProperty("moonPhase", (int) Math.round(age / SYNODIC_DAYS * 8) % 8);
        // the moon rises about 50 minutes later each day after rising with the sun at new moon
        long rise = midnight + (long) ((6 + age * 24.0 / SYNODIC_DAYS) % 24 * 3600000);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        moon.addProperty("moonRise", Instant.ofEpochMilli(rise).atZone(ZONE).format(f));
        moon.addProperty("moonSet", Instant.ofEpochMilli(rise + 44700000L).atZone(ZONE).format(f));
        JsonArray details = new JsonArray();
        if (port != null) {
            JsonObject p = new JsonObject();
            p.addProperty("name", port.get("name").getAsString());
            p.addProperty("seaLevel", port.get("baseline").getAsDouble() + "m");
            p.addProperty("baseline", port.get("baseline").getAsDouble());
            JsonArray hours = new JsonArray();
            for (int h = 0; h < 24; h++) {
                long t = midnight + h * 3600000L;
                JsonObject o = new JsonObject();
                o.addProperty("hour", h);
                o.addProperty("level", level(port, t));
                o.addProperty("timestamp", t / 1000);
                hours.add(o);
            }
            JsonArray ranges = new JsonArray();
            for (long t : extremes(port, day)) {
                JsonObject o = new JsonObject();
                o.addProperty("level", level(port, t));
                o.addProperty("timestamp", t / 1000);
                ranges.add(o);
            }
            JsonObject detail = new JsonObject();
            detail.add("port", p);
            detail.add("tidehours", hours);
            detail.add("tideranges", ranges);
            details.add(detail);
        }
        JsonObject out = LocalServer.ok();
        out.add("moonInfo", moon);
        out.add("details", details);
        return out;
    }

    /** The nearest port within port_max_km of the request's position, or of its city; null when none. */
    private JsonObject port(LocalServer.Req req) {
        double lat = Double.parseDouble(String.valueOf(req.param("latitude")).replace("null", "0"));
        double lon = Double.parseDouble(String.valueOf(req.param("longitude")).replace("null", "0"));
        if (lat == 0 && lon == 0) {
            for (JsonElement e : cities) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.param("cityId"))) {
                    lat = e.getAsJsonObject().get("lat").getAsDouble();
                    lon = e.getAsJsonObject().get("lon").getAsDouble();
                }
            }
        }
        JsonObject best = null;
        double bestKm = data.get("port_max_km").getAsDouble();
        for (JsonElement e : data.getAsJsonArray("ports")) {
            JsonObject p = e.getAsJsonObject();
            double km = LbsService.distanceKm(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble());
            if (km <= bestKm) {
                best = p;
                bestKm = km;
            }
        }
        return best;
    }

    /** The port's level in cm at a time (ms): a 12.42 h wave, larger at new and full moon. */
    static int level(JsonObject port, long ms) {
        return (int) Math.round(height(port, ms));
    }

    private static double height(JsonObject port, long ms) {
        double amplitude = port.get("amplitude").getAsDouble() * (1 + 0.3 * Math.cos(2 * Math.PI * moonAge(ms) / (SYNODIC_DAYS / 2)));
        double hours = (ms - NEW_MOON_MS) / 3600000.0;
        return 100 * (port.get("baseline").getAsDouble()
                + amplitude * Math.cos(2 * Math.PI * (hours - port.get("high_hour").getAsDouble()) / TIDE_HOURS));
    }

    /** The times (ms) of the day's high and low waters: where the level turns, sampled each minute. */
    static long[] extremes(JsonObject port, LocalDate day) {
        long start = day.atStartOfDay(ZONE).toInstant().toEpochMilli();
        long[] found = new long[8];
        int n = 0;
        for (int m = 1; m < 1439 && n < found.length; m++) {
            long t = start + m * 60000L;
            double before = height(port, t - 60000L), now = height(port, t), after = height(port, t + 60000L);
            if ((now > before && now >= after) || (now < before && now <= after)) {
                found[n++] = t;
            }
        }
        return java.util.Arrays.copyOf(found, n);
    }
}
