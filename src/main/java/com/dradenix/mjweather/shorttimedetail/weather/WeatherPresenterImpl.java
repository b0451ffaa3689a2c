/*
 * Drives the short-term weather panel from map marker changes. A moved marker stores road, address
 * and coordinates in preferences and shows the cached weather for city -99, while a tapped
 * position requests fresh short-term data from the network. The panel view and the curve view are
 * held only through weak references, so every callback checks them again before use. A one-second
 * delayed handler message starts shaking the icon, and a success or failure response removes it
 * first. refreshWeather force-updates the same cached city and stops the view's update animation
 * when it finishes.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.model.ShortForecastDataModel;
import com.dradenix.mjweather.shorttimedetail.model.ShortTimePreferences;
import com.dradenix.mjweather.shorttimedetail.view.ShortDetailCurveView;
import com.dradenix.mjweather.shorttimedetail.weather.WeatherContract.WeatherPresenter;
import com.dradenix.mjweather.shorttimedetail.weather.WeatherContract.WeatherView;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.handler.WeakHandler;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.lang.ref.WeakReference;

public class WeatherPresenterImpl implements WeatherPresenter {
    private static final String TAG = WeatherPresenterImpl.class.getSimpleName();
    private WeakReference<WeatherView> viewRef;//视图的引用
    private WeakReference<ShortDetailCurveView> curveViewRef;
    /**
     * Message 0 on this handler is the slow-request timer: it is posted before each network
     * request and removed by the HTTP callback.
     */
    private PresenterHandler handler;
    private ShortForecastDataModel forecastModel;//短时
    /**
     * A single callback is reused for every short-data request, so it must exist before any marker
     * change arrives.
     */
    private MJHttpCallback<ShortDataResp> httpCallback;

    public WeatherPresenterImpl(WeatherView weatherView, ShortDetailCurveView curveView) {
        // The callback is built first, and the presenter then registers itself with the view so
        // that taps on the view's update row reach refreshWeather.
        initCallback();
        weatherView.setWeatherViewPresenter(this);
        viewRef = new WeakReference<>(weatherView);
        curveViewRef = new WeakReference<>(curveView);
        forecastModel = new ShortForecastDataModel();
        handler = new PresenterHandler(this);
    }

    private void initCallback() {
        httpCallback = new MJHttpCallback<ShortDataResp>() {
            @Override
            public void onSuccess(ShortDataResp shortDataResp) {
                //移除定时器
                handler.removeMessages(0);
                //数据请求成功
                if (viewRef.get() != null && shortDataResp != null && shortDataResp.radarData != null) {
                    // Network data is passed with hasTips false, so the view never appends tips or
                    // shows the update-failed state for it.
                    viewRef.get().updateWeather(shortDataResp.radarData, false);
                }
                if (curveViewRef.get() != null && shortDataResp != null
                        && shortDataResp.radarData != null && shortDataResp.radarData.percent != null) {
                    // The curve is redrawn only when the percent series is present; otherwise the
                    // previous curve stays as it was.
                    curveViewRef.get().setRadarData(shortDataResp.radarData);
                }
            }

            @Override
            public void onFailed(Exception e) {
                //移除定时器
                handler.removeMessages(0);
                //数据请求失败
                if (!"Canceled".equalsIgnoreCase(e.getMessage())) {
                    //如果不是用户取消导致的动画停止,如果是比如网络请求失败,则显示无更新的状况
                    if (viewRef.get() != null) {
                        viewRef.get().showNoData("");
                    }
                    if (curveViewRef.get() != null) {
                        curveViewRef.get().clearCurve();
                    }
                }
            }

            @Override
            public void onServerError(int code, String errorMessage) {
                super.onServerError(code, errorMessage);
                //请求到了数据,但是没有此位置的天气数据,客户端显示
                if (viewRef.get() != null) {
                    // The server's error message becomes the no-data text; if it is empty, the
                    // view falls back to its default no-data string.
                    viewRef.get().showNoData(errorMessage);
                }
                if (curveViewRef.get() != null) {
                    curveViewRef.get().clearCurve();
                }
            }
        };
    }

    @Override
    public void onMapClickedMarkerPositionChange(LatLng latLon, String road,
                                                 String address, boolean isLocation,
                                                 boolean isReportMove, int mapType) {
        if (viewRef.get() == null) {
            return;
        }
        if (isReportMove) {
            //地图中移动位置以后,显示缓存的天气
            ShortTimePreferences preferences = new ShortTimePreferences(viewRef.get().getContext());
            //道路
            preferences.setValue((PreferenceKey) ShortTimePreferences.KeyConstant.SHORT_FORECAST_ROAD, (Object) road);
            //地址
            preferences.setValue((PreferenceKey) ShortTimePreferences.KeyConstant.SHORT_FORECAST_ADDRESS, (Object) address);
            //经纬度
            preferences.setValue((PreferenceKey) ShortTimePreferences.KeyConstant.SHORT_FORECAST_REPORT_LATLON,
                    (Object) (latLon.latitude + "@" + latLon.longitude));
            //显示缓存的天气
            showCachedWeather();
        } else {
            //如果此地址定位失败,清理数据,不做定时器任务
            if (TextUtils.isEmpty(road) && TextUtils.isEmpty(address)) {
                // With neither road nor address, the position is treated as unresolved: no timer
                // is posted and no request is made.
                viewRef.get().showNoData("");
                curveViewRef.get().clearCurve();
            } else {
                //开启定时器,一秒以后如果没有请求到数据,则开始抖动图标
                handler.sendEmptyMessageDelayed(0, 1000);
                //通过经纬度定位此时的天气
                forecastModel.requestShortData(latLon.longitude, latLon.latitude, httpCallback);
            }
        }
    }

    /**
     * 显示缓存的天气
     */
    private void showCachedWeather() {
        // Reads the cached weather for city -99, the same city that refreshWeather force-updates.
        Weather weather = WeatherCache.getInstance().getWeather(-99);
        if (curveViewRef.get() == null || viewRef.get() == null) {
            return;
        }
        // A missing weather object, detail or short data all count as no data.
        if (weather == null || weather.mDetail == null || weather.mDetail.mShortData == null) {
            //取消动画,停止动画
            viewRef.get().showNoData("");
            curveViewRef.get().clearCurve();
        } else {
            ShortTimePreferences shortTimePreferences = new ShortTimePreferences(viewRef.get().getContext());
            // The short-term text is stored in preferences before rcCode is checked, so it is
            // saved even when an error message is shown.
            shortTimePreferences.setString(ShortTimePreferences.KeyConstant.SHORT_FORECAST_WEATHER, weather.mDetail.mShortData.content);
            // Only rcCode 0 renders the data; any other code shows rcMsg as the no-data text.
            // hasTips is true here, so the view may append tips and show the update-failed state.
            if (weather.mDetail.mShortData.rcCode == 0) {
                viewRef.get().updateWeather(weather.mDetail.mShortData, true);
                curveViewRef.get().setRadarData(weather.mDetail.mShortData);
            } else {
                //取消动画,以无短时更新的状态提示
                viewRef.get().showNoData(weather.mDetail.mShortData.rcMsg);
                curveViewRef.get().clearCurve();
            }
        }
    }

    /**
     * Called from the view's refreshUpdate after it starts the update animation. Each path here
     * stops that animation: through the updater callbacks when online, or after one second when
     * offline.
     */
    @Override
    public void refreshWeather() {
        //网络判断
        if (DeviceUtil.isNetworkConnected()) {
            //后台更新天气信息
            new WeatherUpdater().forceUpdateCity(-99, new UpdateCallback() {
                // After a load, the refreshed cache is rendered through showCachedWeather, the
                // same path a marker move uses.
                @Override
                public void onWeatherLoaded(int cityID, Weather weather) {
                    //显示缓存的天气
                    showCachedWeather();
                    //停止更新动画
                    if (viewRef.get() != null) {
                        viewRef.get().stopUpdateAnimation();
                    }
                }

                // The animation is also stopped on status changes, not only after a completed
                // load.
                @Override
                public void onStatusChanged(int status, UpdateResult result) {
                    //停止更新动画
                    if (viewRef.get() != null) {
                        viewRef.get().stopUpdateAnimation();
                    }
                }
            });
        } else {
            if (viewRef.get() != null) {
                //没网停止动画
                viewRef.get().postDelayed(new Runnable() {
                    // The delayed runnable checks the weak reference again, because the view may
                    // be gone by the time it runs one second later.
                    @Override
                    public void run() {
                        if (viewRef.get() != null) {
                            viewRef.get().stopUpdateAnimation();
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * WeakHandler holds the presenter weakly and passes it to handleMessage, where it can be null.
     */
    private static class PresenterHandler extends WeakHandler<WeatherPresenterImpl> {

        PresenterHandler(WeatherPresenterImpl presenter) {
            super(presenter);
        }

        @Override
        public void handleMessage(Message msg, WeatherPresenterImpl presenter) {
            // Any message starts the shake. Only message 0 is ever posted, so the shake starts
            // only when no response arrived within one second.
            if (presenter != null && presenter.viewRef.get() != null) {
                //开始抖动图标
                presenter.viewRef.get().shakeIcon(true);
            }
        }
    }
}
