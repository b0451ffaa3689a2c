/*
 * Builds the remote views for a weather widget that shows one area or two areas side by side. It
 * fills in city, condition icon, temperature, air quality and dates, and attaches tap regions that
 * start HotSpotService. The area slot ids come from ProcessPrefer into mIds, where -1 marks an
 * empty slot and -99 a slot that is also looked up as an area id; isNoneAreaMode, isDoubleAreaMode
 * and getSingleWeather read those slots to pick a mode. In two-area mode, updateDoubleView and
 * setDoubleAreaHotspot each compare the two areas' zone strings from getTimeZone. Matching zones
 * give one shared clock and different zones give one clock per half, after which updateLeft and
 * updateRight fill and recolor each half. Subclasses implement updateView and updateBgLayer on top
 * of these helpers.
 */
package com.dradenix.appwidget.original;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.WeatherStore;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJRemoteViews;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.LevelResources;
import com.dradenix.base.LunarCalendar;
import com.dradenix.base.TemperatureConverter;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;

import java.util.Locale;

public abstract class ViewRemoteViews extends MJRemoteViews {

	private static final String TAG = "ViewRemoteViews";

	protected SettingRepeater mSettingRepeater;
	protected Context mCtx;
	/**
	 * Supplies the widget's slot area ids and the stored located city name; getWidgetIds recreates
	 * it if it is null.
	 */
	protected ProcessPrefer mPrefer = new ProcessPrefer();
	/**
	 * One hour in milliseconds, 1000 × 60 × 60 = 3,600,000, which fits in int before widening to
	 * long.
	 */
	protected long MILLISECONDS_PER_HOUR = 1000 * 60 * 60;
	/**
	 * Slot area ids read once when the instance is built; getWidgetIds refetches only when this is
	 * null, so an existing instance does not see later preference changes.
	 */
	protected int[] mIds = mPrefer.getWidgetAreaIds();

	/**
	 * Package whose installed versionName decides the result of isMFlavor5.
	 */
	private static final String ZTE_LAUNCHER = "com.zte.mifavor.launcher";

	public ViewRemoteViews(Context cxt, int layoutId,
			Class<? extends MJAppWidgetProvider> cls) {
		// mPrefer and mIds are already set by their field initializers, which run after super
		// returns and before the rest of this body.
		super(cxt, layoutId, cls);
		mCtx = cxt;
		mSettingRepeater = new SettingRepeater();
	}

	/**
	 * 更新View
	 *
	 * @param cxt
	 */
	public abstract void updateView(Context cxt);

	/**
	 * 更新布局背景
	 *
	 * @param cxt
	 */
	protected abstract void updateBgLayer(Context cxt);

	/**
	 * 返回是否是无地区卡片
	 *
	 * @return
	 */
	protected boolean isNoneAreaMode() {
		boolean isNone = false;
		getWidgetIds();
		// Returns true only when every slot is -1; an empty id array also gives true because the
		// loop never returns false.
		for (int i = 0; i < mIds.length; i++) {
			if (mIds[i] != -1) {
				return false;
			}
		}
		isNone = true;
		return isNone;
	}

	/**
	 * Any empty slot (-1) makes the result false at once. With no -99 slot, every slot holds a
	 * chosen area and the result is true. With a -99 slot, the first other slot is compared
	 * against the located city, so a widget showing the same city twice counts as single.
	 */
	protected boolean isDoubleAreaMode() {
		boolean mHaveLocationId = false;
		boolean isDouble = false;
		getWidgetIds();
		for (int i = 0; i < mIds.length; i++) {
			if (mIds[i] == -1) {
				isDouble = false;
				return isDouble;
			}
			if (mIds[i] == -99)
				mHaveLocationId = true;
		}
		// Example: ids [-99, 5] where area 5 is named X. A stored located name of X makes equals
		// true and the result false, while a stored name of Y makes it true.
		if (mHaveLocationId) {
			for (int j = 0; j < mIds.length; j++) {
				if (mIds[j] != -99) {
					// Only the first slot that is not -99 is examined, and the method returns from
					// inside this loop, so later slots are never compared.
					AreaInfo currentAreaInfo = AreaManager.getArea(
							AppContext.getContext(), mIds[j]);
					AreaInfo locationAreaInfo = AreaManager.getArea(
							AppContext.getContext(), -99);
					String currentCityName = mPrefer.getCityNameOfLocation();
					// The name comparison runs only when area info exists and either a located
					// name is stored, or no located area exists, or the located area's name does
					// not contain this area's name. Otherwise isDouble stays false, so with no
					// stored name and a located area whose name contains X, the result is false.
					if (currentAreaInfo != null
							&& (!TextUtils.isEmpty(currentCityName)
									|| locationAreaInfo == null
									|| !locationAreaInfo.cityName
											.contains(currentAreaInfo.cityName))) {
						// With an empty stored name, equals is false for any non-empty city name,
						// so the result is true.
						isDouble = !currentAreaInfo.cityName
								.equals(currentCityName);
					}
					return isDouble;
				}
			}
		}
		// Reached when no slot is -1 and either no slot is -99 or every slot is -99, since then
		// the inner loop finds nothing to compare.
		isDouble = true;
		return isDouble;
	}

