/*
 * Ad card fixed to the front page bottom position, so bindData can load by position without an ad
 * list.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

public class BottomAdControl extends WeatherAdControl {
    public BottomAdControl(Context context) {
        super(context);
        position= AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
    }
}
