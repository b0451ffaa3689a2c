/*
 * Holds the correction screen's data. It builds six weather options, picking the day or night set
 * from the cached weather. It stores the time and position of the last submitted correction in
 * ShortTimePreferences. It also gives a great-circle distance so CorrectThrottle can compare
 * positions.
 */
package com.dradenix.mjweather.weathercorrect.model;

import android.content.Context;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.shorttimedetail.model.ShortTimePreferences;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.mjweather.weathercorrect.ui.OnIconClickListener;

import java.util.ArrayList;
import java.util.List;

public class CorrectModel {
    /**
     * Each buildOptions call appends six more entries to this same list, and nothing here clears
     * it.
     */
    public List<CorrectOption> options = new ArrayList<>();
    private ShortTimePreferences preferences;


    /**
     * Six day entries. The middle four codes match the night set, so only the first and last
     * options differ between day and night.
     */
    private void addDayOptions() {
        addOption(R.string.weather_str_0, R.drawable.w0, 0);
        addOption(R.string.weather_str_2, R.drawable.w2, 2);
        addOption(R.string.weather_str_45, R.drawable.w45, 45);
        addOption(R.string.weather_str_rain, R.drawable.w8, 8);
        addOption(R.string.weather_str_snow, R.drawable.w15, 15);
        addOption(R.string.weather_str_1, R.drawable.w1, 1);
    }

    private void addNightOptions() {
        addOption(R.string.weather_str_30, R.drawable.w30, 30);
        addOption(R.string.weather_str_2, R.drawable.w2, 2);
        addOption(R.string.weather_str_45, R.drawable.w45, 45);
        addOption(R.string.weather_str_rain, R.drawable.w8, 8);
        addOption(R.string.weather_str_snow, R.drawable.w15, 15);
        addOption(R.string.weather_str_31, R.drawable.w31, 31);
    }

    /**
     * Returns the options field itself, not a copy, with the one listener attached to every
     * option.
     */
    public List<CorrectOption> buildOptions(OnIconClickListener listener) {
        if (isDaytime()) {
            addDayOptions();
        } else {
            addNightOptions();
        }
        for (CorrectOption option : options) {
            option.listener = listener;
        }
        return options;
    }

    private boolean isDaytime() {
        Weather weather;
        weather = WeatherCache.getInstance().getWeather(-99);
        // Day is the default: a missing cached weather or missing detail also picks the day set.
        if (weather == null || weather.mDetail == null || weather.mDetail.isDay()) {
            return true;
        }
        return false;
    }

    private void addOption(int textResId, int iconResId, int weatherCode) {
        CorrectOption option = new CorrectOption();
        option.textResId = textResId;
        option.iconResId = iconResId;
        option.weatherCode = weatherCode;
        // Every option starts unselected.
        option.selected = false;
        options.add(option);
    }

    public CorrectModel(Context context) {
        // Uses the application context, so the preferences object does not hold the passed Context
        // itself.
        preferences = new ShortTimePreferences(context.getApplicationContext());
    }

    /**
     * Haversine great-circle distance in km, using an Earth radius of 6378.137 km. Example: (0,0)
     * to (0,1) gives b ≈ 0.0174533 rad, s ≈ 0.0174533, and about 111.3195 km.
     */
    public double distanceKm(double lat1, double long1, double lat2, double long2) {
        double a, b, r;
        r = 6378.137;
        lat1 = toRadians(lat1);
        lat2 = toRadians(lat2);
        a = lat1 - lat2;
        b = toRadians(long1) - toRadians(long2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * r;
        // Rounds to four decimals. For example, 12.345678 becomes 123456.78, then 123457, then
        // 12.3457.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    public double toRadians(double latlong) {
        return latlong * Math.PI / 180;
    }

    public long getLastCorrectTime() {
        // Returns 0 when nothing has been saved, so the elapsed time since then is huge.
        return preferences.getLong(ShortTimePreferences.KeyConstant.WEATHER_LAST_CORRECT_TIME, 0L);
    }

    public String[] getLastCorrectLatLon() {
        String string = preferences.getString(ShortTimePreferences.KeyConstant.WEATHER_LAST_CORRECT_LATLON, "");
        // A missing value splits into a one-element array holding an empty string, not two parts.
        return string.split("@");
    }

    public void saveCorrection(double lat, double lon) {
        preferences.putNumber(ShortTimePreferences.KeyConstant.WEATHER_LAST_CORRECT_TIME, System.currentTimeMillis());
        preferences.putObject(ShortTimePreferences.KeyConstant.WEATHER_LAST_CORRECT_LATLON, String.valueOf(lat) + "@" + String.valueOf(lon));
    }
}
