/*
 * Refreshes weather for the device's current position. doUpdate first checks user registration,
 * then starts a locate request and blocks this thread in a looper until one of the two locate
 * callbacks quits it. On success the located city goes through updateCity, and the request
 * building and retry loop it uses are overridden here: a coordinate-bearing short-detail request
 * is used when short data is expected and the language is CN, with a fallback to the plain
 * base-URL request after a failure. When the new weather carries short data, needsLocation fetches
 * radar data and stores it on the cached weather, and its result decides whether an
 * icon-consistency event is logged. Weather is read and cached under the updater's own cityId,
 * which the constructor sets to -99, with the street name attached.
 */
package com.dradenix.weatherprovider.update;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dradenix.http.sfc.ShortForecastRequest;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.http.weather.AvatarRequest;
import com.dradenix.http.weather.CityListRequest;
import com.dradenix.http.weather.CityRequest;
import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.shorttime.ShortTokenReportThread;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.net.HttpURLConnection;

import okhttp3.Response;

import org.json.JSONObject;

public class LocationUpdater extends WeatherUpdater2 implements Updatable {
    /**
     * Street from the latest fix, or the getAoiName value when the street is empty; cacheWeather
     * copies it into each weather it stores.
     */
    private String street;
    /**
     * Set from the cached weather before fetching, and set true after a fetch first reveals short
     * data; createRequest and updateWithRetry both read it to choose and retry requests.
     */
    private boolean hasShortData;
    /**
     * Written by createRequest to record which request type was built last; reportShortConsistency
     * logs only when it is true.
     */
    private boolean usingCnRequest;
    /**
     * Once set after a failed short-detail request, createRequest builds base-URL requests from
     * then on; nothing in this class sets it back to false.
     */
    private boolean needFallback;
    private final boolean forceRefresh;
    
    LocationUpdater(UpdateCallback callback, boolean forceRefresh, int updateType) {
        super(callback, updateType);
        // Fixed key for the location entry in WeatherCache, used by every cache read and write in
        // this class.
        cityId = -99;
        this.forceRefresh = forceRefresh;
    }
    
