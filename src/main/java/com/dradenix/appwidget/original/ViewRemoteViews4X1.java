/*
 * Builds the 4x1 widget's views from its layout. updateView shows the single-city layout, or the
 * double-area layout when both cities in mIds have weather, and then sets the background image.
 * setHotspotAction binds the tap areas to HotSpotService. It picks single or double with the same
 * two lookups on mIds, so the hot spots follow the layout updateView drew. Text colour comes from
 * AWPrefer unless isMFlavor5() is true.
 */
package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherStore;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.base.LevelResources;
import com.dradenix.base.TemperatureConverter;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.zteweather.CMojiWidget4x1;

public class ViewRemoteViews4X1 extends ViewRemoteViews {

	public ViewRemoteViews4X1(Context context) {
		super(context, R.layout.widget4x1_view_mfvclr,
				CMojiWidget4x1.class);
	}

	@Override
	public void setHotspotAction(Context context) {

		Logger.log(getClass().getSimpleName(), "setHotspotAction");
		String packageName = context.getPackageName();
		// This method does not call getWidgetIds and reads mIds as it stands. On this class's
		// path, updateView's double-area branch is the only place that calls getWidgetIds.
		WeatherStore weatherSource = new WeatherStore();
		// Double hot spots only where updateView drew both cities; with one city's weather missing it drew one.
		if (isDoubleAreaMode() && weatherSource.getWeather(mIds[0]) != null && weatherSource.getWeather(mIds[1]) != null) {
			setDoubleAreaHotspot(context, packageName, weatherSource);
		} else {
			doSetHotspotAction(context, packageName, weatherSource);
		}
	}

	private void doSetHotspotAction(Context context, String packageName,
			WeatherStore weatherSource) {
		// When the default weather is null, all three hot spots get the COVER action instead of
		// their own positions.
		Weather weather = weatherSource.getWeather();
		Intent leftIntent = new Intent(context, HotSpotService.class);
		Intent rightIntent = new Intent(context, HotSpotService.class);
		Intent leftzteIntent = new Intent(context, HotSpotService.class);

		if (weather != null) {
			leftIntent
					.setAction(packageName + EHotspotPosition.LEFT.mActionSuffix);
			rightIntent
					.setAction(packageName + EHotspotPosition.RIGHT.mActionSuffix);
			leftzteIntent
					.setAction(packageName + EHotspotPosition.LEFTZTE.mActionSuffix);
		} else {
			leftIntent.setAction(packageName
					+ EHotspotPosition.COVER.mActionSuffix);
			rightIntent.setAction(packageName
					+ EHotspotPosition.COVER.mActionSuffix);
			leftzteIntent.setAction(packageName
					+ EHotspotPosition.COVER.mActionSuffix);
		}

		// The widgetsize extra is 41 for every 4x1 hot spot; the 4x2 view sends 42.
		leftIntent.putExtra("widgetsize", 41);
		rightIntent.putExtra("widgetsize", 41);
		leftzteIntent.putExtra("widgetsize", 41);
		// All three PendingIntents use request code 41. PendingIntent matching also compares the
		// Intent action, so three different actions give three separate intents. In the COVER case
		// the actions are equal, so all three resolve to one shared PendingIntent.
		// FLAG_UPDATE_CURRENT overwrites the extras of any intent that matches.
		PendingIntent pendingIntent = PendingIntent.getService(context,
				41, leftIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.leftHotspotTop, pendingIntent);

		pendingIntent = PendingIntent.getService(context,
				41, rightIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.rightHotspot, pendingIntent);

		pendingIntent = PendingIntent.getService(context,
				41, leftzteIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.leftHotspotBottom, pendingIntent);
	}

	@Override
	public void updateView(Context context) {
		// Outcomes in double-area mode: both cities missing shows the single view with
		// getSingleWeather(). Only the left missing shows the single view with the right city's
		// weather. Only the right missing falls back to getSingleWeather(). Both present shows the
		// double view.
		if (isDoubleAreaMode()) {
			getWidgetIds();
			WeatherStore sourceL = new WeatherStore();
			Weather weatherL = sourceL.getWeather(mIds[0]);
			WeatherStore sourceR = new WeatherStore();
			Weather weatherR = sourceR.getWeather(mIds[1]);
			if (weatherL == null && weatherR == null) {
				updateSingleView(getSingleWeather());
			} else if (weatherR != null && weatherL == null) {
				updateSingleView(weatherR);
			} else if (weatherR == null) {
				updateSingleView(getSingleWeather());
			} else {
				updateDoubleView(weatherL, weatherR);
			}
		} else {
			updateSingleView(getSingleWeather());
		}
		// 四色
		updateBgLayer(context); // 更新背景图片
	}

