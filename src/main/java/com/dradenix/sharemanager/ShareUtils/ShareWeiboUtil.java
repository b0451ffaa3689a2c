package com.dradenix.sharemanager.ShareUtils;

import android.content.Context;

import com.dradenix.sharemanager.sharedata.ShareLoginItem;
import com.dradenix.sharemanager.sharedata.ShareOptions;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The linked share accounts: their channel (the shareAccountType AccountDao stores), reading a
 * Weibo answer, and showing a stored account on its settings item; the Weibo share texts.
 */
public class ShareWeiboUtil {

    public enum ChannelType {
        CHANNEL_SINA, CHANNEL_TENCENT
    }

    /**
     * The string value of key in the JSON text, or null when the text is not JSON or lacks the key
     * (WeiboHelper then stores no account name).
     */
    public static String parseJsonString(String json, String key, Context context) {
        try {
            return new JSONObject(json).getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the stored account (AccountDao: title is the user name, imageUrl the blog id) on the
     * item, in its current login state.
     */
    public static void applyShareData(Context context, ShareOptions options, ShareLoginItem item) {
        item.setNickName(options.title);
        item.setUserId(options.imageUrl);
        item.refreshLoginState(context, item.isLoggedIn());
    }

    /**
     * The Weibo text of a ManualShareWorkspace page for the current city's weather: type 0 (ThreeForecast)
     * the next three days from today, 1 (CurrentWeather) the weather now, 2 (FiveForecast) five days;
     * "" while the city has no weather. A day reads "MM/dd condition low~high°C".
     */
    public static String buildShareText(int type) {
        Weather weather = WeatherCache.getInstance().getWeather(new ProcessPrefer().getCurrentAreaId());
        if (weather == null || weather.mDetail == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(weather.mDetail.mCityName).append(": ");
        if (type == 1) {
            Condition now = weather.mDetail.mCondition;
            return text.append(now.mCondition).append(' ').append(now.mTemperature).append("°C, ")
                    .append(now.mWindDir).append(' ').append(now.mWindLevel).append(", ").append(now.mHumidity).append('%').toString();
        }
        SimpleDateFormat date = new SimpleDateFormat("MM/dd", Locale.getDefault());
        date.setTimeZone(weather.mDetail.getTimeZone());
        Calendar today = Calendar.getInstance(weather.mDetail.getTimeZone());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        int days = type == 2 ? 5 : 3;
        for (ForecastDayList.ForecastDay day : weather.mDetail.mForecastDayList.mForecastDay) {
            if (days > 0 && day.mPredictDate >= today.getTimeInMillis()) {
                text.append(date.format(day.mPredictDate)).append(' ').append(day.mConditionDay).append(' ')
                        .append(day.mTemperatureLow).append('~').append(day.mTemperatureHigh).append("°C; ");
                days--;
            }
        }
        return text.toString().trim();
    }
}
