/*
 * Holder pairing a ForecastDaysCard with a Forecast15DaysControl; all binding goes through the
 * base class.
 */
package com.dradenix.mjweather.weather.holder;

import com.dradenix.mjweather.weather.control.Forecast15DaysControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;

public class ForecastDaysHolder extends CardHolder<ForecastDaysCard, Forecast15DaysControl> {

    public ForecastDaysHolder(Forecast15DaysControl control) {
        super(control);
    }
}
