/*
 * Turns the cached weather into JSON strings for a web page: current conditions, daily forecasts
 * and hourly forecasts. Each of the three methods reads the same WeatherCache entry, builds a data
 * object or array, and wraps it as data plus code, with code 1 on success. When isEncoder is true,
 * every value except the daily date goes through JsStringUtil.encode; when it is false, values are
 * put as they are or as plain strings. Any exception, including one caused by a missing weather
 * object, is caught and turned into a reply with code 0, a msg, and whatever data was built so
 * far.
 */
package com.dradenix.webview.helper;

import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.webview.util.JsStringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气数据转成 JSON 字符串，供网页调用
 */
public class WeatherJsonBridge {
    public WeatherJsonBridge() {

    }

    /**
     * On success the reply's code is the string "1", while the failure reply uses the number 0 and
     * the forecast methods use the number 1, so a reader of this field must accept both types.
     */
    public String getCurrentWeatherJson(Boolean isEncoder) {
        // The result is not checked for null here; a null entry fails on the first field read
        // inside the try and so gives the code 0 reply.
        Weather weather = WeatherCache.getInstance().getWeather(-99);
        JSONObject returnObj = new JSONObject();
        JSONObject data = new JSONObject();
        // HH:mm is a 24-hour format, so a sunset at half past six in the evening becomes "18:30";
        // it uses the default time zone and locale.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            // isEncoder is unboxed inside the try, so a null flag also ends in the code 0 reply.
            // In this branch each number is first made a string with "" + value and then encoded,
            // so every field is an encoded string.
            if (isEncoder) {
                data.put("weather_now", JsStringUtil.encode(weather.mDetail.mCondition.mCondition));                     //实时天气情况
                data.put("temp_now", JsStringUtil.encode("" + weather.mDetail.mCondition.mTemperature));                 //实时气温
                data.put("wind_power", JsStringUtil.encode("" + weather.mDetail.mCondition.mWindLevel));                 //风强
                data.put("wind_direction", JsStringUtil.encode(weather.mDetail.mCondition.mWindDir));                    //风向
                data.put("aqi", JsStringUtil.encode("" + weather.mDetail.mAqi.mLevel));                                  //aqi 级别
                data.put("aqi_data", JsStringUtil.encode("" + weather.mDetail.mAqi.mValue));                             //aqi 数值
                data.put("humidity", JsStringUtil.encode("" + weather.mDetail.mCondition.mHumidity));                    //湿度
                data.put("air_pressure", JsStringUtil.encode("" + weather.mDetail.mCondition.mPressure));                //气压
                data.put("ultraviolet", JsStringUtil.encode(weather.mDetail.mCondition.mUvi));                         //紫外线级别
                data.put("sunrise", JsStringUtil.encode(dateFormat.format(weather.mDetail.mCondition.mSunRise)));        //日出时间，24:00
                data.put("sunset", JsStringUtil.encode(dateFormat.format(weather.mDetail.mCondition.mSunSet)));          //日落时间，24:00
                data.put("weather_id", JsStringUtil.encode(""+weather.mDetail.mCondition.mConditionId));                                     //天气类型
            } else {
                // Without encoding, temperature, wind level, AQI, humidity, pressure and condition
                // id keep their field types instead of being turned into strings, unlike the
                // forecast methods.
                data.put("weather_now", weather.mDetail.mCondition.mCondition);                     //实时天气情况
                data.put("temp_now", weather.mDetail.mCondition.mTemperature);                 //实时气温
                data.put("wind_power", weather.mDetail.mCondition.mWindLevel);                 //风强
                data.put("wind_direction", weather.mDetail.mCondition.mWindDir);               //风向
                data.put("aqi", weather.mDetail.mAqi.mLevel);                                  //aqi 级别
                data.put("aqi_data", weather.mDetail.mAqi.mValue);                             //aqi 数值
                data.put("humidity", weather.mDetail.mCondition.mHumidity);                    //湿度
                data.put("air_pressure", weather.mDetail.mCondition.mPressure);                //气压
                data.put("ultraviolet", weather.mDetail.mCondition.mUvi);                         //紫外线级别
                data.put("sunrise", dateFormat.format(weather.mDetail.mCondition.mSunRise));        //日出时间，24:00
                data.put("sunset", dateFormat.format(weather.mDetail.mCondition.mSunSet));          //日落时间，24:00
                data.put("weather_id", weather.mDetail.mCondition.mConditionId);                                     //天气类型
            }
            returnObj.put("data", data);
            returnObj.put("code", "1");
            return returnObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback puts are wrapped again because JSONObject.put declares JSONException;
            // if one of them fails, whatever returnObj holds at that point is returned.
            try {
                returnObj.put("data", data);
                returnObj.put("code", 0);
                returnObj.put("msg", "无法获取天气信息");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return returnObj.toString();
        }
    }

