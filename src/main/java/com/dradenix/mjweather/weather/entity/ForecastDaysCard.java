package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.TimeZone;

/**
 * Card 503: the days of the forecast curve and the 24 hours, with the day's sunrise and sunset.
 */
public class ForecastDaysCard extends BaseCard {
    public int cityId;
    public ForecastDayList forecastDayList;
    public ForecastHourList forecastHourList;
    public long sunRise;
    public long sunSet;
    public TimeZone timeZone;
}