    @Override
    public void doUpdate() {
        // Looper.loop() at the end of this method needs a prepared looper; a thread that already
        // has one reuses it.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        UpdateResult registerResult = new UpdateResult();
        registerUserIfNeeded(registerResult);
        // A registration status of 4 ends the update here and is reported as is; locating never
        // starts.
        if (registerResult.status == 4) {
            notifyResult(registerResult);
        } else {
            final MJLocationManager locationManager = new MJLocationManager();
            locationManager.locate(WeatherCache.getContext(), MJLocationSource.MOJI_LOCATION, new LocationCallback() {
                @Override
                public void onLocateSuccess(MJLocation location) {
                    Logger.debug("tonglei", "doUpdate onLocateSuccess, error code: " + location.getErrorCode()
                            + "  cityID:" + location.getMJCityID() + "  cityName:" + location.getMJCityName() + "  street:" + location.getStreet());
                    street = location.getStreet();
                    // The AOI name is used only when the street is empty and the AOI name is not;
                    // otherwise street keeps the raw value, which may be empty.
                    if (TextUtils.isEmpty(street) && !TextUtils.isEmpty(location.getAoiName())) {
                        street = location.getAoiName();
                    }
                    
                    Weather oldWeather = WeatherCache.getInstance().getWeather(cityId);
                    // Must be captured before updateCity, because createRequest and
                    // updateWithRetry read hasShortData to pick the first request.
                    hasShortData = (oldWeather != null) && (oldWeather.mDetail.mHasShort != 0);
                    // 定位成功后, 真正的去更新界面
                    UpdateResult result = updateCity(location.getMJCityID());
                    ProcessPrefer processPrefer = new ProcessPrefer();
                    boolean reportShortConsistency = false;
                    if (isSuccess(result)) {
                        Weather newWeather = WeatherCache.getInstance().getWeather(cityId);
                        if (newWeather.mDetail.mHasShort != 0) {
                            // The token report runs on a background thread with the fix
                            // coordinates, while the radar fetch in needsLocation runs
                            // synchronously on this thread; its outcome is stored in
                            // ProcessPrefer.
                            ThreadScheduler.execute(new ShortTokenReportThread(WeatherCache.getContext(), location.getLatitude(), location.getLongitude(), location.getMJCityID()));
                            reportShortConsistency = needsLocation(location);
                            processPrefer.setShortDataUpdateStatus(reportShortConsistency);
                        }
                        processPrefer.setCityNameOfLocation(location.getCity());
                        //请求成功后刷新一次缓存
                        refreshCache();
                        reportLocation(location.getLatitude(), location.getLongitude());
                        // Success is reported through notifyCachedWeather; failures go through
                        // notifyResult in the else branch instead.
                        notifyCachedWeather();
                        // True only when needsLocation got an HTTP 200 response with rc code 0 and
                        // radar data that has a percent value.
                        if (reportShortConsistency) {
                            reportShortConsistency(newWeather, location);
                        }
                    } else {
                        notifyResult(result);
                    }
                    // Both callbacks stop locating and quit the looper, which releases
                    // Looper.loop() in doUpdate.
                    locationManager.stopLocate();
                    quitLooper();
                }

                @Override
                public void onLocateFailed(MJLocation location) {
                    Logger.debug("tonglei", "doUpdate onLocateError : " + (location == null ? "null" : ("errorCode:" + location.getErrorCode() + "errorMsg:" + location.getErrorInfo())));
                    final UpdateResult returnResult = new UpdateResult();
                    // Error 12 on any SDK and error 13 below Android M map to status 7, error 97
                    // maps to 13, and everything else, including a null location, maps to 2; for
                    // example, error 13 on Android M or later becomes 2.
                    if (location != null && location.getErrorCode() == 12) {
                        returnResult.status = 7;
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            && location != null && location.getErrorCode() == 13) {
                        returnResult.status = 7;
                    } else if (location != null && location.getErrorCode() == 97) {
                        returnResult.status = 13;
                    } else {
                        returnResult.status = 2;
                    }
                    notifyResult(returnResult);
                    locationManager.stopLocate();
                    quitLooper();
                }
            });

            // doUpdate stays here until a callback has reported its result and called quitLooper.
            Looper.loop();
        }
    }
    
    private static void reportLocation(final double latitude, final double longitude) {
        try {
            // Any exception from the analytics call is logged and swallowed, so reporting cannot
            // fail an otherwise successful update.
            TCAgent.setLocation(AppContext.getContext(), latitude, longitude, "gcj02");
        } catch (Exception e) {
            Logger.debug("LocationUpdater", e.getMessage());
        }
    }

    @Override
    protected void cacheWeather(Weather weather) {
        // Marks the weather as the location entry and stamps the current street before it is
        // cached under cityId.
        weather.setIsLocation(true);
        weather.mDetail.mStreetName = street;
        WeatherCache.getInstance().cacheWeather(cityId, weather);
    }

    // 不进行缓存操作 直接进行保存数据
    private void refreshCache() {
        // Saves whatever is already cached under cityId without modifying it.
        Weather weather = WeatherCache.getInstance().getWeather(cityId);
        WeatherCache.getInstance().saveWeather(cityId, weather);
    }

    @Override
    protected AvatarRequest createAvatarRequest(int cityId) {
        // Without a stored history location, the request is sent with coordinates 0, 0.
        double longitude = 0;
        double latitude = 0;
        MJLocation location = LocationHistoryHelper.getHistoryLocation(WeatherCache.getContext(), MJLocationSource.MOJI_LOCATION);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return new AvatarRequest(cityId, longitude, latitude);
    }
    
