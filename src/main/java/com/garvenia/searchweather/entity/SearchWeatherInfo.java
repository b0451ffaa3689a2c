/*
 * Serializable holder pairing a Weather value with integer high and low temperatures.
 */
package com.garvenia.searchweather.entity;

import com.dradenix.weatherprovider.data.Weather;

import java.io.Serializable;

public final class SearchWeatherInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public Weather weather;
	public int temHigh;
	public int temLow;
}
