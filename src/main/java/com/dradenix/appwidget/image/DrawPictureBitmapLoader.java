/*
 * Turns one skin picture slot into a weather icon bitmap. The slot's draw type picks which
 * condition or forecast day supplies the icon code. WeatherIconMapper turns that code plus a
 * day/night flag into a drawable resource, and Picasso decodes it. The ICON, ICON1 and ICON2
 * variants of each type share a branch, so they differ only in where the skin places them.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.tool.DateUtil;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class DrawPictureBitmapLoader {
	private SkinInfo.DrawPicture drawPicture;

	DrawPictureBitmapLoader(SkinInfo.DrawPicture drawPicture) {
		this.drawPicture = drawPicture;
	}

	/**
	 * Picasso's get() loads synchronously and must not be called on the main thread; a failed load
	 * reaches the caller as IOException.
	 */
	protected Bitmap loadIconBitmap(Context context, Weather weather) throws IOException {
		// Stays 0 when the draw type matches no case, and is then passed to Picasso unchanged.
		int resource = 0;
		boolean isDaytimeAM;
		ForecastDayList.ForecastDay forecast;
		switch (drawPicture.mDrawType) {
		case ICON_CURRENT:
		case ICON1_CURRENT:
		case ICON2_CURRENT:
		case ICON_FORECAST_00_12:
		case ICON_FORECAST_12_24:
		case ICON1_FORECAST_00_12:
		case ICON1_FORECAST_12_24:
		case ICON2_FORECAST_00_12:
		case ICON2_FORECAST_12_24:
			// current-condition icons choose day or night art from sunrise/sunset
			long mSunRise = weather.mDetail.mCondition.mSunRise;
			long mSunSet = weather.mDetail.mCondition.mSunSet;
			isDaytimeAM = DateUtil.isInRange(mSunRise, mSunSet, System.currentTimeMillis());
			resource = new WeatherIconMapper(weather.mDetail.mCondition.mIcon).getWeatherIconRes(isDaytimeAM);
			break;
		case ICON_FORECAST_DAY_1:
		case ICON1_FORECAST_DAY_1:
		case ICON2_FORECAST_DAY_1:
			// Day N reads index N-1 of the forecast list, e.g. DAY_3 uses get(2), so DAY_5 needs
			// at least five entries; day slots always request daytime art.
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(0);
			resource = new WeatherIconMapper(forecast.mIconDay).getWeatherIconRes(true);
			break;
		case ICON_FORECAST_DAY_2:
		case ICON1_FORECAST_DAY_2:
		case ICON2_FORECAST_DAY_2:
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(1);
			resource = new WeatherIconMapper(forecast.mIconDay).getWeatherIconRes(true);
			break;
		case ICON_FORECAST_DAY_3:
		case ICON1_FORECAST_DAY_3:
		case ICON2_FORECAST_DAY_3:
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(2);
			resource = new WeatherIconMapper(forecast.mIconDay).getWeatherIconRes(true);
			break;
		case ICON_FORECAST_DAY_4:
		case ICON1_FORECAST_DAY_4:
		case ICON2_FORECAST_DAY_4:
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(3);
			resource = new WeatherIconMapper(forecast.mIconDay).getWeatherIconRes(true);
			break;
		case ICON_FORECAST_DAY_5:
		case ICON1_FORECAST_DAY_5:
		case ICON2_FORECAST_DAY_5:
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(4);
			resource = new WeatherIconMapper(forecast.mIconDay).getWeatherIconRes(true);
			break;
		case ICON_FORECAST_NIGHT_1:
		case ICON1_FORECAST_NIGHT_1:
		case ICON2_FORECAST_NIGHT_1:
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(0);
			// Night slots use the same index mapping but take mIconNight and always request night
			// art.
			resource = new WeatherIconMapper(forecast.mIconNight).getWeatherIconRes(false);
			break;
		case ICON_FORECAST_NIGHT_2:
		case ICON1_FORECAST_NIGHT_2:
		case ICON2_FORECAST_NIGHT_2:
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(1);
			resource = new WeatherIconMapper(forecast.mIconNight).getWeatherIconRes(false);
			break;
		case ICON_FORECAST_NIGHT_3:
		case ICON1_FORECAST_NIGHT_3:
		case ICON2_FORECAST_NIGHT_3:
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(2);
			resource = new WeatherIconMapper(forecast.mIconNight).getWeatherIconRes(false);
			break;
		case ICON_FORECAST_NIGHT_4:
		case ICON1_FORECAST_NIGHT_4:
		case ICON2_FORECAST_NIGHT_4:
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(3);
			resource = new WeatherIconMapper(forecast.mIconNight).getWeatherIconRes(false);
			break;
		case ICON_FORECAST_NIGHT_5:
		case ICON1_FORECAST_NIGHT_5:
		case ICON2_FORECAST_NIGHT_5:
			forecast = weather.mDetail.mForecastDayList.mForecastDay.get(4);
			resource = new WeatherIconMapper(forecast.mIconNight).getWeatherIconRes(false);
			break;
		default:
			break;
		}
		return Picasso.with(context).load(resource).get();

	}

}
