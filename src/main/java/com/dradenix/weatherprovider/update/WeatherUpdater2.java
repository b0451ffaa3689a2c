/*
 * Fetches one city's weather as protobuf, trying several base URLs in order with server-requested
 * retries, then a CDN request as a last resort. updateCity drives updateWeather, which calls
 * updateWithRetry and fetchWeather, then falls back to fetchFromCdn. Both fetch paths hand the
 * stream to parseWeather, which merges into WeatherCache and may load an avatar. All steps report
 * through a shared UpdateResult whose status each one overwrites. The cityId field, not the method
 * parameters, chooses the cache entry, the notification target and the RETRY event, so it must be
 * set before an update. User registration with its device-SDK setup is a separate step that sets
 * status 4 on failure.
 */
package com.dradenix.weatherprovider.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.shuzilm.core.Main;

import com.dradenix.http.weather.AvatarRequest;
import com.dradenix.http.weather.CityListRequest;
import com.dradenix.http.weather.RegisterRequest;
import com.dradenix.http.weather.entity.PbXmlRequest;
import com.dradenix.http.weather.entity.RegisterResp;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.FileLog;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.convert.WeatherConverter;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.CityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 天气更新2，接口自动容错，重试；。
 * 状态码：0 成功，1 网络错误，4 注册失败，6 需要重试。
 */
public class WeatherUpdater2 {
    private static final String TAG = WeatherUpdater2.class.getSimpleName();

    /**
     * 天气接口URL，按顺序依次尝试。
     */
    protected static final String[] BASE_URLS = {
            "https://v1.weather.provider.example/weather/pb/detail",
            "https://weather.provider.example/weather/pb/detail",
            "https://api.altprovider.example/weather/pb/detail",
    };

    protected static String shortDetailUrl = "https://v2.weather.provider.example/weather/pb/short/detail";
    /**
     * Upper bound for the URL index in both retry loops, so adding a URL to BASE_URLS extends the
     * fallback chain.
     */
    protected static final int urlCount = BASE_URLS.length;

    /**
     * Shared by the cache lookup, cache save, RETRY event and listener calls. The multi-city
     * subclass reassigns it per city during CDN fallback.
     */
    protected int cityId;
    protected UpdateCallback listener;
    private int updateType;

    WeatherUpdater2(UpdateCallback listener, int updateStat) {
        this.listener = listener;
        this.updateType = updateStat;
    }

    /**
     * Any exception from the update becomes status 1; the result is returned whether or not the
     * listener is told.
     */
    protected UpdateResult updateCity(int cityid) {
        Logger.debug("liming", "update: " + cityid);
        UpdateResult result = new UpdateResult();

        try {
            updateWeather(cityid, result);
        } catch (Exception e) {
            e.printStackTrace();
            result.status = 1;
        }

        // The check reads the field, not the parameter. When the field holds -99, no listener call
        // is made.
        if (cityId != -99) {
            if (isSuccess(result)) {
                // 发送天气更新成功消息
                notifyCachedWeather();
            } else {
                notifyResult(result);
            }
        }
        return result;
    }

    protected boolean needsLocation(MJLocation location) {
        return false;
    }

    protected void notifyCachedWeather() {
        if (listener != null) {
            listener.onWeatherLoaded(cityId, WeatherCache.getInstance().getWeather(cityId));
        }
    }

    protected void notifyResult(UpdateResult result) {
        if (listener != null) {
            listener.onStatusChanged(cityId, result);
        }
    }

