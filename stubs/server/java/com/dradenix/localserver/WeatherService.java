package com.dradenix.localserver;

import com.dradenix.weather.bean.protobuf.GarveNia;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local server: weather and city data, answered from data/weather.json (the cities, their names in each
 * language, coordinates, GSM cells, weather and AQI). The language is the request's
 * common.language (CN, HK or TW; anything else gives CN). Values stay in °C and km/h whatever tu/wu say,
 * since the app converts them itself; wu "hk" gives the Hong Kong wind description, others the Beaufort force.
 * <ul>
 * <li>Weather detail (weatherprovider/update, http/weather/CityListRequest): POST
 * {v1.weather.provider.example, weather.provider.example, api.altprovider.example}/weather/pb/detail with params
 * city [{id, ts, avatarId, cr}] answers protobuf GarveNia.Weather with one Detail per known city (unknown ids
 * are left out): condition (with the daily push text and the city's abnormal-weather warning), its warnings in force, yesterday and 5 days, the next
 * 24 hours, AQI, time zone, has_short, the life indices (data "indices": title, level's description, the car limit's
 * plates as recommend, page and icon urls), the voice broadcast's clip list (and the clips' domain); and the festivals of this year, each pushed at 9:00 on its day. The short detail
 * v2.weather.provider.example/weather/pb/short/detail (CityRequest, city {id, ..., lon, lat}) answers the same.
 * While {@link #detailDown} is set these routes answer HTTP 500.</li>
 * <li>CDN copy (http/weather/entity/PbXmlRequest): GET cdn.weather.example/pb/{language}/{cityId}_{unitType}.xml
 * answers the city's GarveNia.Weather; an unknown city HTTP 500.</li>
 * <li>City search (http/ugc/CitySearchRequest): POST ugc.moji001.com/sns/json/weather/city/search with
 * search_word answers SearchCityResp {city_list [{id, name, pname, counname, localName, localPname,
 * localCounname}]}: every city whose name in any language contains the word (ignoring case), names in the
 * request's language and local* in English.</li>
 * <li>Short forecast (http/sfc/ShortForecastRequest): POST sfc.api.weatherapp.example/json/shortforecast with
 * city, lon, lat answers {rc, radarData {percent [24 slots of 5 minutes], content, iconConvention, rain,
 * timestamp, tips, type}}: rain in the city's rainy conditions (icons 3, 7, 8), none otherwise; an unknown
 * city gets rc.c 1.</li>
 * <li>AMap IP location (location/worker/IpWorker): GET restapi.amap.com/v3/ip answers the first city of
 * weather.json in English {status "1", info, province, city, adcode, rectangle "lng,lat;lng,lat"}.</li>
 * <li>AMap reverse geocoding (the GeocodeSearch stand-in): GET restapi.amap.com/v3/geocode/regeo?location=LON,LAT
 * answers the nearest city within 200 km in Chinese {status "1", regeocode {formatted_address,
 * addressComponent, roads []}}, or status "0" when none is near.</li>
 * </ul>
 * {@link #cityOfCell} serves the GSM cell look-up of LbsService.
 */
public class WeatherService {
    /** While true the weather detail routes fail with HTTP 500 and only the CDN copy answers. */
    public static volatile boolean detailDown;

    private static final int[] BEAUFORT_KMH = {0, 3, 9, 15, 24, 34, 44, 56, 68, 82, 96, 110, 120};
    private static final Pattern CDN_PATH = Pattern.compile("pb/(\\w+)/(-?\\d+)_\\d+\\.xml");

    private static final JsonObject DATA = LocalServer.data("weather.json");
    private static final JsonObject TEXTS = DATA.getAsJsonObject("texts");

    void routes(LocalServer server) {
        for (String host : new String[]{"v1.weather.provider.example", "weather.provider.example", "api.altprovider.example"}) {
            server.route(host + "/weather/pb/detail", false, this::detail);
        }
        server.route("v2.weather.provider.example/weather/pb/short/detail", false, this::detail);
        server.route("cdn.weather.example/pb/", false, this::cdn);
        server.route("ugc.moji001.com/sns/json/weather/city/search", false, this::search);
        server.route("sfc.api.weatherapp.example/json/shortforecast", false, this::shortForecast);
        server.route("restapi.amap.com/v3/ip", false, this::ip);
        server.route("restapi.amap.com/v3/geocode/regeo", false, this::regeo);
    }

    private Object detail(LocalServer.Req req) {
        if (detailDown) {
            throw new IllegalStateException("weather detail down");
        }
        JsonElement items = JsonParser.parseString(req.bodyText()).getAsJsonObject().getAsJsonObject("params").get("city");
        JsonArray list = items.isJsonArray() ? items.getAsJsonArray() : new JsonArray();
        if (items.isJsonObject()) {
            list.add(items);
        }
        String lang = language(req.common("language"));
        GarveNia.Weather.Builder weather = weather(lang);
        for (JsonElement item : list) {
            JsonObject city = city(item.getAsJsonObject().get("id").getAsInt());
            if (city != null) {
                weather.addDetail(detail(city, lang, req.param("wu")));
            }
        }
        return weather.build().toByteArray();
    }

    private Object cdn(LocalServer.Req req) {
        Matcher m = CDN_PATH.matcher(req.path);
        JsonObject city = m.matches() ? city(Integer.parseInt(m.group(2))) : null;
        if (city == null) {
            throw new IllegalArgumentException("no CDN copy at " + req.path);
        }
        String lang = language(m.group(1));
        return weather(lang).addDetail(detail(city, lang, null)).build().toByteArray();
    }

    private Object search(LocalServer.Req req) {
        String word = String.valueOf(req.param("search_word")).trim().toLowerCase(Locale.ROOT);
        String lang = language(req.common("language"));
        JsonArray found = new JsonArray();
        for (JsonElement e : DATA.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            boolean match = false;
            for (String name : city.getAsJsonObject("name").keySet()) {
                match |= !word.isEmpty() && city.getAsJsonObject("name").get(name).getAsString().toLowerCase(Locale.ROOT).contains(word);
            }
            if (match) {
                JsonObject row = new JsonObject();
                row.addProperty("id", city.get("id").getAsInt());
                row.addProperty("name", text(city.getAsJsonObject("name"), lang));
                row.addProperty("pname", text(city.getAsJsonObject("province"), lang));
                row.addProperty("counname", text(TEXTS.getAsJsonObject("country"), lang));
                row.addProperty("localName", text(city.getAsJsonObject("name"), "EN"));
                row.addProperty("localPname", text(city.getAsJsonObject("province"), "EN"));
                row.addProperty("localCounname", text(TEXTS.getAsJsonObject("country"), "EN"));
                found.add(row);
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("city_list", found);
        return out;
    }

    private Object shortForecast(LocalServer.Req req) {
        JsonObject city = req.param("city") == null ? null : city(Integer.parseInt(req.param("city")));
        if (city == null) {
            return LocalServer.fail(1, "no short forecast for city " + req.param("city"));
        }
        JsonObject condition = city.getAsJsonObject("condition");
        int icon = condition.get("icon").getAsInt();
        boolean rain = icon == 3 || icon == 7 || icon == 8;
        JsonArray percent = new JsonArray();
        for (int i = 0; i < 24; i++) {
            JsonObject slot = new JsonObject();
            slot.addProperty("percent", rain ? 0.3 + 0.02 * i : 0);
            slot.addProperty("desc", rain ? "Rain" : "");
            slot.addProperty("icon", icon);
            percent.add(slot);
        }
        String text = text(TEXTS.getAsJsonObject("condition").getAsJsonObject(String.valueOf(icon)), "EN");
        JsonObject convention = new JsonObject();
        convention.addProperty("iconDay", icon);
        convention.addProperty("iconNight", icon);
        convention.addProperty("conditionDay", text);
        convention.addProperty("conditionNight", text);
        JsonObject radar = new JsonObject();
        radar.add("percent", percent);
        radar.addProperty("content", rain ? "Rain for the next two hours" : "No rain in the next two hours");
        radar.add("iconConvention", convention);
        radar.addProperty("rain", rain ? 1 : 0);
        radar.addProperty("timestamp", System.currentTimeMillis());
        radar.addProperty("tips", rain ? "Take an umbrella" : "");
        radar.addProperty("type", 0);
        JsonObject out = LocalServer.ok();
        out.add("radarData", radar);
        return out;
    }

    private Object ip(LocalServer.Req req) {
        JsonObject city = DATA.getAsJsonArray("cities").get(0).getAsJsonObject();
        double lat = city.get("lat").getAsDouble();
        double lon = city.get("lon").getAsDouble();
        JsonObject out = new JsonObject();
        out.addProperty("status", "1");
        out.addProperty("info", "OK");
        out.addProperty("province", text(city.getAsJsonObject("province"), "EN"));
        out.addProperty("city", text(city.getAsJsonObject("name"), "EN"));
        out.addProperty("adcode", String.valueOf(city.get("id").getAsInt()));
        out.addProperty("rectangle", (lon - 0.1) + "," + (lat - 0.1) + ";" + (lon + 0.1) + "," + (lat + 0.1));
        return out;
    }

    private Object regeo(LocalServer.Req req) {
        String[] lonLat = String.valueOf(req.query("location")).split(",");
        JsonObject city = LbsService.nearest(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
        JsonObject out = new JsonObject();
        out.addProperty("status", city == null ? "0" : "1");
        out.addProperty("info", city == null ? "NO_CITY" : "OK");
        if (city != null) {
            String province = text(city.getAsJsonObject("province"), "CN");
            String name = text(city.getAsJsonObject("name"), "CN");
            JsonObject component = new JsonObject();
            component.addProperty("province", province);
            component.addProperty("city", name);
            component.addProperty("citycode", String.valueOf(city.get("id").getAsInt()));
            component.addProperty("adcode", String.valueOf(city.get("id").getAsInt()));
            component.addProperty("district", "");
            component.addProperty("township", "");
            component.addProperty("neighborhood", "");
            component.addProperty("building", "");
            JsonObject regeocode = new JsonObject();
            regeocode.addProperty("formatted_address", province.equals(name) ? name : province + name);
            regeocode.add("addressComponent", component);
            regeocode.add("roads", new JsonArray());
            out.add("regeocode", regeocode);
        }
        return out;
    }

    /** The city of weather.json that holds this GSM cell, or null. */
    static JsonObject cityOfCell(String mcc, String mnc, String lac, String cid) {
        for (JsonElement e : DATA.getAsJsonArray("cities")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cells")) {
                JsonObject cell = c.getAsJsonObject();
                if (cell.get("mcc").getAsString().equals(mcc) && cell.get("mnc").getAsString().equals(mnc)
                        && cell.get("lac").getAsString().equals(lac) && cell.get("cid").getAsString().equals(cid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static GarveNia.Weather.Builder weather(String lang) {
        GarveNia.Weather.FestivalList.Builder festivals = GarveNia.Weather.FestivalList.newBuilder().setUpdatetime(System.currentTimeMillis());
        for (JsonElement e : DATA.getAsJsonArray("festivals")) {
            JsonObject f = e.getAsJsonObject();
            festivals.addFestival(GarveNia.Weather.FestivalList.Festival.newBuilder()
                    .setDate(LocalDate.now().withMonth(f.get("month").getAsInt()).withDayOfMonth(f.get("day").getAsInt())
                            .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
                    .setName(text(f.getAsJsonObject("name"), lang))
                    .setContent(text(f.getAsJsonObject("content"), lang))
                    .setPushTitle(text(f.getAsJsonObject("name"), lang))
                    .setPush(1));
        }
        return GarveNia.Weather.newBuilder().setCode(0).setLanguage(lang).setUpdatetime(System.currentTimeMillis())
                .setFestivalList(festivals).addDomain(VoiceService.CLIP_DOMAIN);
    }

    private GarveNia.Weather.Detail detail(JsonObject city, String lang, String windUnit) {
        long now = System.currentTimeMillis();
        int timezone = city.get("timezone").getAsInt();
        ZoneOffset zone = ZoneOffset.ofHours(timezone);
        LocalDate today = LocalDate.now(zone);
        JsonObject c = city.getAsJsonObject("condition");
        long sunRise = today.atTime(LocalTime.parse(c.get("sun_rise").getAsString())).toInstant(zone).toEpochMilli();
        long sunSet = today.atTime(LocalTime.parse(c.get("sun_set").getAsString())).toInstant(zone).toEpochMilli();
        GarveNia.Weather.Detail.Condition.Builder condition = GarveNia.Weather.Detail.Condition.newBuilder()
                .setIcon(c.get("icon").getAsInt())
                .setCondition(condition(c.get("icon").getAsInt(), lang))
                .setTemperature(c.get("temperature").getAsInt())
                .setRealFeel(c.get("real_feel").getAsInt())
                .setHumidity(c.get("humidity").getAsInt())
                .setPressure(c.get("pressure").getAsInt())
                .setWindLevel(c.get("wind_level").getAsInt())
                .setWindSpeeds(c.get("wind_speed").getAsDouble())
                .setWindDir(windDir(c.get("wind_dir").getAsString(), lang))
                .setUvi(c.get("uvi").getAsString())
                .setSunRise(sunRise)
                .setSunSet(sunSet)
                .setDewPoint(c.get("dew_point").getAsInt())
                .setUpdatetime(now);

        JsonArray dayData = city.getAsJsonArray("days");
        // the daily text: today's forecast until 15:00 in the city, then tomorrow's; and the city's warning
        JsonObject push = dayData.get(ZonedDateTime.now(zone).getHour() < 15 ? 0 : 1).getAsJsonObject();
        condition.setWeatherPush(condition(push.get("icon_day").getAsInt(), lang) + " " + push.get("low").getAsInt()
                + "~" + push.get("high").getAsInt() + "°C");
        JsonObject warn = city.getAsJsonObject("warn");
        if (warn != null) {
            condition.setWarnIcon(warn.get("icon").getAsString()).setWarnTitle(text(warn.getAsJsonObject("title"), lang))
                    .setWarnDesc(text(warn.getAsJsonObject("desc"), lang));
        }
        // the day list begins with yesterday, as the app reads it (entry 1 is today)
        GarveNia.Weather.Detail.ForecastDayList.Builder days = GarveNia.Weather.Detail.ForecastDayList.newBuilder().setUpdatetime(now);
        for (int i = -1; i < dayData.size(); i++) {
            JsonObject d = i < 0 ? city.getAsJsonObject("yesterday") : dayData.get(i).getAsJsonObject();
            long midnight = today.plusDays(i).atStartOfDay(zone).toInstant().toEpochMilli();
            int force = d.get("wind_level").getAsInt();
            String dir = windDir(d.get("wind_dir").getAsString(), lang);
            days.addForecastDay(GarveNia.Weather.Detail.ForecastDayList.ForecastDay.newBuilder()
                    .setIconDay(d.get("icon_day").getAsInt())
                    .setIconNight(d.get("icon_night").getAsInt())
                    .setConditionDay(condition(d.get("icon_day").getAsInt(), lang))
                    .setConditionNight(condition(d.get("icon_night").getAsInt(), lang))
                    .setTemperatureHigh(d.get("high").getAsInt())
                    .setTemperatureLow(d.get("low").getAsInt())
                    .setWindLevelDay(String.valueOf(force))
                    .setWindLevelNight(String.valueOf(force))
                    .setWindDirDay(dir)
                    .setWindDirNight(dir)
                    .setWindSpeedDay(BEAUFORT_KMH[force])
                    .setWindSpeedNight(BEAUFORT_KMH[force])
                    .setWindLevelDesc("hk".equals(windUnit)
                            ? TEXTS.getAsJsonArray("wind_hk").get(force).getAsString() : String.valueOf(force))
                    .setWindDirDesc(dir)
                    .setSunRise(sunRise + i * 86400000L)
                    .setSunSet(sunSet + i * 86400000L)
                    .setPredictDate(midnight));
        }

        GarveNia.Weather.Detail.ForecastHourList.Builder hours = GarveNia.Weather.Detail.ForecastHourList.newBuilder().setUpdatetime(now);
        ZonedDateTime hour = ZonedDateTime.now(zone).withMinute(0).withSecond(0).withNano(0).plusHours(1);
        for (int i = 0; i < 24; i++, hour = hour.plusHours(1)) {
            JsonObject d = dayData.get((int) Math.min(dayData.size() - 1, ChronoUnit.DAYS.between(today, hour.toLocalDate()))).getAsJsonObject();
            int high = d.get("high").getAsInt();
            int low = d.get("low").getAsInt();
            boolean day = hour.getHour() >= 6 && hour.getHour() < 18;
            int icon = d.get(day ? "icon_day" : "icon_night").getAsInt();
            hours.addForecastHour(GarveNia.Weather.Detail.ForecastHourList.ForecastHour.newBuilder()
                    .setIcon(icon)
                    .setCondition(condition(icon, lang))
                    // warmest at 14:00, coldest at 02:00
                    .setTemperature((int) Math.round(low + (high - low) * (Math.cos((hour.getHour() - 14) * Math.PI / 12) + 1) / 2))
                    .setWindLevel(String.valueOf(d.get("wind_level").getAsInt()))
                    .setWindDir(windDir(d.get("wind_dir").getAsString(), lang))
                    .setWindSpeed(BEAUFORT_KMH[d.get("wind_level").getAsInt()])
                    .setPredictTime(hour.toInstant().toEpochMilli()));
        }

        int aqi = city.getAsJsonObject("aqi").get("value").getAsInt();
        int level = AqiService.band(aqi, AqiService.AQI_BANDS);
        GarveNia.Weather.Detail.Builder detail = GarveNia.Weather.Detail.newBuilder()
                .setCityId(city.get("id").getAsInt())
                .setCityName(text(city.getAsJsonObject("name"), lang))
                .setCityBriefName(text(city.getAsJsonObject("name"), lang))
                .setTimezone(timezone)
                .setTimestamp(now)
                .setRetry(0)
                .setHasShort(city.get("has_short").getAsInt())
                .setCondition(condition)
                .setForecastDayList(days)
                .setForecastHourList(hours)
                .setVoice(voice(city))
                .setIndexList(indices(city, lang, ZonedDateTime.now(zone).getDayOfWeek().getValue() - 1, now))
                .setAqi(GarveNia.Weather.Detail.AQI.newBuilder().setValue(aqi).setLevel(level)
                        .setDescription(TEXTS.getAsJsonObject("aqi").get(String.valueOf(level)).getAsString())
                        .setUpdatetime(now));
        if (warn != null) {
            // the warning in force, published at the top of the hour for 24 hours, with its guide notices
            long published = now / 3600000 * 3600000;
            GarveNia.Weather.Detail.AlertList.Alert.Builder alert = GarveNia.Weather.Detail.AlertList.Alert.newBuilder()
                    .setId(city.get("id").getAsInt() * 1000L + warn.get("level").getAsInt())
                    .setIcon(warn.get("icon").getAsString()).setIconDesc(text(warn.getAsJsonObject("icon_desc"), lang))
                    .setName(text(warn.getAsJsonObject("title"), lang))
                    .setContent(text(warn.getAsJsonObject("desc"), lang)).setLevel(warn.get("level").getAsInt())
                    .setPublishSector(text(warn.getAsJsonObject("sector"), lang))
                    .setPublishTime(published).setReliveTime(published + 86400000L);
            for (JsonElement n : warn.getAsJsonArray("notices")) {
                alert.addNotices(n.getAsInt());
            }
            detail.setAlertList(GarveNia.Weather.Detail.AlertList.newBuilder().setUpdatetime(now).addAlert(alert));
        }
        return detail.build();
    }

    /**
     * The life indices of the city (weather/index, IndexControl): each index's level by the city's condition
     * (its field "by"), or, for the one without levels, the car limit of the city's weekday (recommend: the
     * title and the plates, empty on a day without; left out where the city has none); its page (H5Service), with
     * the placeholders that IndexClickListener fills, and its icon (IndexService's PNGs).
     */
    private static GarveNia.Weather.Detail.IndexList indices(JsonObject city, String lang, int weekday, long now) {
        GarveNia.Weather.Detail.IndexList.Builder list = GarveNia.Weather.Detail.IndexList.newBuilder().setUpdatetime(now);
        for (JsonElement e : DATA.getAsJsonArray("indices")) {
            JsonObject index = e.getAsJsonObject();
            GarveNia.Weather.Detail.IndexList.Index.Builder item = GarveNia.Weather.Detail.IndexList.Index.newBuilder()
                    .setCode(index.get("code").getAsInt())
                    .setTitle(text(index.getAsJsonObject("title"), lang))
                    .setUrl("http://weatherapp.example/h5/" + index.get("page").getAsString() + "?city={cityId}&temp={cond}")
                    .setIconUrl("http://idx.api.weather.example/img/index-" + index.get("code").getAsInt() + ".png");
            if (index.has("levels")) {
                double value = city.getAsJsonObject("condition").get(index.get("by").getAsString()).getAsDouble();
                for (JsonElement l : index.getAsJsonArray("levels")) {
                    if (value < l.getAsJsonObject().get("below").getAsDouble()) {
                        list.addIndex(item.setDescription(text(l.getAsJsonObject().getAsJsonObject("desc"), lang)));
                        break;
                    }
                }
            } else if (city.has("car_limit")) {
                String plates = city.getAsJsonArray("car_limit").get(weekday).getAsString();
                list.addIndex(item.setRecommend(plates.isEmpty() ? "" : item.getTitle() + " " + plates));
            }
        }
        return list.build();
    }

    /**
     * The voice broadcast of the city (weather/voice): the greeting, the clock part (#...#, read out by the
     * alarm), the city, today's weather, low and high temperature and wind force, over one background clip;
     * the clips come from domain 0 (VoiceService).
     */
    private static GarveNia.Weather.Detail.Voice voice(JsonObject city) {
        JsonObject today = city.getAsJsonArray("days").get(0).getAsJsonObject();
        return GarveNia.Weather.Detail.Voice.newBuilder()
                .setSequence("{bless}_zh_1.mp3,#now_is_zh_1.mp3;{time}#,city_" + city.get("id").getAsInt() + ".mp3,today_zh_1.mp3,weather_"
                        + today.get("icon_day").getAsInt() + "_zh_1.mp3,temp_" + today.get("low").getAsInt() + "_zh_1.mp3,to_zh_1.mp3,temp_"
                        + today.get("high").getAsInt() + "_zh_1.mp3,degree_zh_1.mp3,wind_" + today.get("wind_level").getAsInt() + "_zh_1.mp3")
                .setBackground("voice_bg_1.mp3")
                .setDomain("d0")
                .build();
    }

    static JsonObject city(int id) {
        for (JsonElement e : DATA.getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String language(String lang) {
        return "HK".equals(lang) || "TW".equals(lang) ? lang : "CN";
    }

    static String condition(int icon, String lang) {
        JsonObject texts = TEXTS.getAsJsonObject("condition").getAsJsonObject(String.valueOf(icon));
        return texts == null ? "" : text(texts, lang);
    }

    private static String windDir(String code, String lang) {
        return text(TEXTS.getAsJsonObject("wind_dir").getAsJsonObject(code), lang);
    }

    static String text(JsonObject texts, String lang) {
        return texts.get(texts.has(lang) ? lang : "EN").getAsString();
    }
}
