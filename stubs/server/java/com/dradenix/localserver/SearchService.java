package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Local server: the weather search and the add-city screen's header (com.garvenia.searchweather and
 * area), answered from the cities of weather.json, the scenic spots of search.json and what users search:
 * the words of the web search page and the cities whose result was opened (its scenic spots asked for) are
 * counted. Names are in the request's common.language (as WeatherService); the page and the picture's
 * words in the word's own language.
 * <ul>
 * <li>Search keywords (http/sch/SearchKeyWordRequest): POST sch.api.weatherapp.example/json/search/key_word_list,
 * params position, city_id: SearchResultEntity {list [{id, key_word_name, key_word_type, goto_type, city_id,
 * h5_url, native_param}]}. Position 2 (guess): the scenic spots of the city, then the other cities, nearest first; position 3
 * (friends' searches): the words searched, most first, 10 at most; position 1 (the weather page's search box):
 * the word searched most, else the city's name. A word naming a city or spot is a city keyword
 * (key_word_type 2 with its city_id, id the city's), any other a web search (key_word_type 1, city_id -1).</li>
 * <li>Web search page (searchweather SearchBaiduResultActivity): GET m.baidu.com/s?word=W: an HTML page titled
 * W listing the cities and spots whose name holds W, with their weather now; W is counted.</li>
 * <li>Scenic cities (http/ugc/ScenicCityRequest): POST ugc.moji001.com/sns/json/weather/city/get_scenic_city,
 * city_id: {city_list [{id, name, pname, localName, localPname}]}: the spots of that city first, then the
 * others, nearest first, each with its city's id; the city is counted as searched.</li>
 * <li>City background (http/ugc/CityBackgroundRequest, the add-city header): POST
 * ugc.moji001.com/sns/json/weather/city/get_background: CitySearchBgData {path "city_ID.png", content
 * "City: condition temperature°C", color "#FFFFFF", picture_id, sns_id "", nick ""} for the city searched
 * most (the first city while none was); its picture GET cdn.weather.example/images/simgs/city_ID.png is a
 * small PNG in the colour of that city's sky now.</li>
 * </ul>
 */
public class SearchService {
    private static final JsonArray SCENIC = LocalServer.data("search.json").getAsJsonArray("scenic");
    private static final JsonArray CITIES = LocalServer.data("weather.json").getAsJsonArray("cities");
    private static final Pattern PICTURE = Pattern.compile("images/simgs/city_(-?\\d+)\\.png");

    /** Word searched, and how often; the order of first search breaks ties. */
    private final Map<String, Integer> searched = new LinkedHashMap<>();

    void routes(LocalServer server) {
        server.route("sch.api.weatherapp.example/json/search/key_word_list", false, this::keywords);
        server.route("m.baidu.com/s", false, this::page);
        server.route("ugc.moji001.com/sns/json/weather/city/get_scenic_city", false, this::scenic);
        server.route("ugc.moji001.com/sns/json/weather/city/get_background", false, this::background);
        server.route("cdn.weather.example/images/simgs/", false, this::picture);
    }

    private synchronized void count(String word) {
        if (word != null && !word.trim().isEmpty()) {
            searched.merge(word.trim(), 1, Integer::sum);
        }
    }

    /** The words searched, most first. */
    private synchronized List<String> mostSearched() {
        List<String> words = new ArrayList<>(searched.keySet());
        words.sort((a, b) -> searched.get(b) - searched.get(a));
        return words;
    }

    private Object keywords(LocalServer.Req req) {
        String lang = WeatherService.language(req.common("language"));
        int position = Integer.parseInt(String.valueOf(req.param("position")));
        JsonObject city = WeatherService.city(Integer.parseInt(String.valueOf(req.param("city_id"))));
        JsonArray list = new JsonArray();
        if (position == 2) {
            for (JsonElement spot : SCENIC) {
                if (city != null && spot.getAsJsonObject().get("city").getAsInt() == city.get("id").getAsInt()) {
                    list.add(keyword(name(spot.getAsJsonObject(), lang)));
                }
            }
            for (JsonObject other : nearestFirst(city)) {
                if (city == null || !other.get("id").equals(city.get("id"))) {
                    list.add(keyword(name(other, lang)));
                }
            }
        } else if (position == 3) {
            for (String word : mostSearched()) {
                if (list.size() < 10) {
                    list.add(keyword(word));
                }
            }
        } else if (position == 1) {
            List<String> words = mostSearched();
            String word = !words.isEmpty() ? words.get(0) : city != null ? name(city, lang) : null;
            if (word != null) {
                list.add(keyword(word));
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("list", list);
        return out;
    }

    private static JsonObject keyword(String word) {
        JsonObject place = place(word);
        JsonObject keyword = new JsonObject();
        keyword.addProperty("id", place != null ? place.get("id").getAsInt() : 1000 + Math.abs(word.hashCode() % 1000));
        keyword.addProperty("key_word_name", word);
        keyword.addProperty("key_word_type", place != null ? 2 : 1);
        keyword.addProperty("goto_type", 0);
        keyword.addProperty("city_id", place != null ? place.get("id").getAsInt() : -1);
        keyword.addProperty("h5_url", "");
        keyword.addProperty("native_param", "");
        return keyword;
    }

    /** The city (of weather.json) that the word names, itself or through one of its scenic spots; or null. */
    private static JsonObject place(String word) {
        for (JsonElement city : CITIES) {
            if (names(city.getAsJsonObject()).contains(word.toLowerCase(Locale.ROOT))) {
                return city.getAsJsonObject();
            }
        }
        for (JsonElement spot : SCENIC) {
            if (names(spot.getAsJsonObject()).contains(word.toLowerCase(Locale.ROOT))) {
                return WeatherService.city(spot.getAsJsonObject().get("city").getAsInt());
            }
        }
        return null;
    }

    /** A city's or spot's names in every language, lower case. */
    private static List<String> names(JsonObject place) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, JsonElement> name : place.getAsJsonObject("name").entrySet()) {
            names.add(name.getValue().getAsString().toLowerCase(Locale.ROOT));
        }
        return names;
    }

    private static String name(JsonObject place, String lang) {
        return WeatherService.text(place.getAsJsonObject("name"), lang);
    }

    private Object page(LocalServer.Req req) {
        String word = String.valueOf(req.query("word")).trim();
        count(word);
        StringBuilder items = new StringBuilder();
        for (JsonElement e : CITIES) {
            JsonObject city = e.getAsJsonObject();
            List<String> spots = new ArrayList<>();
            for (JsonElement spot : SCENIC) {
                if (spot.getAsJsonObject().get("city").getAsInt() == city.get("id").getAsInt()) {
                    spots.addAll(names(spot.getAsJsonObject()));
                }
            }
            boolean match = false;
            for (String name : names(city)) {
                match |= !word.isEmpty() && name.contains(word.toLowerCase(Locale.ROOT));
            }
            for (String spot : spots) {
                match |= !word.isEmpty() && spot.contains(word.toLowerCase(Locale.ROOT));
            }
            if (match) {
                items.append("<li>").append(weatherNow(city, "EN")).append("</li>");
            }
        }
        String title = escape(word);
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + (items.length() == 0 ? "<p>No result</p>" : "<ul>" + items + "</ul>") + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** "City: condition temperature°C" */
    private static String weatherNow(JsonObject city, String lang) {
        JsonObject now = city.getAsJsonObject("condition");
        return name(city, lang) + ": " + WeatherService.condition(now.get("icon").getAsInt(), lang) + " "
                + now.get("temperature").getAsInt() + "°C";
    }

    private Object scenic(LocalServer.Req req) {
        String lang = WeatherService.language(req.common("language"));
        JsonObject city = WeatherService.city(Integer.parseInt(String.valueOf(req.param("city_id"))));
        if (city != null) {
            count(name(city, lang));
        }
        JsonArray list = new JsonArray();
        for (JsonObject of : nearestFirst(city)) {
            for (JsonElement e : SCENIC) {
                JsonObject spot = e.getAsJsonObject();
                if (spot.get("city").equals(of.get("id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", of.get("id").getAsInt());
                    row.addProperty("name", name(of, lang));
                    row.addProperty("pname", WeatherService.text(of.getAsJsonObject("province"), lang));
                    row.addProperty("localName", name(spot, lang));
                    row.addProperty("localPname", name(of, lang));
                    list.add(row);
                }
            }
        }
        JsonObject out = LocalServer.ok();
        out.add("city_list", list);
        return out;
    }

    /** The cities of weather.json, the nearest to city first (the data's order when city is null). */
    private static List<JsonObject> nearestFirst(JsonObject city) {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonElement e : CITIES) {
            cities.add(e.getAsJsonObject());
        }
        if (city != null) {
            cities.sort(Comparator.comparingDouble(c -> LbsService.distanceKm(city.get("lat").getAsDouble(),
                    city.get("lon").getAsDouble(), c.get("lat").getAsDouble(), c.get("lon").getAsDouble())));
        }
        return cities;
    }

    private Object background(LocalServer.Req req) {
        String lang = WeatherService.language(req.common("language"));
        JsonObject city = null;
        for (String word : mostSearched()) {
            city = city == null ? place(word) : city;
        }
        city = city == null ? CITIES.get(0).getAsJsonObject() : city;
        JsonObject out = LocalServer.ok();
        out.addProperty("path", "city_" + city.get("id").getAsInt() + ".png");
        out.addProperty("picture_id", String.valueOf(city.get("id").getAsInt()));
        out.addProperty("content", weatherNow(city, lang));
        out.addProperty("color", "#FFFFFF");
        out.addProperty("sns_id", "");
        out.addProperty("nick", "");
        return out;
    }

    private Object picture(LocalServer.Req req) throws IOException {
        Matcher m = PICTURE.matcher(req.path);
        JsonObject city = m.matches() ? WeatherService.city(Integer.parseInt(m.group(1))) : null;
        if (city == null) {
            throw new IllegalArgumentException("no picture at " + req.path);
        }
        int icon = city.getAsJsonObject("condition").get("icon").getAsInt();
        int sky = icon == 0 ? 0xFF4A90E2 : icon == 1 ? 0xFF7FA7C9 : icon == 2 ? 0xFF8C9AA5
                : icon == 18 ? 0xFFB0B7BD : 0xFF5D6D7E;
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, sky);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
