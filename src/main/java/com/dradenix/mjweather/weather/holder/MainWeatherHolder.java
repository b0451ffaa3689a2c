/*
 * Holder pairing a MainWeatherCard with its WeatherShorterAndInfoViewControl; binding is left to
 * the base class.
 */
package com.dradenix.mjweather.weather.holder;

import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;

public class MainWeatherHolder extends CardHolder<MainWeatherCard, WeatherShorterAndInfoViewControl> {

    public MainWeatherHolder(WeatherShorterAndInfoViewControl control) {
        super(control);
    }

}