    /**
     * The reply holds one object per entry of mForecastDay, in list order; an empty list gives an
     * empty array with code 1.
     */
    public String getDailyForecastJson(Boolean isEncoder) {
        Weather weather = WeatherCache.getInstance().getWeather(-99);
        JSONArray data = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        // It is assigned inside the try, so an exception there turns into the code 0 reply.
        ForecastDayList forecastDayList;
        // The date format is a four-digit year, then a two-digit month and day, joined by hyphens.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat dateFormatSun = new SimpleDateFormat("HH:mm");
        try {
            forecastDayList = weather.mDetail.mForecastDayList;                 //forcast day 气象结构体
            if (isEncoder) {
                for (int i = 0; i < forecastDayList.mForecastDay.size(); i++) {
                    ForecastDayList.ForecastDay day = forecastDayList.mForecastDay.get(i);
                    JSONObject forecastDayData = new JSONObject();
                    // The date is not encoded even when isEncoder is true, unlike every other
                    // field in this loop.
                    forecastDayData.put("time", dateFormat.format(day.mPredictDate));                       //预报日期
                    forecastDayData.put("weather_future", JsStringUtil.encode(day.mConditionDay));          //白天天气情况
                    forecastDayData.put("wind_direction", JsStringUtil.encode(day.mWindDirDay));            //风向
                    // Numeric fields are turned into strings before encoding, and the plain branch
                    // stringifies them too, so levels, icons and temperatures reach the page as
                    // strings either way.
                    forecastDayData.put("wind_power", JsStringUtil.encode(""+day.mWindLevelDay));            //风强
                    forecastDayData.put("weather_id", JsStringUtil.encode(""+day.mIconDay));                   //白天天气类型
                    forecastDayData.put("weather_future_night", JsStringUtil.encode(day.mConditionNight));  //夜晚天气情况
                    forecastDayData.put("wind_direction_night", JsStringUtil.encode(day.mWindDirNight));    //夜晚风向
                    forecastDayData.put("wind_power_night", JsStringUtil.encode(""+day.mWindLevelNight));    //夜晚风强
                    forecastDayData.put("weather_id_night", JsStringUtil.encode(""+day.mIconNight)); //夜晚天气类型
                    forecastDayData.put("temp_high", JsStringUtil.encode(""+day.mTemperatureHigh));            //最高气温
                    forecastDayData.put("temp_low", JsStringUtil.encode(""+day.mTemperatureLow));              //最低气温
                    forecastDayData.put("sunrise", JsStringUtil.encode(dateFormatSun.format(day.mSunRise)));     //日出时间，24：00
                    forecastDayData.put("sunset", JsStringUtil.encode(dateFormatSun.format(day.mSunSet)));       //日入时间，24：00
                    // This key keeps the field's own name rather than the snake_case style of the
                    // keys around it.
                    forecastDayData.put("mLimitNumber",  JsStringUtil.encode(day.mLimitNumber));                   //限行号
                    forecastDayData.put("aqi",  JsStringUtil.encode(""+day.mAqiLevel));                   //aqi 级别
                    data.put(forecastDayData);
                }
            } else {
                for (int i = 0; i < forecastDayList.mForecastDay.size(); i++) {
                    ForecastDayList.ForecastDay day = forecastDayList.mForecastDay.get(i);
                    JSONObject forecastDayData = new JSONObject();
                    forecastDayData.put("time", dateFormat.format(day.mPredictDate));                       //预报日期
                    forecastDayData.put("weather_future", day.mConditionDay);          //白天天气情况
                    forecastDayData.put("wind_direction", day.mWindDirDay);            //风向
                    forecastDayData.put("wind_power", day.mWindLevelDay + "");            //风强
                    forecastDayData.put("weather_id", day.mIconDay + "");                   //白天天气类型
                    forecastDayData.put("weather_future_night", day.mConditionNight);  //夜晚天气情况
                    forecastDayData.put("wind_direction_night", day.mWindDirNight);    //夜晚风向
                    forecastDayData.put("wind_power_night", day.mWindLevelNight + "");    //夜晚风强
                    forecastDayData.put("weather_id_night", day.mIconNight + ""); //夜晚天气类型
                    forecastDayData.put("temp_high", day.mTemperatureHigh + "");            //最高气温
                    forecastDayData.put("temp_low", day.mTemperatureLow + "");              //最低气温
                    forecastDayData.put("sunrise", dateFormatSun.format(day.mSunRise));     //日出时间，24：00
                    forecastDayData.put("sunset", dateFormatSun.format(day.mSunSet));       //日入时间，24：00
                    forecastDayData.put("mLimitNumber",  day.mLimitNumber);                   //限行号
                    forecastDayData.put("aqi",  day.mAqiLevel+"");                   //aqi 级别
                    data.put(forecastDayData);
                }
            }
            jsonObject.put("data", data);
            jsonObject.put("code", 1);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("data", data);
                jsonObject.put("code", 0);
                jsonObject.put("msg", "无法获取你想要的天气信息");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * The reply has the same shape as the daily one, with one object per forecast hour. The list
     * is read inside the try, as in the daily method.
     */
    public String getHourlyForecastJson(Boolean isEncoder) {
        Weather weather = WeatherCache.getInstance().getWeather(-99);
        JSONArray data = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        ForecastHourList forecastHourList;
        // Only the hour and minute of mPredictTime are kept, so two entries exactly one day apart
        // would get the same time string.
        DateFormat dateFormatSun = new SimpleDateFormat("HH:mm");
        try {
            forecastHourList = weather.mDetail.mForecastHourList;               //forcast hour 气象结构体
            if (isEncoder) {
                for (int i = 0; i < forecastHourList.mForecastHour.size(); i++) {
                    ForecastHourList.ForecastHour hour = forecastHourList.mForecastHour.get(i);
                    JSONObject forecastHourData = new JSONObject();
                    // Here the time is encoded as well, unlike the date in the daily method.
                    forecastHourData.put("time", JsStringUtil.encode(dateFormatSun.format(hour.mPredictTime)));                     //预报时间
                    forecastHourData.put("weather_hour", JsStringUtil.encode(hour.mCondition));        //逐小时天气情况
                    forecastHourData.put("temp", JsStringUtil.encode(""+hour.mTemperature));                 //逐小时气温
                    forecastHourData.put("wind_direction", JsStringUtil.encode(hour.mWindDir));          //逐小时风向
                    forecastHourData.put("wind_power", JsStringUtil.encode(""+hour.mWindLevel));              //逐小时风强
                    forecastHourData.put("weather_id",  JsStringUtil.encode(hour.mIcon+""));                                     //天气类型
                    data.put(forecastHourData);
                }
            } else {
                for (int i = 0; i < forecastHourList.mForecastHour.size(); i++) {
                    ForecastHourList.ForecastHour hour = forecastHourList.mForecastHour.get(i);
                    JSONObject forecastHourData = new JSONObject();
                    forecastHourData.put("time", dateFormatSun.format(hour.mPredictTime));                     //预报时间
                    forecastHourData.put("weather_hour", hour.mCondition);        //逐小时天气情况
                    // The plain branch still stringifies the numbers, so both branches give the
                    // page the same value types.
                    forecastHourData.put("temp", hour.mTemperature+"");                 //逐小时气温
                    forecastHourData.put("wind_direction", hour.mWindDir);          //逐小时风向
                    forecastHourData.put("wind_power", hour.mWindLevel+"");              //逐小时风强
                    forecastHourData.put("weather_id",  hour.mIcon+"");                                     //天气类型
                    data.put(forecastHourData);
                }
            }
            jsonObject.put("data", data);
            jsonObject.put("code", 1);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("data", data);
                jsonObject.put("code", 0);
                jsonObject.put("msg", "无法获取你想要的天气信息");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        }

    }
}