    @Override
    protected void updateWithRetry(int cityId, UpdateResult result) {
        // i indexes the URL list and j counts status-6 results across all URLs. Status 1 moves to
        // the next URL. Status 6 waits 5 s and retries the same URL, and the third status 6 ends
        // the loop. Any other failure first switches a short-detail attempt to the fallback
        // request on the same index, then advances on later failures. For example, with two URLs
        // and short data cached: index 0 short fails, index 0 fallback returns 1, and index 1
        // fallback is tried next.
        for (int i = 0, j = 0; i < urlCount && j < 3; ) {
            fetchWeather(cityId, result, i);
            if (result.status == 1) {
                i++;
            } else if (result.status == 6) {
                Log.d("tonglei", "need retry");
                j++;
                try {
                    // An interrupt during the 5 s wait is ignored and the retry goes ahead.
                    Thread.sleep(5000L);
                } catch (Exception ignore) {
                }
            } else if (!isSuccess(result)) {
                if (hasShortData && !needFallback) {
                    needFallback = true;
                } else {
                    i++; // request next url
                }
            } else {
                // the new weather has short data: request it again with the short data request
                if (!hasShortData && WeatherCache.getInstance().getWeather(this.cityId).mDetail.mHasShort != 0) {
                    Logger.debug("tonglei", "doUpdateWeather: re request data with short");
                    hasShortData = true;
                    // This restart can happen at most once, because hasShortData is now true and
                    // this branch needs it to be false.
                    j = 0;
                    i = 0;
                } else {
                    return;
                }
            }
        }
        // Reached only when URLs or retries run out; it overwrites whatever status the last
        // attempt left.
        result.status = 1;
    }
    
    @Override
    protected CityListRequest createRequest(int cityId, int index) {
        long timeStamp = 0;
        Weather weather = WeatherCache.getInstance().getWeather(this.cityId);
        // timeStamp stays 0 when nothing is cached or the cached weather is flagged for a forced
        // update; otherwise the cached timestamp is sent.
        if (weather != null && !weather.isForceUpdate()) {
            timeStamp = weather.mDetail.mTimeStamp;
        }
        CityListRequest request;
        // The short-detail request is built only while no fallback is active, short data is
        // expected and the language is CN. It uses the same shortDetailUrl for every index, passes
        // the last stored coordinates (0, 0 without history), and hands index along. The other
        // branch takes BASE_URLS[index].
        if (!needFallback && hasShortData && new ProcessPrefer().getCurrentLanguageOrDefault().equals("CN")) {
            double longitude = 0;
            double latitude = 0;
            MJLocation location = LocationHistoryHelper.getHistoryLocation(WeatherCache.getContext(), MJLocationSource.MOJI_LOCATION);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            usingCnRequest = true;
            request = new CityRequest(shortDetailUrl, new int[]{cityId}, timeStamp, longitude, latitude, index);
        } else {
            usingCnRequest = false;
            request = new CityListRequest(BASE_URLS[index], new int[]{cityId}, timeStamp, index);
        }
        return request;
    }
    
    @Override
    protected boolean needsLocation(MJLocation location) {
        // A missing city ID, or a latitude or longitude of exactly zero, returns false without a
        // request and leaves the cached weather untouched.
        if (location == null || location.getMJCityID() <= 0 || isZero(location.getLatitude()) || isZero(location.getLongitude())) {
            return false;
        }

        Weather weather = WeatherCache.getInstance().getWeather(cityId);
        // Starts as an empty RadarData, so the cache still receives an rcCode when the request
        // fails before any parsing.
        ShortDataResp.RadarData radarData = new ShortDataResp.RadarData();
        boolean result = false;


        try {
            ShortForecastRequest request = new ShortForecastRequest(location.getMJCityID(), location.getLatitude(), location.getLongitude());
            Response response = request.execute();
            if (response != null && (HttpURLConnection.HTTP_OK == response.code()) && (response.body() != null)) {
                String text;
                // The body string is read once into text, since an OkHttp body can be consumed
                // only once.
                if (!TextUtils.isEmpty(text = response.body().string())) {
                    JSONObject root = new JSONObject(text);
                    JSONObject rc = root.optJSONObject("rc");
                    if (rc == null || rc.optInt("c") != 0) {
                        result = false;
                        Logger.warn("requestShortData", " requestShortData failed:" + (rc == null ? "rc null" : rc.optString("p")));
                    } else {
                        String radarDataJson = root.optString("radarData");
                        Gson gson = new Gson();
                        radarData = gson.fromJson(radarDataJson, ShortDataResp.RadarData.class);
                        if (radarData == null || radarData.percent == null) {
                            result = false;
                            Logger.warn("requestShortData", " requestShortData failed:" + (radarData == null ? "radarData null" : "radarData.percent null"));
                        } else {
                            result = true;
                        }
                    }
                    // Copies the server's c and p values into the radar data so the cache keeps
                    // the server's code even on failure; this is skipped when Gson produced null.
                    if (rc != null && radarData != null) {
                        radarData.rcCode = rc.optInt("c");
                        radarData.rcMsg = rc.optString("p");
                    }
                } else {
                    // -1 marks a failure without a server code: an empty body here, or a non-200
                    // status or null response below.
                    radarData.rcCode =  -1;
                }
            } else {
                radarData.rcCode = -1;
                if (response == null) {
                    Log.w("requestShortData", "response null");
                } else {
                    Log.w("requestShortData", "code is: " + response.code());
                    Log.w("requestShortData", "text is: " + (response.body() == null ? "body null" : response.body().string()));
                }
            }
        } catch (Exception e) {
            Logger.error("requestShortData", e);
            // radarData may already be null if Gson returned null before the exception was thrown.
            if (radarData == null) {
                radarData = new ShortDataResp.RadarData();
            }
            radarData.rcCode = -1;
        }

        // Whatever was gathered, including a failure code, replaces mShortData and goes through
        // cacheWeather, which also resets the street and location flag.
        if (weather != null && weather.mDetail != null) {
            weather.mDetail.mShortData = radarData;
            cacheWeather(weather);
        }
        return result;
    }

