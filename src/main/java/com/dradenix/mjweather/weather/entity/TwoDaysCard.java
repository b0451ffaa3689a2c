/*
 * Card entry feeding TwoDaysControl: the daily forecasts, the city's time zone used to pick
 * today's entry, and the city id sent when a panel is tapped.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.List;
import java.util.TimeZone;

public class TwoDaysCard extends BaseCard {

    public List<ForecastDayList.ForecastDay> mForecastDayList;
    public TimeZone timeZone;
    public int cityId;
}