	/**
	 * Lazily loads mIds and never refreshes an array that is already non-null; mPrefer is
	 * recreated first if it is null so the read cannot fail on it.
	 */
	protected void getWidgetIds() {
		if (mIds == null) {
			Logger.d(TAG, "isDoubleAreaMode mIds == null 为空");
			if (mPrefer == null) {
				mPrefer = new ProcessPrefer();
			}
			mIds = mPrefer.getWidgetAreaIds();
		}
	}

	/**
	 * Does nothing here; a subclass can override it.
	 */
	protected void doUpdateView() {

	}

	/**
	 * 显示双地区气泡
	 *
	 * @param cxt
	 * @param action
	 * @param weatherStore
	 */
	protected void setDoubleAreaHotspot(Context cxt, String action,
			WeatherStore weatherStore) {
		// Reads slots 0 and 1 directly, so mIds must hold at least two entries. The weathers come
		// from fresh WeatherStore instances. The passed weatherStore is used only by the hotspot
		// helpers, to choose between positional and cover actions.
		getWidgetIds();
		Weather mLeftWeather = new WeatherStore().getWeatherById(mIds[0]);
		Weather mRightWeather = new WeatherStore().getWeatherById(mIds[1]);
		String left = getTimeZone(mLeftWeather);
		String right = getTimeZone(mRightWeather);

		// The single-area content and the single hotspot layer are hidden before one of the two
		// double hotspot layers is shown.
		setViewVisibility(R.id.lay_normal, View.GONE);
		setViewVisibility(R.id.Hotspot, View.GONE);
		// 判断时区是否相同
		if (mLeftWeather != null && mRightWeather != null
				&& (left.equals(right) || TextUtils.isEmpty(left)
				|| TextUtils.isEmpty(right))) {
			// Both weathers exist and their zone strings match, so there is one shared clock and
			// the four one-time regions are wired.
			setViewVisibility(R.id.Hotspot_double, View.GONE);
			setViewVisibility(R.id.Hotspot_double_one_time, View.VISIBLE);
			doSetHotspotActionOneTimeDouble(cxt, action, weatherStore);
		} else {
			// Different zones or a missing weather: each half has its own clock, so the eight
			// per-half regions are wired.
			setViewVisibility(R.id.Hotspot_double_one_time, View.GONE);
			setViewVisibility(R.id.Hotspot_double, View.VISIBLE);
			doSetHotspotActionDouble(cxt, action, weatherStore);
		}
	}

	/**
	 * 获取当前选中的地区id
	 *
	 * @return
	 */
	private int getCurSelectedId() {
		// Keeps the last non-empty slot seen and stops at the first -99 slot, which then becomes
		// the result. Example: [3, 7] gives 7, [3, -99, 7] gives -99, and [-1, -1] gives -1. mIds
		// is read without calling getWidgetIds, so it must already be non-null.
		int cityId = -1;
		for (int i = 0; i < mIds.length; i++) {
			if (mIds[i] != -1) {
				cityId = mIds[i];
			}
			if (mIds[i] == -99) {
				break;
			}
		}
		return cityId;
	}

	protected Weather getSingleWeather() {
		// When no slot holds an area, the store's default weather is used instead of a per-id
		// lookup.
		int curId = getCurSelectedId();
		Weather weather = null;
		WeatherStore store = new WeatherStore();
		if (curId != -1) {
			weather = store.getWeatherById(curId);
		} else {
			weather = store.getWeather();
		}
		return weather;
	}

	/**
	 * Callers read weather.mDetail only after this returns true. The area check uses AreaManager's
	 * current city id, not either widget slot.
	 */
	protected boolean checkData(Weather weather) {
		// 当前地区存在且地区天气不为空
		return -1 != AreaManager.getCurrentCityId() && weather != null;
	}