    private boolean isZero(double value) {
        // BigDecimal.compareTo ignores scale and new BigDecimal(-0.0) is zero, so only an exact
        // 0.0 or -0.0 counts; a coordinate such as 1e-9 does not.
        return (new BigDecimal(0)).compareTo(new BigDecimal(value)) == 0;
    }

    private void quitLooper() {
        // The main looper is never quit. From API 18, quitSafely still runs messages that are
        // already due. Older versions post a message whose handler clears the queue and then
        // quits.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Looper.myLooper().quitSafely();
            } else {
                new Handler(Looper.myLooper()) {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        removeCallbacksAndMessages(null);
                        Looper.myLooper().quit();
                    }
                }.sendEmptyMessage(0x3df);
            }
        }
    }

    private void reportShortConsistency(Weather weather, MJLocation location) {
        // Runs only when the last request was the CN short-detail one and both the condition and
        // the short data are present.
        if (usingCnRequest && weather != null && weather.mDetail.mCondition != null && weather.mDetail.mShortData != null) {
            int cloudIcon = weather.mDetail.mCondition.mIcon;
            int shortIcon;
            if (weather.mDetail.mShortData.iconConvention != null) {
                // The short data's day or night icon is compared with the condition icon. Without
                // an iconConvention the two count as equal, so condition icon 7 with no convention
                // logs "1".
                shortIcon = weather.mDetail.isDay() ? weather.mDetail.mShortData.iconConvention.iconDay : weather.mDetail.mShortData.iconConvention.iconNight;
            } else {
                shortIcon = cloudIcon;
            }
            boolean consistent = cloudIcon == shortIcon;
            if (location != null) {
                EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_CONDITION_CONSIS_MONITOR, consistent ? "1" : "0",
                    EventParams.getProperty(cloudIcon, shortIcon, location.getLatitude() + "," + location.getLongitude()));
            }
            // The rainfall event needs agreeing icons and a condition icon in isShowerCondition's
            // set; the coordinates are appended only when a location exists.
            if (consistent && isShowerCondition(cloudIcon)) {
                if (location != null) {
                    EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_CONDITION_RAINFALL_CONSIS_MONITOR, String.valueOf(weather.mDetail.mShortData.rain),
                        EventParams.getProperty(cloudIcon, location.getLatitude() + "," + location.getLongitude()));
                } else {
                    EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_CONDITION_RAINFALL_CONSIS_MONITOR, String.valueOf(weather.mDetail.mShortData.rain),
                        EventParams.getProperty(cloudIcon));
                }
            }
        }
    }

    private boolean isShowerCondition(int icon) {
        boolean result;
        // Membership test over fixed condition icon codes: 3 to 10, 13 to 17, 19, 33 and 34.
        switch (icon) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 33:
            case 34:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
