/*
 * Holder for an ad card driven by a FrontPageAdControl, typed as the shared WeatherAdControl so
 * callers handle it like any other ad control.
 */
package com.dradenix.mjweather.weather.holder;

import com.dradenix.mjweather.weather.control.FrontPageAdControl;
import com.dradenix.mjweather.weather.control.WeatherAdControl;
import com.dradenix.mjweather.weather.entity.IndexWeatherAdCard;

public class AdCardAltHolder extends CardHolder<IndexWeatherAdCard, WeatherAdControl> {

    public AdCardAltHolder(FrontPageAdControl control) {
        super(control);
    }
}