	/**
	 * Picks one shared clock or two per-area clocks from the zone strings, then fills both halves
	 * with the same mode flag so their view sets agree.
	 */
	protected void updateDoubleView(Weather mLeftWeather, Weather mRightWeather) {

		String left = getTimeZone(mLeftWeather);
		String right = getTimeZone(mRightWeather);

		// Example: offsets 8 and 8 give GMT+8 twice, so isOneTime becomes true; offsets 8 and -5
		// give GMT+8 and GMT-5, so each half keeps its own clock.
		boolean isOneTime = false;
		setViewVisibility(R.id.lay_normal, View.GONE);

		// 判断时区是否相同
		if (mLeftWeather != null && mRightWeather != null
				&& (left.equals(right) || TextUtils.isEmpty(left)
				|| TextUtils.isEmpty(right))) {
			// Shared clock: the one-time panel replaces the two-clock background, and its hotspot
			// layer replaces the double layer.
			isOneTime = true;
			setViewVisibility(R.id.lay_double_areas_one_time, View.VISIBLE);
			setViewVisibility(R.id.l_widget_bg, View.GONE);
			setViewVisibility(R.id.Hotspot_double, View.GONE);
			setViewVisibility(R.id.Hotspot_double_one_time, View.VISIBLE);
		} else {
			setViewVisibility(R.id.lay_double_areas_one_time, View.GONE);
			setViewVisibility(R.id.l_widget_bg, View.VISIBLE);
			setViewVisibility(R.id.Hotspot_double, View.VISIBLE);
			setViewVisibility(R.id.Hotspot_double_one_time, View.GONE);
		}
		// The single-area hotspot stays hidden in both modes.
		setViewVisibility(R.id.Hotspot, View.GONE);
		Logger.d("TmpTestTimeZone", " isOneTime = " + isOneTime);
		updateLeft(mLeftWeather, isOneTime, left);
		updateRight(mRightWeather, isOneTime, right);
	}

	/**
	 * In two-clock mode the right date view gets the localized weekday, month and day pattern for
	 * both 12- and 24-hour formats. When the data check passes, the right clock, AM/PM and date
	 * views are also switched to this half's zone string. In one-time mode the small right views
	 * and air quality are filled instead. Coloring runs whether or not the data check passed.
	 */
	protected void updateRight(Weather weather, boolean isOneTime, String time) {
		if (!isOneTime) {
			setCharSequence(R.id.tv_date_right_mfvclr, "setFormat24Hour",
					getPattern());
			setCharSequence(R.id.tv_date_right_mfvclr, "setFormat12Hour",
					getPattern());
		}
		if (checkData(weather)) {
			if (!isOneTime) {
				// setString invokes the named method, setTimeZone, on each target view with the
				// GMT or looked-up value from getTimeZone.
				setString(R.id.tc_time_right_mfvclr, "setTimeZone", time);
				setString(R.id.tc_time_ap_right_mfvclr, "setTimeZone", time);
				setString(R.id.tv_date_right_mfvclr, "setTimeZone", time);
				setViewVisibility(R.id.iv_location_right_mfvclr, View.VISIBLE);
				setViewVisibility(R.id.tv_location_right_mfvclr, View.VISIBLE);
				setTextViewText(R.id.tv_location_right_mfvclr,
						weather.mDetail.mCityName);
				// An empty condition text is not written, so this call leaves that view unchanged.
				if (!TextUtils.isEmpty(weather.mDetail.mCondition.mCondition)) {
					setTextViewText(R.id.tv_weather_right_mfvclr,
							weather.mDetail.mCondition.mCondition);
				}
				// Icon code 44 is skipped and the icon view is left untouched. Any other code is
				// mapped with a day flag that is true when the current time falls between sunrise
				// and sunset.
				if (weather.mDetail.mCondition.mIcon != 44) {
					boolean inRage = DateUtil.isInRange(
							weather.mDetail.mCondition.mSunRise,
							weather.mDetail.mCondition.mSunSet,
							System.currentTimeMillis());
					setImageViewResource(R.id.iv_icon_right,
							getORG3WeatherIconResouceId(
									weather.mDetail.mCondition.mIcon, inRage));

				}
				// -100 marks a missing temperature; in that case neither the value nor the degree
				// sign is written.
				if (weather.mDetail.mCondition.mTemperature != -100) {
					TemperatureConverter temperatureConverter = new TemperatureConverter(
							weather.mDetail.mCondition.mTemperature);
					setTextViewText(R.id.tv_temp_right_mfvclr,
							"" + temperatureConverter.getTemperature());
					setTextViewText(R.id.tv_temp_unit_right_mfvclr, "°");
				}
			} else {
				// Air quality is shown only when both level and value are non-zero; otherwise its
				// text and badge are both hidden. LevelResources maps the level to the badge
				// drawable.
				if (weather.mDetail.mAqi.mLevel != 0
						&& weather.mDetail.mAqi.mValue != 0) {
					setViewVisibility(R.id.tv_aqi_right_mfvclr, View.VISIBLE);
					setTextViewText(R.id.tv_aqi_right_mfvclr, ""
							+ weather.mDetail.mAqi.mValue);
					setViewVisibility(R.id.iv_aqi_right, View.VISIBLE);
					int id = LevelResources
							.getNotifZteWidgetDrawable(weather.mDetail.mAqi.mLevel);
					setImageViewResource(R.id.iv_aqi_right, id);
				} else {
					setViewVisibility(R.id.tv_aqi_right_mfvclr, View.GONE);
					setViewVisibility(R.id.iv_aqi_right, View.GONE);
				}
				setViewVisibility(R.id.tv_location_right_sm_mfvclr, View.VISIBLE);
				setTextViewText(R.id.tv_location_right_sm_mfvclr,
						weather.mDetail.mCityName);
				if (weather.mDetail.mCondition.mIcon != 44) {
					boolean inRage = DateUtil.isInRange(
							weather.mDetail.mCondition.mSunRise,
							weather.mDetail.mCondition.mSunSet,
							System.currentTimeMillis());
					setImageViewResource(R.id.iv_icon_right_sm,
							getORG3WeatherIconResouceId(
									weather.mDetail.mCondition.mIcon, inRage));

				}
				if (weather.mDetail.mCondition.mTemperature != -100) {
					TemperatureConverter temperatureConverter = new TemperatureConverter(
							weather.mDetail.mCondition.mTemperature);
					setTextViewText(R.id.tv_temp_right_sm_mfvclr, ""
							+ temperatureConverter.getTemperature());
					setTextViewText(R.id.tv_temp_unit_right_sm_mfvclr, "°");
				}
			}

		}
		setColorRight(isOneTime);
	}

