/*
 * Builds the 4x2 widget's views. Compared with the 4x1 view it adds the weather condition text,
 * the second forecast day's low/high temperatures, a lunar date and five tap areas. updateView
 * picks the single-city layout, or the double-area layout when both cities in mIds have weather,
 * and then sets the background image. setHotspotAction makes the same single-or-double choice so
 * taps match the drawn layout. Each hot spot starts HotSpotService with an action built from the
 * package name and a position suffix.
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
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.zteweather.CMojiWidget4x2;

import java.util.List;

public class ViewRemoteViews4X2 extends ViewRemoteViews {

    public ViewRemoteViews4X2(Context context) {
        super(context, R.layout.widget4x2_view_mfvclr, CMojiWidget4x2.class);
    }

    @Override
    public void updateView(Context context) {
        // Outcomes in double-area mode: both missing uses getSingleWeather(). Only the left
        // missing uses the right city. Only the right missing falls back to getSingleWeather().
        // Both present draws the double view.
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
        // containers before any content is set.
        setViewVisibility(R.id.lay_normal, View.VISIBLE);
        setViewVisibility(R.id.l_widget_bg, View.GONE);
        setViewVisibility(R.id.lay_double_areas_one_time, View.GONE);
        setViewVisibility(R.id.Hotspot, View.VISIBLE);
        setViewVisibility(R.id.Hotspot_double, View.GONE);
        // In none-area mode the condition text is cleared and the low/high slot shows the
        // widget_weather string in place of temperatures.
        if (isNoneAreaMode()) {
            setEmptyViews(true);
            setTextViewText(R.id.tv_widget_weather_mfvclr, "");
            setTextViewText(R.id.tv_widget_temp_low_high0_mfvclr,
                    DeviceUtil.getString(R.string.widget_weather));
        } else {
            updateNormal(weather);
        }
        // Colour is applied last in both branches, so the text set above also takes it.
        setColor();
    }

    /**
     * 主城市
     */
    private void updateNormal(Weather weather) {
        // 四色
        if (mIds == null) {
            // With mIds null the method returns before drawing anything, the lunar date included.
            // updateView's single-mode path does not call getWidgetIds, so mIds here holds
            // whatever was set before.
            Logger.log("ViewRemoteViews4X2", "updateNormal --> mIds == null 为空");
            return;
        }
        // Only weather accepted by checkData fills the fields below. The lunar date after this
        // block is set either way.
        if (checkData(weather)) {
            setCharSequence(R.id.tv_widget_date_mfvclr, "setFormat24Hour", getPattern());
            setCharSequence(R.id.tv_widget_date_mfvclr, "setFormat12Hour", getPattern());
            // Unlike the 4x1 view, the city name is set even when it is empty.
            setTextViewText(R.id.tv_widget_city_mfvclr,
                    weather.mDetail.mCityName);
            // An empty condition string leaves the condition view unset.
            if (!TextUtils.isEmpty(weather.mDetail.mCondition.mCondition)) {
                setTextViewText(R.id.tv_widget_weather_mfvclr,
                        weather.mDetail.mCondition.mCondition);
            }

            // AQI shows only when level and value are both nonzero. A zero in either one hides
            // both the number and its level icon.
            if (weather.mDetail.mAqi.mLevel != 0
                    && weather.mDetail.mAqi.mValue != 0) {
                setViewVisibility(R.id.tv_widget_aqi_mfvclr, View.VISIBLE);
                setTextViewText(R.id.tv_widget_aqi_mfvclr,
                        weather.mDetail.mAqi.mValue + "");
                setViewVisibility(R.id.iv_widget_aqi, View.VISIBLE);
                int levelResouceId = LevelResources.getNotifZteWidgetDrawable(weather.mDetail.mAqi.mLevel);
                setImageViewResource(R.id.iv_widget_aqi, levelResouceId);
            } else {
                setViewVisibility(R.id.tv_widget_aqi_mfvclr, View.GONE);
                setViewVisibility(R.id.iv_widget_aqi, View.GONE);
            }

            // Icon code 44 leaves the icon unset. Otherwise DateUtil.isInRange decides day or
            // night from sunrise, sunset and the current time.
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
            // A temperature of -100 leaves the temperature and degree sign unset.
            if (weather.mDetail.mCondition.mTemperature != -100) {
                TemperatureConverter tc = new TemperatureConverter(
                        weather.mDetail.mCondition.mTemperature);
                setTextViewText(R.id.tv_widget_temp_mfvclr, tc.getTemperature()
                        + "");
                setTextViewText(R.id.tv_temp_mfvclr, "°");
            }

            // Index 1 is the second forecast entry, so the list needs at least two entries. With
            // zero or one entry forecastDay stays null and the low/high view is not set.
            List<ForecastDayList.ForecastDay> forecastDays = weather.mDetail.mForecastDayList.mForecastDay;
            //显示第二天温度
            ForecastDayList.ForecastDay forecastDay = null;
            if (forecastDays != null && !forecastDays.isEmpty()
                    && 1 < forecastDays.size()) {
                forecastDay = forecastDays.get(1);
            }

            if (forecastDay != null) {
                TemperatureConverter tempLow = new TemperatureConverter(
                        forecastDay.mTemperatureLow);
                TemperatureConverter tempHigh = new TemperatureConverter(
                        forecastDay.mTemperatureHigh);
                // For example, if low converts to 18 and high to 26, the text is "18/26°". Only
                // one degree sign is added, at the end.
                String lowTemp = tempLow.getTemperature() + "/"
                        + tempHigh.getTemperature() + "°";
                setTextViewText(R.id.tv_widget_temp_low_high0_mfvclr, lowTemp);
            }
        }
        // This line sits outside the checkData block, so the lunar date is written even when the
        // weather is rejected.
        setTextViewText(R.id.tv_widget_time_cn_mfvclr, getLunarDate());
    }


    /**
     * One AWPrefer text colour goes to all ten text and clock views. Nothing is recoloured when
     * isMFlavor5() is true.
     */
    private void setColor() {
        //五色
        if (!isMFlavor5()) {
            //挂件颜色取自五色
            AWPrefer prefer = new AWPrefer(AppContext.getContext());
            int color = prefer.getTextColor();
            setTextColor(R.id.tv_widget_city_mfvclr, color);
            setTextColor(R.id.tv_widget_weather_mfvclr, color);
            setTextColor(R.id.tv_widget_aqi_mfvclr, color);
            setTextColor(R.id.tv_widget_temp_mfvclr, color);
            setTextColor(R.id.tv_temp_mfvclr, color);
            setTextColor(R.id.tv_widget_temp_low_high0_mfvclr, color);
            setTextColor(R.id.tc_widget_time_mfvclr, color);
            setTextColor(R.id.tv_widget_date_mfvclr, color);
            setTextColor(R.id.tv_widget_time_cn_mfvclr, color);
            setTextColor(R.id.tc_widget_time_ap_mfvclr, color);
        }
    }

    @Override
    protected void updateBgLayer(Context context) {
        // 四色
        AWPrefer prefer = new AWPrefer(context);
        int bgType = prefer.getBackgroundType();
        // Type 0 chooses a day or night image from the cached weather of the store's city. With no
        // cached weather or detail it assumes day. Type 1 uses one fixed image, and other values
        // leave it unchanged.
        switch (bgType) {
            case 0:
                WeatherStore store = new WeatherStore();
                Weather weather = WeatherCache.getInstance().getWeather(store.getCityId());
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

    @Override
    public void setHotspotAction(Context context) {

        Logger.log(getClass().getSimpleName(), "setHotspotAction ");

        String packageName = context.getPackageName();
        // mIds is read without calling getWidgetIds here. The two lookups repeat updateView's
        // rule, giving double hot spots only when both cities have weather.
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
        // A null default weather gives all five hot spots the COVER action in place of their
        // positions.
        Weather weather = weatherSource.getWeather();
        Intent leftIntent = new Intent(context, HotSpotService.class);
        Intent rightIntent = new Intent(context, HotSpotService.class);
        Intent bottomLeftIntent = new Intent(context, HotSpotService.class);
        Intent bottomMidIntent = new Intent(context, HotSpotService.class);
        Intent bottomRightIntent = new Intent(context, HotSpotService.class);

        if (weather != null) {
            leftIntent
                    .setAction(packageName + EHotspotPosition.LEFT.mActionSuffix);
            rightIntent
                    .setAction(packageName + EHotspotPosition.RIGHT.mActionSuffix);
            bottomLeftIntent.setAction(packageName
                    + EHotspotPosition.BOTTOM_LEFT.mActionSuffix);
            bottomMidIntent.setAction(packageName
                    + EHotspotPosition.BOTTOM_MID.mActionSuffix);
            bottomRightIntent.setAction(packageName
                    + EHotspotPosition.BOTTOM_RIGHT.mActionSuffix);
        } else {
            leftIntent.setAction(packageName
                    + EHotspotPosition.COVER.mActionSuffix);
            rightIntent.setAction(packageName
                    + EHotspotPosition.COVER.mActionSuffix);
            bottomLeftIntent.setAction(packageName
                    + EHotspotPosition.COVER.mActionSuffix);
            bottomMidIntent.setAction(packageName
                    + EHotspotPosition.COVER.mActionSuffix);
            bottomRightIntent.setAction(packageName
                    + EHotspotPosition.COVER.mActionSuffix);
        }

        // Every 4x2 hot spot carries widgetsize 42, while the 4x1 view uses 41.
        leftIntent.putExtra("widgetsize", 42);
        rightIntent.putExtra("widgetsize", 42);
        bottomLeftIntent.putExtra("widgetsize", 42);
        bottomRightIntent.putExtra("widgetsize", 42);
        bottomMidIntent.putExtra("widgetsize", 42);

        // All five intents use request code 42, so the action alone keeps them apart. With five
        // distinct actions there are five PendingIntents. In the COVER case all five share one,
        // and each tap area starts the same service action. FLAG_UPDATE_CURRENT overwrites extras
        // on a match.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                42, leftIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.leftHotspot, pendingIntent);

        pendingIntent = PendingIntent.getService(context,
                42, rightIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rightHotspot, pendingIntent);

        pendingIntent = PendingIntent.getService(context,
                42, bottomLeftIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomLeftHotspot, pendingIntent);

        pendingIntent = PendingIntent.getService(context,
                42, bottomMidIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomMidHotspot, pendingIntent);

        pendingIntent = PendingIntent.getService(context,
                42, bottomRightIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomRightHotspot, pendingIntent);

    }
}
