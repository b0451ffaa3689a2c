/*
 * Defines the contract for the short-term weather panel. The view renders radar data, no-data
 * messages, icon shaking and the update spinner. The presenter also receives map marker moves and
 * triggers refreshes.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.content.Context;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.MapMarkerListener;

public class WeatherContract {

    public interface WeatherView {
        void setWeatherViewPresenter(final WeatherPresenter presenter);

        void updateWeather(ShortDataResp.RadarData radarData, boolean hasTips);

        void shakeIcon(boolean isStart);

        void showNoData(String message);

        void stopUpdateAnimation();

        Context getContext();

        boolean postDelayed(Runnable action, long delayMillis);
    }

    public interface WeatherPresenter extends MapMarkerListener {
        void refreshWeather();
    }
}