	/**
	 * Skipped entirely when isMFlavor5 is true. A text color of -1 (0xFFFFFFFF, opaque white)
	 * keeps the default city icon, and any other color picks the black variant. The local AWPrefer
	 * shadows the ProcessPrefer field of the same name.
	 */
	private void setColorRight(boolean isOnetime) {
		if (!isMFlavor5()) {
			AWPrefer mPrefer = new AWPrefer(AppContext.getContext());
			int mColorInt = mPrefer.getTextColor();
			if (!isOnetime) {
				if (mColorInt != -1) {
					setImageViewResource(R.id.iv_location_right_mfvclr,
							R.drawable.city_icon_widget_black);
				} else {
					setImageViewResource(R.id.iv_location_right_mfvclr,
							R.drawable.city_icon_widget);
				}
				setTextColor(R.id.tv_location_right_mfvclr, mColorInt);
				setTextColor(R.id.tv_weather_right_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_right_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_unit_right_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_range_right_mfvclr, mColorInt);
				setTextColor(R.id.tc_time_right_mfvclr, mColorInt);
				setTextColor(R.id.tv_aqi_right_mfvclr, mColorInt);
				setTextColor(R.id.tc_time_ap_right_mfvclr, mColorInt);
				setTextColor(R.id.tv_date_right_mfvclr, mColorInt);
			} else {
				// In one-time mode only the small right views and the shared air quality text are
				// recolored here; the shared clock and date views are colored in setColorLeft.
				setTextColor(R.id.tv_location_right_sm_mfvclr, mColorInt);
				setTextColor(R.id.tv_aqi_right_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_right_sm_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_unit_right_sm_mfvclr, mColorInt);
			}
		}
	}

	/**
	 * 检测当前的手机是否是M5
	 *
	 * @return
	 */
	protected boolean isMFlavor5() {
		// Each call queries PackageManager again, and each half's color method calls it once per
		// update.
		boolean isMFlavor5 = false;
		try {
			// Only the leading digits of the launcher's versionName are read. "5.1" gives 5, "4.9"
			// gives 4, and "10.0" gives 10. If that launcher is not installed, the result is false.
			String versionName = AppContext.getContext().getPackageManager()
					.getPackageInfo(ZTE_LAUNCHER, 0).versionName;
			int end = 0;
			while (end < versionName.length()
					&& Character.isDigit(versionName.charAt(end))) {
				end++;
			}
			String version = versionName.substring(0, end);
			if (DeviceUtil.isNumeric(version) && Integer.parseInt(version) >= 5) {
				isMFlavor5 = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "NameNotFoundException");
			e.printStackTrace();
		}
		return isMFlavor5;
	}

