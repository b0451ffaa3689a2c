/*
 * Updates weather for several cities with one batched request, extending the single-city updater
 * in WeatherUpdater2. updateCities runs updateAllWithRetry, which walks the base URLs with
 * fetchWeatherBatch. fetchWeatherBatch builds the request, parses the protobuf reply and logs a
 * stats event. If that fails, each city is fetched on its own through the inherited CDN path.
 * Parsed results are merged into WeatherCache by city id. Listeners are then told about every id
 * in the cityIds field, which must be set before an update runs.
 */
package com.dradenix.weatherprovider.update;

import android.util.Log;

import com.dradenix.http.weather.CityListRequest;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.convert.WeatherConverter;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.CityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class MultiCityWeatherUpdater extends WeatherUpdater2 {
    private static final String TAG8 = MultiCityWeatherUpdater.class.getSimpleName();

    /**
     * Copy of the status type passed to the parent, which keeps its own copy private; used here as
     * the label of the WEATHER_UPDATE stats event.
     */
    private int statType;
    /**
     * When false, avatars are loaded only for the city that matches ProcessPrefer's current area
     * id; when true, for every updated city.
     */
    protected boolean updateAll = true;
    /**
     * Never assigned in this class, yet parseWeatherForCities, notifyCachedWeather and
     * notifyResult all read it, so it has to hold the same ids as the array passed to
     * updateCities.
     */
    protected int[] cityIds;

    MultiCityWeatherUpdater(UpdateCallback listener, int updateStat, boolean updateAll) {
        super(listener, updateStat);
        this.statType = updateStat;
        this.updateAll = updateAll;
    };

    /**
     * Runs the batch update with CDN fallback and turns any exception into status 1. It then
     * reports to the listener once per id: cached weather on success, otherwise the failing
     * result.
     */
    protected UpdateResult updateCities(int[] cityIds) {
        Logger.debug("liming", "update: " + cityIds.length);
        UpdateResult result = new UpdateResult();

        try {
            updateWeatherWithFallback(cityIds, result);
        } catch (Exception e) {
            e.printStackTrace();
            result.status = 1;
        }

        if (isSuccess(result)) {
            // 发送天气更新成功消息
            notifyCachedWeather();
        } else {
            notifyResult(result);
        }
        return result;
    }

    /**
     * The batch path is tried first. Only if it ends without status 0, or throws, does the code
     * fall back to one CDN request per city.
     */
    private void updateWeatherWithFallback(int[] cityIds, UpdateResult result) {
        try {
            updateAllWithRetry(cityIds, result);

            if (isSuccess(result)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.status = 1;
        }

        Logger.debug(TAG8, "updateWeather: try cdn");

        /* 尝试从CDN更新 */
        for (int cityid : cityIds) {
            // The parent's parseWeather and cacheWeather look up and save by the cityId field, so
            // it is pointed at each city before its fetch. Each fetch overwrites result.status, so
            // the final status is that of the last city.
            cityId = cityid;
            fetchFromCdn(cityid, result);
        }

        Logger.debug(TAG8, "updateWeather: cdn finish");
    }

    /**
     * Moves to the next URL on status 1 or any other non-success code. On status 6 it stays on the
     * same URL, sleeps 5 s and counts a retry. Example with three URLs: URL 0 fails, URL 1 asks
     * for a retry (tryCount 1, wait), then URL 1 succeeds and the method returns with status 0.
     */
    protected void updateAllWithRetry(int cityIds[], UpdateResult result) {
        int retry = 3;
        int tryCount = 0;
        for (int i = 0; (i < urlCount) && (tryCount < retry);) {
            Logger.debug(TAG8, "doUpdateWeather time : " + i);
            fetchWeatherBatch(cityIds, result, i);

            if (result.status == 1) {
                i++;
            } else if (result.status == 6) {
                Log.d("liming", "need retry");
                // 需要重试
                tryCount++;
                try {
                    Thread.sleep(5000L);
                } catch (Exception e) {
                }
            } else if (isSuccess(result)) {
                return;
            } else {
                // 不需要重试直接跳过
                i++;
            }
        }

        // Reached after every URL is used up or after three retry requests; both cases are
        // reported as a network error.
        result.status = 1;
    }

    protected void fetchWeatherBatch(int[] cityIds, UpdateResult result, int i) {
        // A RETRY state event is posted for every city on any attempt past the first URL index.
        // Retries that stay on URL 0 post none.
        if (i != 0) {
            for (int city : cityIds) {
                EventBus.getDefault().post(new CityStateEvent(city, CITY_STATE.RETRY));
            }
        }

        InputStream in = null;
        long start = System.currentTimeMillis();
        long latency = 0;
        CityListRequest request = null;

        try {
            // An empty id array makes buildRequestForCities index past the end. The catch below
            // turns that into status 1, and request stays null.
            request = buildRequestForCities(cityIds, i);
            Response resp = request.execute();
            latency = System.currentTimeMillis() - start;
            if ((resp != null) && (resp.code() == 200)) {
                in = resp.body().byteStream();
                parseWeatherForCities(in, result, cityIds);
            } else {
                if (resp != null) {
                    resp.close();
                }
                result.status = 1;
            }
        } catch (Exception e) {
            latency = System.currentTimeMillis() - start;
            e.printStackTrace();
            result.status = 1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.error(TAG8, e);
                }
            }
            // 统计天气更新
            if (null != request) {
                // The attempt is logged as i + 1 with its status and latency. The last field is
                // "0" when the device stat flag is on, else "1". If no request object was built,
                // the base URL is logged with no query string.
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_UPDATE, statType + "", latency,
                        EventParams.getProperty(i + 1, result.status, request.getUrl(), request.getQueryString(),
                                DeviceUtil.isStatFlagOn() ? "0" : "1"));
            } else {
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_UPDATE, statType + "", latency,
                        EventParams.getProperty(i + 1, result.status, BASE_URLS[i], null, DeviceUtil.isStatFlagOn() ? "0" : "1"));
            }
        }
    }

    /**
     * Sets status 6 when the server asks for a retry, 1 on a null stream, a parse failure or an
     * IOException, and 0 once conversion succeeds. An IOException from loadAvatar after that also
     * turns the status back to 1.
     */
    protected void parseWeatherForCities(InputStream in, UpdateResult result, int[] cityIds) {
        if (in == null) {
            result.status = 1;
        } else {
            // 从缓存中查询已添加城市
            Weather[] weathers = new Weather[cityIds.length];
            // Cached entries are read before parsing so that new data can be merged into them
            // instead of replacing them.
            for (int i = 0; i < cityIds.length; i++) {
                weathers[i] = WeatherCache.getInstance().getWeather(this.cityIds[i]);
            }
            try {
                GarveNia.Weather garveNia = GarveNia.Weather.parseFrom(in);
                // 如果retry为1表示需要重新去取（根据接口返回的retry字段判断）
                int retry;
                // Only the first detail's retry flag is checked, and it decides the whole batch.
                if (garveNia != null && garveNia.getDetailCount() > 0) {
                    retry = garveNia.getDetail(0).getRetry();
                    Logger.debug("lmq", "retry" + garveNia.getDetail(0).getRetry());
                } else {
                    retry = 0;
                }
                if (retry == 1) {
                    result.status = 6;
                } else {
                    Weather[] newWeathers = new Weather[garveNia.getDetailCount()];
                    boolean parseSuccess = WeatherConverter.convertWeatherArray(garveNia, newWeathers);
                    Logger.debug("lmq", "parsesuccess" + parseSuccess);
                    if (parseSuccess) {
                        result.status = 0;
                        // Each requested city is paired with the first converted entry whose
                        // mCityId matches. A city missing from the reply keeps its cache entry
                        // unchanged.
                        for (int i = 0; i < weathers.length; i++) {
                            Weather weather = weathers[i];
                            for (int j = 0; j < newWeathers.length; j++) {
                                Weather newWeather = newWeathers[j];// 新拿到的天气信息
                                if (this.cityIds[i] == newWeather.mDetail.mCityId) {
                                    long cityId = this.cityIds[i];
                                    if (weather == null) {
                                        // The current area id is re-read from ProcessPrefer on
                                        // every match, so a city that is not current gets no
                                        // avatar unless updateAll is set.
                                        if (updateAll || new ProcessPrefer().getCurrentAreaId() == this.cityIds[i]) {
                                            Logger.debug("lmq", "loadavatar" + cityId);
                                            loadAvatar(newWeather, this.cityIds[i]);
                                        }
                                        cacheWeatherFor(this.cityIds[i], newWeather);
                                    } else {
                                        weather.merge(newWeather);
                                        if (updateAll || new ProcessPrefer().getCurrentAreaId() == this.cityIds[i]) {
                                            Logger.debug("lmq", "loadavatar" + cityId);
                                            loadAvatar(weather, this.cityIds[i]);
                                        }
                                        cacheWeatherFor(this.cityIds[i], weather);// 这里存值。是从缓存里面取。然后更新了一些数据
                                    }
                                    // Setting j to the length ends the inner loop, so a duplicate
                                    // id in the reply is ignored after its first match.
                                    j = newWeathers.length;//避免第一次update后无法跳循环
                                }
                            }
                        }
                    } else {
                        result.status = 1;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                result.status = 1;
            }
        }
    }

    @Override
    protected void notifyCachedWeather() {
        // Reports whatever WeatherCache now holds for each id, so a city the reply skipped gets
        // its older cached weather.
        if (listener != null) {
            for (int id : cityIds) {
                listener.onWeatherLoaded(id, WeatherCache.getInstance().getWeather(id));
            }
        }
    }

    @Override
    protected void notifyResult(UpdateResult result) {
        if (listener != null) {
            for (int id : cityIds) {
                listener.onStatusChanged(id, result);
            }
        }
    }

    /**
     * The whole batch carries the cached timestamp of the first city only. It is 0 when that city
     * has no cache entry or is flagged for a forced update.
     */
    protected CityListRequest buildRequestForCities(int[] cityIds, int i) {
        Weather cachedWeather = WeatherCache.getInstance().getWeather(cityIds[0]);
        long timestamp = ((cachedWeather != null) && (!cachedWeather.isForceUpdate())) ? cachedWeather.mDetail.mTimeStamp : 0;
        CityListRequest request = new CityListRequest(BASE_URLS[i], cityIds, timestamp, i);

        return request;

    }

    protected void cacheWeatherFor(int cityId, Weather weather) {
        WeatherCache.getInstance().saveWeather(cityId, weather);
    }
}
