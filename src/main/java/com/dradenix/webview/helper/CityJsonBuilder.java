/*
 * Builds the JSON strings a web page receives about cities: the current area's city, the last
 * stored located position, and the list of added areas. Each static method reads from an app-side
 * source (WeatherCache, the location stored by LocationHistoryHelper, AreaManager) and writes an
 * object whose "data" holds the fields, with "code" set to 1 or 0 in most outcomes. The mask flag
 * chooses between passing each value through JsStringUtil as text and putting the raw values.
 * Exceptions are caught and reported in the returned string rather than thrown, and the methods
 * share no state.
 */
package com.dradenix.webview.helper;

import android.content.Context;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.webview.util.JsStringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityJsonBuilder {


    /**
     * Looks up the cached weather for the area id stored in ProcessPrefer and fills internal_id
     * and city_name from its detail. In both modes city_id and both position coordinates are empty
     * strings. If weatherNow or its detail is null, the dereference throws and the catch block
     * returns code 0 with the fallback message instead.
     */
    public static String getCurrentCityJson(Boolean mask) {
        final Weather weatherNow = WeatherCache.getInstance().getWeather(new ProcessPrefer().getCurrentAreaId());
        final JSONObject jsonObject = new JSONObject();
        final JSONObject innerData = new JSONObject();
        String result = "";
        try {
            if (mask) {
                innerData.put("city_id", "");
                // Concatenating with "" turns mCityId into text before encoding, so in masked mode
                // every field is a string.
                innerData.put("internal_id", JsStringUtil.encode("" + weatherNow.mDetail.mCityId));
                innerData.put("city_name", JsStringUtil.encode(weatherNow.mDetail.mCityName));

                final JSONObject position = new JSONObject();
                position.put("lon", "");
                position.put("lat", "");
                innerData.put("position", position);
            } else {
                innerData.put("city_id", "");
                // Unmasked mode puts mCityId as it is, so its JSON type follows the field's type
                // rather than being quoted text.
                innerData.put("internal_id", weatherNow.mDetail.mCityId);
                innerData.put("city_name", weatherNow.mDetail.mCityName);

                final JSONObject position = new JSONObject();
                position.put("lon", "");
                position.put("lat", "");
                innerData.put("position", position);
            }
            jsonObject.put("code", 1);
            jsonObject.put("data", innerData);
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // innerData is re-attached with whatever fields were put before the failure, so
                // the page can receive partial data alongside code 0. For example, if encoding
                // city_name throws, data still holds city_id and internal_id.
                jsonObject.put("data", innerData);
                jsonObject.put("code", 0);
                jsonObject.put("msg", "无法获得您想要的信息");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            result = jsonObject.toString();
        }
        return result;
    }

    /**
     * Combines the stored location with the cached weather under the fixed key -99: internal_id
     * comes from that weather, while city_name, lon, lat and time come from the location. With no
     * stored location it returns code 0, empty data and the fallback message. Any exception while
     * the fields are filled also ends in code 0.
     */
    public static String getLocationJson(Context context, Boolean mask) {
        final Weather weather = WeatherCache.getInstance().getWeather(-99);
        final JSONObject jsonObject = new JSONObject();
        final JSONObject innerData = new JSONObject();
        Boolean noError = false;

        MJLocation location = LocationHistoryHelper.getHistoryLocation(context, MJLocationSource.MOJI_LOCATION);
        if (null == location) {
            try {
                jsonObject.put("data", innerData);
                jsonObject.put("code", 0);
                jsonObject.put("msg", "无法获得您想要的信息");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (mask) {
                    noError = true;
                    innerData.put("city_id", "");
                    innerData.put("internal_id", JsStringUtil.encode("" + weather.mDetail.mCityId));
                    // city_name is taken from the location and not from the weather detail, so
                    // internal_id and city_name are drawn from different sources.
                    innerData.put("city_name", JsStringUtil.encode(location.getCity()));
                    final JSONObject position = new JSONObject();
                    position.put("lon", JsStringUtil.encode("" + location.getLongitude()));
                    position.put("lat", JsStringUtil.encode("" + location.getLatitude()));
                    innerData.put("position", position);
                } else {
                    noError = true;
                    innerData.put("city_id", "");
                    innerData.put("internal_id", weather.mDetail.mCityId);
                    innerData.put("city_name", location.getCity());

                    final JSONObject position = new JSONObject();
                    position.put("lon", location.getLongitude());
                    position.put("lat", location.getLatitude());
                    innerData.put("position", position);
                }
                if (noError) {
                    jsonObject.put("code", 1);
                } else {
                    jsonObject.put("code", 0);
                }
                jsonObject.put("data", innerData);
                // time is written only on the success path; the null-location and exception
                // outputs have no time key.
                jsonObject.put("time", location.getTime());
                return jsonObject.toString();
            } catch (Exception e) {
                // A null weather or detail under -99 throws inside the try block and lands here
                // too, so a stored location on its own does not guarantee code 1.
                e.printStackTrace();
                try {
                    jsonObject.put("data", innerData);
                    jsonObject.put("code", 0);
                    jsonObject.put("msg", "无法获得您想要的信息");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            return jsonObject.toString();
        }
        // Reached only when location was null; the other two outcomes return earlier.
        return jsonObject.toString();
    }


    /**
     * Lists every area from AreaManager as an item with is_location, city_id, city_name and
     * is_choose. The location area also gets a position object built from the stored location,
     * left empty when none is stored. On success the object has msg and data but no code key; an
     * empty or null list yields code 0 and a message instead. Masked mode catches any Exception,
     * while unmasked mode catches only JSONException.
     */
    public static String getCityListJson(Context context, Boolean mask) {
        List<AreaInfo> areas = AreaManager.getAllAreas(context);
        JSONObject jsonObject = new JSONObject();
        if (mask) {
            try {
                if (areas != null && areas.size() != 0) {
                    jsonObject.put("msg", JsStringUtil.encode("获取到添加城市的信息"));
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < areas.size(); i++) {
                        AreaInfo item = areas.get(i);
                        JSONObject cityItem = new JSONObject();
                        if (item.isLocation) {
                            cityItem.put("is_location", JsStringUtil.encode("1"));
                            // For the location area, city_id comes from getWeatherLocationCityId
                            // rather than from item.cityId.
                            cityItem.put("city_id", JsStringUtil.encode(AreaManager.getWeatherLocationCityId(context) + ""));
                            final JSONObject position = new JSONObject();
                            MJLocation location = LocationHistoryHelper.getHistoryLocation(context, MJLocationSource.MOJI_LOCATION);
                            if (location != null) {
                                position.put("lat", JsStringUtil.encode(location.getLatitude() + ""));
                                position.put("lon", JsStringUtil.encode(location.getLongitude() + ""));
                            }
                            cityItem.put("position", position);
                        } else {
                            cityItem.put("is_location", JsStringUtil.encode("0"));
                            cityItem.put("city_id", JsStringUtil.encode(item.cityId + ""));
                        }
                        cityItem.put("city_name", JsStringUtil.encode(item.cityName));
                        // resolveCurrentCityId is called again for each item. The comparison uses
                        // item.cityId even for the location area, whose emitted city_id came from
                        // getWeatherLocationCityId.
                        if (AreaManager.resolveCurrentCityId(context) == item.cityId) {
                            cityItem.put("is_choose", JsStringUtil.encode("1"));
                        } else {
                            cityItem.put("is_choose", JsStringUtil.encode("0"));
                        }
                        jsonArray.put(cityItem);
                    }
                    jsonObject.put("data", jsonArray);
                } else {
                    jsonObject.put("code", JsStringUtil.encode("0"));
                    // This message goes through encodeText, while every other masked value uses
                    // encode.
                    jsonObject.put("msg", JsStringUtil.encodeText("未获取到已经添加的城市信息"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (areas != null && areas.size() != 0) {
                    jsonObject.put("msg", "获取到添加城市的信息！");
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < areas.size(); i++) {
                        AreaInfo item = areas.get(i);
                        JSONObject cityItem = new JSONObject();
                        if (item.isLocation) {
                            // Unmasked mode writes the flags as the numbers 1 and 0, where masked
                            // mode encodes the strings "1" and "0".
                            cityItem.put("is_location", 1);
                            cityItem.put("city_id", AreaManager.getWeatherLocationCityId(context));
                            final JSONObject position = new JSONObject();
                            MJLocation location = LocationHistoryHelper.getHistoryLocation(context, MJLocationSource.MOJI_LOCATION);
                            if (location != null) {
                                position.put("lat", location.getLatitude());
                                position.put("lon", location.getLongitude());
                            }
                            cityItem.put("position", position);
                        } else {
                            cityItem.put("is_location", 0);
                            cityItem.put("city_id", item.cityId);
                        }
                        cityItem.put("city_name", item.cityName);
                        if (AreaManager.resolveCurrentCityId(context) == item.cityId) {
                            cityItem.put("is_choose", 1);
                        } else {
                            cityItem.put("is_choose", 0);
                        }
                        jsonArray.put(cityItem);
                    }
                    jsonObject.put("data", jsonArray);
                } else {
                    jsonObject.put("code", 0);
                    jsonObject.put("msg", "未获取到已经添加的城市信息！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returned even after a caught exception, so the page may get a partly built object, for
        // example msg without data.
        return jsonObject.toString();
    }
}