	/**
	 * 更新左边的View
	 *
	 * @param weather
	 * @param isOneTime
	 * @param time
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) protected void updateLeft(Weather weather,
			boolean isOneTime, String time) {
		// In one-time mode the left half owns the shared date and lunar date views, so they are
		// set here and not in updateRight. In two-clock mode only the left date pattern is set,
		// and unlike updateRight, no zone is pushed to the left clock views.
		if (isOneTime) {
			setCharSequence(R.id.tv_date_mfvclr, "setFormat24Hour",
					getPattern());
			setCharSequence(R.id.tv_date_mfvclr, "setFormat12Hour",
					getPattern());
			setTextViewText(R.id.tv_date_cn_mfvclr, getLunarDate());
		} else {
			setCharSequence(R.id.tv_date_left_mfvclr, "setFormat24Hour",
					getPattern());
			setCharSequence(R.id.tv_date_left_mfvclr, "setFormat12Hour",
					getPattern());
		}
		// Same data gate as updateRight; when it fails, only the coloring step runs.
		if (checkData(weather)) {
			if (!isOneTime) {
				setViewVisibility(R.id.iv_location_left_mfvclr, View.VISIBLE);
				setViewVisibility(R.id.tv_location_left_mfvclr, View.VISIBLE);
				setTextViewText(R.id.tv_location_left_mfvclr,
						weather.mDetail.mCityName);
				if (!TextUtils.isEmpty(weather.mDetail.mCondition.mCondition)) {
					setTextViewText(R.id.tv_weather_left_mfvclr,
							weather.mDetail.mCondition.mCondition);
				}
				if (weather.mDetail.mCondition.mIcon != 44) {
					boolean inRage = DateUtil.isInRange(
							weather.mDetail.mCondition.mSunRise,
							weather.mDetail.mCondition.mSunSet,
							System.currentTimeMillis());
					setImageViewResource(R.id.iv_icon_left,
							getORG3WeatherIconResouceId(
									weather.mDetail.mCondition.mIcon, inRage));

				}

				if (weather.mDetail.mCondition.mTemperature != -100) {
					TemperatureConverter temperatureConverter = new TemperatureConverter(
							weather.mDetail.mCondition.mTemperature);
					setTextViewText(R.id.tv_temp_left_mfvclr,
							"" + temperatureConverter.getTemperature());
					setTextViewText(R.id.tv_temp_unit_left_mfvclr, "°");
				}
			} else {
				if (weather.mDetail.mAqi.mLevel != 0
						&& weather.mDetail.mAqi.mValue != 0) {
					setViewVisibility(R.id.tv_aqi_left_mfvclr, View.VISIBLE);
					setTextViewText(R.id.tv_aqi_left_mfvclr, ""
							+ weather.mDetail.mAqi.mValue);
					setViewVisibility(R.id.iv_aqi_left, View.VISIBLE);

					int id = LevelResources
							.getNotifZteWidgetDrawable(weather.mDetail.mAqi.mLevel);
					setImageViewResource(R.id.iv_aqi_left, id);
				} else {
					setViewVisibility(R.id.tv_aqi_left_mfvclr, View.GONE);
					setViewVisibility(R.id.iv_aqi_left, View.GONE);
				}

				// Unlike the right half, the small location icon is also made visible here.
				setViewVisibility(R.id.iv_location_left_sm_mfvclr, View.VISIBLE);
				setViewVisibility(R.id.tv_location_left_sm_mfvclr, View.VISIBLE);
				setTextViewText(R.id.tv_location_left_sm_mfvclr,
						weather.mDetail.mCityName);
				if (weather.mDetail.mCondition.mIcon != 44) {
					boolean inRage = DateUtil.isInRange(
							weather.mDetail.mCondition.mSunRise,
							weather.mDetail.mCondition.mSunSet,
							System.currentTimeMillis());
					setImageViewResource(R.id.iv_icon_left_sm,
							getORG3WeatherIconResouceId(
									weather.mDetail.mCondition.mIcon, inRage));

				}
				if (weather.mDetail.mCondition.mTemperature != -100) {
					TemperatureConverter temperatureConverter = new TemperatureConverter(
							weather.mDetail.mCondition.mTemperature);
					setTextViewText(R.id.tv_temp_left_sm_mfvclr, ""
							+ temperatureConverter.getTemperature());
					setTextViewText(R.id.tv_temp_unit_left_sm_mfvclr, "°");
				}
			}
		}
		setColorLeft(isOneTime);
	}

	/**
	 * Mirrors setColorRight for the left half, using the location icon instead of the city icon,
	 * and is likewise skipped when isMFlavor5 is true.
	 */
	private void setColorLeft(boolean isOnetime) {
		if (!isMFlavor5()) {
			AWPrefer mPrefer = new AWPrefer(AppContext.getContext());
			int mColorInt = mPrefer.getTextColor();
			if (!isOnetime) {
				if (mColorInt != -1) {
					setImageViewResource(R.id.iv_location_left_mfvclr,
							R.drawable.location_icon_widget_black);
				} else {
					setImageViewResource(R.id.iv_location_left_mfvclr,
							R.drawable.location_icon_widget);
				}
				setTextColor(R.id.tv_location_left_mfvclr, mColorInt);
				setTextColor(R.id.tv_weather_left_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_left_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_unit_left_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_range_left_mfvclr, mColorInt);
				setTextColor(R.id.tc_time_left_mfvclr, mColorInt);
				setTextColor(R.id.tv_aqi_left_mfvclr, mColorInt);
				setTextColor(R.id.tc_time_ap_left_mfvclr, mColorInt);
				setTextColor(R.id.tv_date_left_mfvclr, mColorInt);

			} else {
				// In one-time mode the shared clock, both date views and the divider line are
				// colored here; the divider takes the black or white color resource to match the
				// text color.
				if (mColorInt != -1) {
					setImageViewResource(R.id.iv_location_left_sm_mfvclr,
							R.drawable.location_icon_widget_black);
					setImageViewResource(R.id.iv_line_mfvclr, R.color.black);
				} else {
					setImageViewResource(R.id.iv_location_left_sm_mfvclr,
							R.drawable.location_icon_widget);
					setImageViewResource(R.id.iv_line_mfvclr, R.color.white);
				}
				setTextColor(R.id.tc_time_sm_mfvclr, mColorInt);
				setTextColor(R.id.tc_time_ap_sm_mfvclr, mColorInt);
				setTextColor(R.id.tc_time_en_sm_mfvclr, mColorInt);
				setTextColor(R.id.tv_date_mfvclr, mColorInt);
				setTextColor(R.id.tv_date_cn_mfvclr, mColorInt);
				setTextColor(R.id.tv_location_left_sm_mfvclr, mColorInt);
				setTextColor(R.id.tv_aqi_left_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_unit_left_sm_mfvclr, mColorInt);
				setTextColor(R.id.tv_temp_left_sm_mfvclr, mColorInt);
			}
		}
	}

