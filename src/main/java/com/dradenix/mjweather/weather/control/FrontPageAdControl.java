/*
 * Ad card control that differs from its base only in targeting the weather front page's middle
 * position.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

public class FrontPageAdControl extends WeatherAdControl {
    public FrontPageAdControl(Context context) {
        super(context);
        position = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
    }
}
