/*
 * Holder for an ad card driven by a BottomAdControl, typed as the shared WeatherAdControl so
 * callers treat it like other ad controls.
 */
package com.dradenix.mjweather.weather.holder;

import com.dradenix.mjweather.weather.control.BottomAdControl;
import com.dradenix.mjweather.weather.control.WeatherAdControl;
import com.dradenix.mjweather.weather.entity.IndexWeatherAdCard;

public class AdCardHolder extends CardHolder<IndexWeatherAdCard, WeatherAdControl> {
    public AdCardHolder(BottomAdControl control) {
        super(control);
    }
}