	protected String getPattern() {
		// The locale decides the order and separators of the skeleton's fields.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return DateFormat.getBestDateTimePattern(Locale.getDefault(),
					SKELETON_DATE_WEEK);
		} else {
			// getBestDateTimePattern exists only from API 18, so older platforms get an empty
			// pattern.
			return "";
		}
	}

	/**
	 * Date skeleton: EEEE is the full weekday name, MMM the short month and d the day of month.
	 */
	private static final String SKELETON_DATE_WEEK = "EEEEMMMd";

	protected String getLunarDate() {
		LunarCalendar lunarCalendar = new LunarCalendar();
		// The result always starts with a space, even when the lunar string is empty.
		return " " + lunarCalendar.getLunarDateString();
	}

	/**
	 * 设置两个单规气泡
	 *
	 * @param cxt
	 * @param action
	 * @param weatherStore
	 */
	protected void doSetHotspotActionOneTimeDouble(Context cxt, String action,
			WeatherStore weatherStore) {
		// Only whether the store has a default weather matters here: with one, each region gets
		// its own suffix; without one, all four get the cover suffix.
		Weather mWeahter = weatherStore.getWeather();
		getWidgetIds();
		Intent mLeftIntent = new Intent(cxt, HotSpotService.class);
		Intent mRightIntent = new Intent(cxt, HotSpotService.class);
		Intent mTopIntent = new Intent(cxt, HotSpotService.class);
		Intent mBottomtemTopIntent = new Intent(cxt, HotSpotService.class);
		if (mWeahter != null) {
			mLeftIntent.setAction(action
					+ EHotspotPosition.ONE_TIME_LEFT.mActionSuffix);
			mRightIntent.setAction(action
					+ EHotspotPosition.ONE_TIME_RIGHT.mActionSuffix);
			mTopIntent.setAction(action
					+ EHotspotPosition.ONE_TIME_CLOCK.mActionSuffix);
			mBottomtemTopIntent.setAction(action
					+ EHotspotPosition.ONE_TIME_CALENDAR.mActionSuffix);
		} else {
			mLeftIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
			mRightIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
			mTopIntent.setAction(action + EHotspotPosition.COVER.mActionSuffix);
			mBottomtemTopIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
		}

		// Every intent carries the same widgetsize extra, 42.
		mLeftIntent.putExtra("widgetsize", 42);
		mRightIntent.putExtra("widgetsize", 42);
		mTopIntent.putExtra("widgetsize", 42);
		mBottomtemTopIntent.putExtra("widgetsize", 42);

		// All four share request code 42. PendingIntent matching compares actions, so distinct
		// actions give distinct PendingIntents, and FLAG_UPDATE_CURRENT replaces the extras of an
		// existing match. In the cover case all four actions are equal, so the regions share one
		// PendingIntent.
		PendingIntent mLeftPendingIntent = PendingIntent.getService(
				cxt,
				42,
				mLeftIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent mRightPendingIntent = PendingIntent.getService(
				cxt,
				42,
				mRightIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent mTopPendingIntent = PendingIntent.getService(cxt,
				42, mTopIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent mBottomemTopPendingIntent = PendingIntent.getService(cxt,
				42, mBottomtemTopIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// These region ids belong to the one-time hotspot layer that setDoubleAreaHotspot makes
		// visible.
		this.setOnClickPendingIntent(R.id.left_hotspot, mLeftPendingIntent);

		this.setOnClickPendingIntent(R.id.right_hotspot, mRightPendingIntent);

		this.setOnClickPendingIntent(R.id.clock_hotspot_top, mTopPendingIntent);

		this.setOnClickPendingIntent(R.id.calendar_hotspot_bottom,
				mBottomemTopPendingIntent);
	}

	/**
	 * 设置双气泡事件
	 *
	 * @param cxt
	 * @param action
	 * @param weatherStore
	 */
	protected void doSetHotspotActionDouble(Context cxt, String action,
			WeatherStore weatherStore) {
		// Same rules as the one-time helper, applied to four regions per half: a null default
		// weather gives all eight regions the cover action.
		Weather mWeahter = weatherStore.getWeather();
		getWidgetIds();
		Intent mLeftLeftIntent = new Intent(cxt, HotSpotService.class);
		Intent mLeftRightIntent = new Intent(cxt, HotSpotService.class);
		Intent mLeftBottomLeftIntent = new Intent(cxt, HotSpotService.class);
		Intent mlEFTBottomReightIntent = new Intent(cxt, HotSpotService.class);

		Intent mRightLeftIntent = new Intent(cxt, HotSpotService.class);
		Intent mRightRightIntent = new Intent(cxt, HotSpotService.class);
		Intent mRightBottomLeftIntent = new Intent(cxt, HotSpotService.class);
		Intent mRightBottomReightIntent = new Intent(cxt, HotSpotService.class);

		if (mWeahter != null) {
			mLeftLeftIntent.setAction(action
					+ EHotspotPosition.LEFT_LEFT.mActionSuffix);
			mLeftRightIntent.setAction(action
					+ EHotspotPosition.LEFT_RIGHT.mActionSuffix);
			mLeftBottomLeftIntent.setAction(action
					+ EHotspotPosition.LEFT_BOTTOM_LEFT.mActionSuffix);
			mlEFTBottomReightIntent.setAction(action
					+ EHotspotPosition.LEFT_BOTTOM_RIGHT.mActionSuffix);

			mRightLeftIntent.setAction(action
					+ EHotspotPosition.RIGHT_LEFT.mActionSuffix);
			mRightRightIntent.setAction(action
					+ EHotspotPosition.RIGHT_RIGHT.mActionSuffix);
			mRightBottomLeftIntent.setAction(action
					+ EHotspotPosition.RIGHT_BOTTOM_LEFT.mActionSuffix);
			mRightBottomReightIntent.setAction(action
					+ EHotspotPosition.RIGHT_BOTTOM_RIGHT.mActionSuffix);
		} else {
			mLeftLeftIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
			mLeftRightIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
			mLeftBottomLeftIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
			mlEFTBottomReightIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);

			mRightLeftIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
			mRightRightIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
			mRightBottomLeftIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
			mRightBottomReightIntent.setAction(action
					+ EHotspotPosition.COVER.mActionSuffix);
		}

		mLeftLeftIntent.putExtra("widgetsize", 42);
		mLeftRightIntent.putExtra("widgetsize", 42);
		mLeftBottomLeftIntent.putExtra("widgetsize", 42);
		mlEFTBottomReightIntent.putExtra("widgetsize", 42);

		mRightLeftIntent.putExtra("widgetsize", 42);
		mRightRightIntent.putExtra("widgetsize", 42);
		mRightBottomLeftIntent.putExtra("widgetsize", 42);
		mRightBottomReightIntent.putExtra("widgetsize", 42);

		// With positional actions, the eight PendingIntents stay distinct despite the shared
		// request code because every action differs.
		PendingIntent mLeftLeftPendingIntent = PendingIntent.getService(cxt,
				42, mLeftLeftIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mLeftRightPendingIntent = PendingIntent.getService(cxt,
				42, mLeftRightIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mLeftBottomLeftPendingIntent = PendingIntent.getService(
				cxt, 42, mLeftBottomLeftIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mLeftBottomRightPendingIntent = PendingIntent.getService(
				cxt, 42,
				mlEFTBottomReightIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent mRightLeftPendingIntent = PendingIntent.getService(cxt,
				42, mRightLeftIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mRightRightPendingIntent = PendingIntent.getService(cxt,
				42, mRightRightIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mRightBottomLeftPendingIntent = PendingIntent
				.getService(cxt, 42,
						mRightBottomLeftIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mRightBottomRightPendingIntent = PendingIntent
				.getService(cxt, 42,
						mRightBottomReightIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		// Left-half regions come first, then right-half regions, each in the order left, right,
		// bottom-left, bottom-right.
		this.setOnClickPendingIntent(R.id.leftHotspot_left,
				mLeftLeftPendingIntent);
		this.setOnClickPendingIntent(R.id.rightHotspot_left,
				mLeftRightPendingIntent);
		this.setOnClickPendingIntent(R.id.bottomLeftHotspot_left,
				mLeftBottomLeftPendingIntent);
		this.setOnClickPendingIntent(R.id.bottomRightHotspot_left,
				mLeftBottomRightPendingIntent);

		this.setOnClickPendingIntent(R.id.leftHotspot_right,
				mRightLeftPendingIntent);
		this.setOnClickPendingIntent(R.id.rightHotspot_right,
				mRightRightPendingIntent);
		this.setOnClickPendingIntent(R.id.bottomLeftHotspot_right,
				mRightBottomLeftPendingIntent);
		this.setOnClickPendingIntent(R.id.bottomRightHotspot_right,
				mRightBottomRightPendingIntent);
	}

	protected String getTimeZone(Weather mWeather) {
		// An empty string comes back only for a null weather.
		if (mWeather == null)
			return "";
		// The integer offset becomes a GMT string: 8 gives GMT+8, 0 gives GMT+0, and -5 gives
		// GMT-5, because the minus sign comes from the number itself.
		int timeZone = mWeather.mDetail.mTimeZone;
		String result = "";
		if (timeZone >= 0) {
			result = "GMT+" + timeZone;
		} else {
			result = "GMT" + timeZone;
		}
		// A non-empty value from AreaManager's lookup by city name replaces the GMT string, so two
		// areas can then compare equal by that value instead of by offset.
		String tmp = AreaManager.resolveZteCityId(mWeather.mDetail.mCityName);
		if (!TextUtils.isEmpty(tmp)) {
			result = tmp;
		}
		Logger.d("TmpTestTimeZone", " Widget timeZone = " + result);
		return result;
	}

	/**
	 * Placeholder state when there is no data: the location prompt as the city, a widget label in
	 * the air quality slot with its badge hidden, the fallback icon and blank temperatures. The
	 * lunar date is written only in one-time mode.
	 */
	protected void setEmptyViews(boolean isOneTime) {
		setTextViewText(R.id.tv_widget_city_mfvclr,
				DeviceUtil.getString(R.string.location));
		setViewVisibility(R.id.tv_widget_aqi_mfvclr, View.VISIBLE);
		setTextViewText(R.id.tv_widget_aqi_mfvclr,
				DeviceUtil.getString(R.string.widget_weather));
		setViewVisibility(R.id.iv_widget_aqi, View.GONE);
		setImageViewResource(R.id.iv_widget_icon,
				getORG3WeatherIconResouceId(-1, false));
		setTextViewText(R.id.tv_widget_temp_mfvclr, "");
		setTextViewText(R.id.tv_temp_mfvclr, "");
		if (isOneTime) {
			setTextViewText(R.id.tv_widget_time_cn_mfvclr, getLunarDate());
		}
	}

	/**
	 * Maps a condition code to a drawable. Paired cases share one day and night image pair, and
	 * only the day flag picks between them, so 30 with day true gives org3_ww0 and 0 with day
	 * false gives org3_ww30.
	 */
	protected int getORG3WeatherIconResouceId(int ic, boolean day) {
		int iconId;
		switch (ic) {
		case 0:
		case 30:
			iconId = day ? R.drawable.org3_ww0 : R.drawable.org3_ww30;
			break;
		case 1:
		case 31:
			iconId = day ? R.drawable.org3_ww1 : R.drawable.org3_ww31;
			break;
		// Codes without a night pair ignore the day flag.
		case 2:
			iconId = R.drawable.org3_ww2;
			break;
		case 3:
		case 33:
			iconId = day ? R.drawable.org3_ww3 : R.drawable.org3_ww33;
			break;
		case 4:
			iconId = R.drawable.org3_ww4;
			break;
		case 5:
			iconId = R.drawable.org3_ww5;
			break;
		case 6:
			iconId = R.drawable.org3_ww6;
			break;
		case 7:
			iconId = R.drawable.org3_ww7;
			break;
		case 8:
			iconId = R.drawable.org3_ww8;
			break;
		case 9:
			iconId = R.drawable.org3_ww9;
			break;
		case 10:
			iconId = R.drawable.org3_ww10;
			break;
		// 11 reuses the image for 10.
		case 11:
			iconId = R.drawable.org3_ww10;
			break;
		case 13:
		case 34:
			iconId = day ? R.drawable.org3_ww13 : R.drawable.org3_ww34;
			break;
		case 14:
			iconId = R.drawable.org3_ww14;
			break;
		case 15:
			iconId = R.drawable.org3_ww15;
			break;
		case 16:
			iconId = R.drawable.org3_ww16;
			break;
		case 17:
			iconId = R.drawable.org3_ww17;
			break;
		case 18:
		case 32:
			iconId = day ? R.drawable.org3_ww18 : R.drawable.org3_ww32;
			break;
		case 19:
			iconId = R.drawable.org3_ww19;
			break;
		case 20:
		case 36:
			iconId = day ? R.drawable.org3_ww20 : R.drawable.org3_ww36;
			break;
		// 21 has no org3 image and shows w21, as in WeatherIconMapper.
		case 21:
			iconId = R.drawable.w21;
			break;
		case 29:
			iconId = R.drawable.org3_ww29;
			break;
		case 35:
			iconId = R.drawable.org3_ww35;
			break;
		// 45 and 46 share one image that has no day or night variant.
		case 45:
		case 46:
			iconId = R.drawable.org3_ww45;
			break;
		// Any code not listed falls back to org3_ww1. This includes -1 from setEmptyViews and 12,
		// 22–28 and 37–43.
		default:
			iconId = R.drawable.org3_ww1;
			break;
		}
		return iconId;
	}

}