	private void updateSingleView(Weather weather) {
		// Shows the single-city layout and its hot spot container and hides both double-area
		// containers.
		setViewVisibility(R.id.lay_normal, View.VISIBLE);
		setViewVisibility(R.id.l_widget_bg, View.GONE);
		setViewVisibility(R.id.lay_double_areas_one_time, View.GONE);
		setViewVisibility(R.id.Hotspot, View.VISIBLE);
		setViewVisibility(R.id.Hotspot_double, View.GONE);
		// In none-area mode no weather is drawn. setEmptyViews gets false here, while the 4x2 view
		// passes true.
		if (isNoneAreaMode()) {
			Logger.log("TmpTestWidget", "无桌面城市模式");
			setEmptyViews(false);
		} else {
			updateNormal(weather);
        }
        // Colour is applied after the content in both branches, so it also reaches views that
        // setEmptyViews left in place.
        setColor();
	}

	/**
	 * 主城市
	 */
	private void updateNormal(Weather weather) {
		// When checkData rejects the weather, this method sets none of these views.
		if (checkData(weather)) {
            // The same pattern goes to the 24-hour and 12-hour format setters, which are invoked
            // by name. The date therefore reads the same in either clock mode.
            setCharSequence(R.id.tv_widget_date_mfvclr, "setFormat24Hour", getPattern());
            setCharSequence(R.id.tv_widget_date_mfvclr, "setFormat12Hour", getPattern());
			// An empty city name leaves the city view unset.
			if (!TextUtils.isEmpty(weather.mDetail.mCityName)) {
				setTextViewText(R.id.tv_widget_city_mfvclr,
						weather.mDetail.mCityName);
			}
			// AQI shows only when level and value are both nonzero. For example, level 2 with
			// value 0 hides both the number and the level icon.
			if (weather.mDetail.mAqi.mLevel != 0
					&& weather.mDetail.mAqi.mValue != 0) {
				setViewVisibility(R.id.tv_widget_aqi_mfvclr, View.VISIBLE);
				setTextViewText(R.id.tv_widget_aqi_mfvclr,
						weather.mDetail.mAqi.mValue + "");
				setViewVisibility(R.id.iv_widget_aqi, View.VISIBLE);
				int levelResouceId = LevelResources
						.getNotifZteWidgetDrawable(weather.mDetail.mAqi.mLevel);
				setImageViewResource(R.id.iv_widget_aqi, levelResouceId);
			} else {
				setViewVisibility(R.id.tv_widget_aqi_mfvclr, View.GONE);
				setViewVisibility(R.id.iv_widget_aqi, View.GONE);
			}

			// Icon code 44 leaves the icon view unset. Otherwise day or night depends on whether
			// DateUtil.isInRange puts the current time between sunrise and sunset.
			if (weather.mDetail.mCondition.mIcon != 44) {
				boolean isDay = DateUtil.isInRange(
						weather.mDetail.mCondition.mSunRise,
						weather.mDetail.mCondition.mSunSet,
						System.currentTimeMillis());
				setImageViewResource(
						R.id.iv_widget_icon,
						getORG3WeatherIconResouceId(
								weather.mDetail.mCondition.mIcon, isDay));
			}
			// A temperature of -100 leaves both the number and the degree sign unset.
			if (weather.mDetail.mCondition.mTemperature != -100) {
				TemperatureConverter tc = new TemperatureConverter(
						weather.mDetail.mCondition.mTemperature);
				setTextViewText(R.id.tv_widget_temp_mfvclr, tc.getTemperature()
						+ "");
				setTextViewText(R.id.tv_temp_mfvclr, "°");
			}
		}
	}

	/**
	 * Background type 0 picks a day or night image from the cached weather of the store's city.
	 * Type 1 uses one fixed image, and any other value leaves the image untouched.
	 */
	@Override
	protected void updateBgLayer(Context context) {
		// 四色
		AWPrefer prefer = new AWPrefer(context);
		int bgType = prefer.getBackgroundType();
		switch (bgType) {
		case 0:
			WeatherStore store = new WeatherStore();
			Weather weather = WeatherCache.getInstance().getWeather(store.getCityId());
			// Day is assumed when the cache has no weather for the city or the weather has no
			// detail.
			boolean isDay = weather != null && weather.mDetail != null ? weather.mDetail
					.isDay() : true;
			if (isDay) {
				setImageViewResource(R.id.iv_widget_bg,
						R.drawable.org3_widgetback1);
			} else {
				setImageViewResource(R.id.iv_widget_bg,
						R.drawable.org3_widgetback2);
			}
			break;
		case 1:
			setImageViewResource(R.id.iv_widget_bg,
					R.drawable.org3_widgetback3);
			break;

		default:
			break;
		}

	}

	/**
	 * One text colour from AWPrefer goes to all seven text and clock views. The whole method is
	 * skipped when isMFlavor5() is true.
	 */
	public void setColor() {
		//五色
        if(!isMFlavor5()){
            AWPrefer prefer = new AWPrefer(AppContext.getContext());
            int color = prefer.getTextColor();
            setTextColor(R.id.tv_widget_city_mfvclr, color);
            setTextColor(R.id.tv_widget_aqi_mfvclr, color);
            setTextColor(R.id.tv_widget_temp_mfvclr, color);
            setTextColor(R.id.tv_temp_mfvclr, color);
            setTextColor(R.id.tc_widget_time_mfvclr, color);
            setTextColor(R.id.tv_widget_date_mfvclr, color);
            setTextColor(R.id.tc_widget_time_ap_mfvclr, color);
        }
	}
}
