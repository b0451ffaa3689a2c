/*
 * Hosts the combined 15-day and 24-hour forecast view in the weather card list. It forwards the
 * card's data, share-bitmap requests, the hidden state and the page-state listener to that view.
 * The listener is both stored in a field and pushed to the view when the view exists, so it is
 * connected whichever of setCardListener and bindView runs last. onRefresh undoes that link until
 * setCardListener is called again.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.listener.VisibilityCallback;
import com.dradenix.mjweather.weather.view.Days15Hour24View;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

/**
 * 15日预报  +  24小时天气
 */
public class Forecast15DaysControl extends WeatherCardControl<ForecastDaysCard> {

    private Days15Hour24View forecastView;//15日预报+24小时天气布局
    private VisibilityCallback pageStateListener;//监听


    public Forecast15DaysControl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_weather_item_forecast_days;
    }

    @Override
    protected View onCreateView(Context context) {
        // The view is built in code rather than looked up, so bindView only needs the layout
        // lookup if this field is still null.
        forecastView = new Days15Hour24View(context);//实例化 15日预报logic
        return forecastView;
    }

    @Override
    protected void onViewCreated(View view) {
        bindView(view);//实例化 15日预报 UI
        prepareStatistics();
        // A show event is logged each time the view is created, not each time data is bound.
        EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_15DAYS_SHOW);//事件流
    }


    @Override
    public void bindData(ForecastDaysCard card) {//绑定数据
        // card.forecastDayList must be non-null, since its mForecastDay is read directly. The hour
        // list, time zone, sunrise, sunset and city id are passed through unchanged.
        forecastView.bindData(card.forecastDayList.mForecastDay, card.forecastHourList, card.timeZone, card.sunRise, card.sunSet, card.cityId);
    }

    @Override
    public void attachView(View view) {

    }

    private void bindView(View view) {
        if (forecastView == null) {
            forecastView = (Days15Hour24View) view.findViewById(R.id.days15_hours24); //实例化 15日预报 UI
        }
        // This may pass null when setCardListener has not run yet. setCardListener later applies
        // the real listener itself.
        forecastView.setOnPageStateChangeListener(pageStateListener);//监听
    }

    private void prepareStatistics() {
    }

    @Override
    public Bitmap getDrawingCache() {
        // The share image comes from the forecast view's own bitmap, not from the base drawing
        // cache.
        return forecastView.getShareBitmap();
    }

    @Override
    public void clearDrawingCache() {
        super.clearDrawingCache();
        forecastView.clearShareCache();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden flag is passed to the view as setExpandedFromPage.
        forecastView.setExpandedFromPage(hidden);
    }

    @Override
    public void setCardListener(VisibilityCallback listener) {
        super.setCardListener(listener);
        if (forecastView != null) {
            forecastView.setOnPageStateChangeListener(listener);
        }
        // Stored so that a bindView running after this call still attaches the listener.
        pageStateListener = listener;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Both the view's listener and the stored copy are cleared, so a later bindView will not
        // reattach the old listener.
        forecastView.clearPageStateListener();
        pageStateListener = null;
    }

    public int[] onRefresh2() {
        // Returns whatever int array the view reports for the 24-hour scroll range. forecastView
        // must already exist.
        return forecastView.getHour24ScrollRange();
    }
}
