package com.dradenix.appwidget;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.tool.AppContext;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.List;

/**
 * The weather a widget shows, from WeatherCache: the widget's city is the app's current city
 * (the one a widget's "switch city" hot spot moves on).
 */
public class WeatherStore {

    public int getCityId() {
        return AreaManager.getCurrentCityId();
    }

    public Weather getCurrentWeather() {
        return getWeatherById(getCityId());
    }

    public Weather getWeather() {
        return getCurrentWeather();
    }

    public Weather getWeatherById(int cityId) {
        return WeatherCache.getInstance().getWeather(cityId);
    }

    public Weather getWeather(int cityId) {
        return getWeatherById(cityId);
    }

    /** The current city's place in the city list; -1 when the user has no city. */
    public int getCurrentCityIndex() {
        List<AreaInfo> areas = AreaManager.getAllAreas(AppContext.getContext());
        int cityId = getCityId();
        for (int i = 0; areas != null && i < areas.size(); i++) {
            if (areas.get(i).cityId == cityId) {
                return i;
            }
        }
        return -1;
    }
}