    /**
     * Does nothing when a user id is already stored. Otherwise it registers synchronously and
     * stores the id only if the response is OK and the id is non-empty and not the text "null".
     * Any other outcome, including an IOException, sets status 4.
     */
    protected void registerUserIfNeeded(UpdateResult result) {
        if (getRegisteredUserId() == null) {
            final RegisterRequest req = new RegisterRequest();
            try {
                final RegisterResp resp = req.register();
                if ((resp != null) && resp.OK() && !TextUtils.isEmpty(resp.userId) && !resp.userId.equals("null")) {
                    initShumengSdk(resp);
                    saveRegisteredUserId(resp.userId);
                } else {
                    result.status = 4;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result.status = 4;
            }
        }
    }

    /**
     * 初始化－设备识别SDK。
     */
    private void initShumengSdk(final RegisterResp resp) {
        // The SDK calls are posted to the main thread. Any Throwable is caught and logged to file,
        // so an SDK failure never affects the update result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    Main.init(AppContext.getContext(), "");
                    // A registration status of 1 is passed to the SDK as existing=false; every
                    // other status as true.
                    if (1 == resp.status) {
                        Main.setData("existing", "false");
                    } else {
                        Main.setData("existing", "true");
                    }
                    // The channel comes from ProcessPrefer, with a fixed default when none is
                    // stored.
                    String channelId = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "5081");
                    Main.go(WeatherCache.getContext(), channelId, DeviceUtil.getDeviceInfo());
                } catch (Throwable e) {
                    FileLog.logError(TAG, "SHUMENG SDK INIT 异常 ：" + e.getMessage());
                }
            }
        });
    }

    /**
     * An empty id or "0" counts as missing. The older SharedPreferences file is then checked once,
     * and any id found there is copied into ProcessPrefer so later calls skip this path. Returns
     * null when both are empty.
     */
    private String getRegisteredUserId() {
        String userId = new ProcessPrefer().getUserId();
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            // 兼容旧的存储位置：从mojiWeatherInfo中读取一次userId
            userId = WeatherCache.getContext().getSharedPreferences("garveNiaInfo", Context.MODE_PRIVATE)
                    .getString("UserRegisterdCode", "");
            if (!TextUtils.isEmpty(userId)) {
                saveRegisteredUserId(userId);
            } else {
                userId = null;
            }
        }
        return userId;
    }

    private void saveRegisteredUserId(String userId) {
        new ProcessPrefer().setUserId(userId);
    }

    /**
     * Mirrors the batch flow in the subclass: a success from the URL chain returns early, while a
     * failure or an exception leads to the CDN request.
     */
    private void updateWeather(int cityId, UpdateResult result) {
        try {
            updateWithRetry(cityId, result);

            if (isSuccess(result)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.status = 1;
        }

        Logger.debug(TAG, "updateWeather: try cdn");

        /*尝试从CDN更新*/
        fetchFromCdn(cityId, result);

        Logger.debug(TAG, "updateWeather: cdn finish");
    }

    /**
     * Status 1 on a non-200 or null response or an IOException; otherwise parseWeather sets the
     * status. The body stream is closed in finally, and a non-200 response is closed right away.
     */
    protected void fetchFromCdn(int cityid, UpdateResult result) {
        PbXmlRequest request = new PbXmlRequest(cityid);
        InputStream in = null;
        try {
            Response resp = request.fetch();
            if ((resp != null) && (resp.code() == 200)) {
                in = resp.body().byteStream();
                parseWeather(in, result, cityid);
            } else {
                if (resp != null) {
                    resp.close();
                }
                result.status = 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.status = 1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    }

    /**
     * Example: URL 0 returns status 6 three times, with 5 s waits. tryCount reaches 3, the loop
     * ends before URL 1 is tried, and the status becomes 1.
     */
    protected void updateWithRetry(int cityid, UpdateResult result) {
        // 对每个网络主备URL都有可能重试 数次
        int retry = 3;
        int tryCount = 0;

        for (int i = 0; (i < urlCount) && (tryCount < retry); ) {
            Logger.debug(TAG, "doUpdateWeather time : " + i);
            fetchWeather(cityid, result, i);

            if (result.status == 1) {
                i++;
            } else if (result.status == 6) {
                Log.d("liming", "need retry");
                tryCount++;
                try {
                    Thread.sleep(5000L);
                } catch (Exception e) {
                }
            } else if (isSuccess(result)) {
                return;
            } else {
                i++;
            }
        }

        // 超过重试次数和URL数量时，直接设置网络错误
        result.status = 1;
    }

    protected void fetchWeather(int cityid, UpdateResult result, int i) {
        if (i != 0) {
            // The event carries the cityId field, not the cityid argument.
            EventBus.getDefault().post(new CityStateEvent(cityId, CITY_STATE.RETRY));
        }
        InputStream in = null;
        long start = System.currentTimeMillis();
        long latency = 0;
        CityListRequest request = null;
        try {
            request = createRequest(cityid, i);
            Response resp = request.execute();
            latency = System.currentTimeMillis() - start;
            if ((resp != null) && (resp.code() == 200)) {
                in = resp.body().byteStream();
                parseWeather(in, result, cityid);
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
                    Logger.error(TAG, e);
                }
            }

            // Logged once per attempt, including failed ones. i + 1 is the 1-based attempt index
            // within the URL list.
            if (null != request) {
                EventManager.getInstance().logEvent(
                        EVENT_TAG.WEATHER_UPDATE,
                        updateType + "",
                        latency,
                        EventParams.getProperty(i + 1, result.status, request.getUrl(), request.getQueryString(), DeviceUtil.isStatFlagOn() ? "0"
                                : "1"));
            } else {
                EventManager
                        .getInstance()
                        .logEvent(EVENT_TAG.WEATHER_UPDATE, updateType + "", latency,
                                EventParams.getProperty(i + 1, result.status, BASE_URLS[i], null, DeviceUtil.isStatFlagOn() ? "0" : "1"));
            }
        }
    }

    /**
     * The cached entry is found through the field cityId, while the avatar request uses the
     * parameter. A retry flag of 1 in the first detail gives status 6 and leaves the cache
     * untouched.
     */
    protected void parseWeather(InputStream in, UpdateResult result, int cityId) {
        if (in == null) {
            result.status = 1;
        } else {
            Weather weather = WeatherCache.getInstance().getWeather(this.cityId);
            try {
                GarveNia.Weather garveNia = GarveNia.Weather.parseFrom(in);
                int retry = (garveNia != null && garveNia.getDetailCount() > 0) ? garveNia.getDetail(0).getRetry()
                        : 0;
                if (retry == 1) {
                    result.status = 6;
                } else {
                    Weather newWeather = new Weather();
                    boolean parseSuccess = WeatherConverter.convertWeather(garveNia, newWeather);
                    if (parseSuccess) {
                        // Status is set to 0 before the avatar and cache steps. An IOException
                        // from loadAvatar is caught below, resets it to 1 and skips caching.
                        result.status = 0;
                        if (weather == null) {
                            loadAvatar(newWeather, cityId);
                            cacheWeather(newWeather);
                        } else {
                            weather.merge(newWeather);
                            loadAvatar(weather, cityId);
                            cacheWeather(weather);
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

    /**
     * Only when the AVATAR_TYPE preference is 2, fetches the avatar, converts it and attaches it
     * to the weather's advertisement. An IOException from execute propagates to the caller. The
     * response is always closed once it exists.
     */
    protected void loadAvatar(Weather weather, int cityid) throws IOException {
        int avatarType = new DefaultPrefer().getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, 0);
        if (avatarType == 2) {
            AvatarRequest request = createAvatarRequest(cityid);
            Response resp = request.execute();
            try {
                if ((resp != null) && (resp.code() == 200)) {
                    GarveNia.Weather.Detail.Avatar avatar = GarveNia.Weather.Detail.Avatar.parseFrom(resp.body().byteStream());
                    Avatar avatarBean = new Avatar();
                    WeatherConverter.convertAvatar(avatar, avatarBean);

                    weather.mDetail.mAdvertisement.mAvatar = avatarBean;
                }
            } finally {
                if (resp != null) {
                    resp.close();
                }
            }
        }
    }

    protected AvatarRequest createAvatarRequest(int cityId) {
        return new AvatarRequest(cityId);
    }

    protected void cacheWeather(Weather weather) {
        WeatherCache.getInstance().saveWeather(cityId, weather);
    }

    /**
     * The request targets only cityid, but the timestamp comes from the cache entry of the cityId
     * field. It is 0 when that entry is missing or flagged for a forced update.
     */
    protected CityListRequest createRequest(int cityid, int urlIndex) {
        Weather cachedWeather = WeatherCache.getInstance().getWeather(cityId);
        long timestamp = ((cachedWeather != null) && (!cachedWeather.isForceUpdate())) ? cachedWeather.mDetail.mTimeStamp : 0;
        CityListRequest request = new CityListRequest(BASE_URLS[urlIndex], new int[]{cityid},
                timestamp, urlIndex);
        return request;

    }

    /**
     * Only status 0 counts as success; codes 1, 4 and 6 all fail here.
     */
    protected boolean isSuccess(UpdateResult result) {
        return result.status == 0;
    }
}
