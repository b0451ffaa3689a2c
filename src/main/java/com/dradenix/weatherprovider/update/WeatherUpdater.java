/*
 * Starts weather downloads for one city, a list of cities or the location city (-99) on IO threads
 * and delivers the results on the calling thread's Looper, which callers must have. Each request
 * first drops cities that are invalid, requested while offline, already running or still fresh. It
 * then records each started city with its start time in the static updateTimeMap, which all
 * instances share, and the entry is removed when the worker ends. Workers report through
 * UpdateResultSender to UpdateHandler, which calls the instance's current callback and posts a
 * CityStateEvent. Each request replaces the handler and callback fields, so results of earlier
 * requests on the same instance reach the latest callback and Looper.
 */
package com.dradenix.weatherprovider.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.CityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherUpdater {

    private static final String LOG_TAG = WeatherUpdater.class.getSimpleName();

    /**
     * Passed only to LocationUpdater; batch updates use the forceUpdate argument of updateCities
     * instead.
     */
    private boolean forceRefresh;

    /**
     * Replaced by every started request and read by UpdateResultSender at the moment a worker
     * reports, not when the request began.
     */
    private UpdateHandler handler;
    private UpdateCallback callback;

    /**
     * 正在更新天气中的城市Map，并标识更新开始时间<br><br>
     * 
     * key = 正在更新的城市ID;   value = 开始更新的时间
     */
    private static Map<Integer, Long> updateTimeMap = Collections.synchronizedMap(new HashMap<Integer, Long>());
    
    private static AtomicBoolean updating = new AtomicBoolean(false);

    public enum UPDATE_TYPE {
        /**
         * The int codes, not the constants, are passed to the updaters; a null type is treated as
         * OTHER (5).
         */
        BACKGROUND(1), START_APP(2), CHANGE_CITY(3), WEATHER_TAB(4), OTHER(5), WIDGET_AUTO(6), WIDGET_CLICK(7);
        private int type;

        private UPDATE_TYPE(int code) {
            type = code;
        }

        public int getType() {
            return type;
        }
    }

    public WeatherUpdater() {
        this(false);
    }

    public WeatherUpdater(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * 调用此方法前,如果需要强制更新天气,请调用WeatherCache.markForceUpdate()标记强制刷新天气<br/>
     * 此方法只会刷新所请求的城市,不会刷新其他城市
     */

    public synchronized void updateCity(final int cityId, UpdateCallback callback) {
        updateCityWithType(cityId, callback, UPDATE_TYPE.OTHER);
    }

    /***
     * 调用此方法前,如果需要强制更新天气,请调用WeatherCache.markForceUpdate()标记强制刷新天气<br/>
     * 此方法会刷新列表中的城市,跳过正在更新或天气仍然新鲜的城市
     */
    public synchronized void updateCities(List<Integer> cityIds, UpdateCallback callback, final UPDATE_TYPE type, boolean forceUpdate) {
        // When offline, NO_NET is posted for every listed ID, including -1 and -99, and the
        // callback is never called; this check runs before the Looper check.
        if (!DeviceUtil.isNetworkAvailable()) {
            for (int cityId : cityIds) {
                EventBus.getDefault().post(new CityStateEvent(cityId, CITY_STATE.NO_NET));
            }
            return;
        }
        int update_type;
        if (null == type) {
            update_type = UPDATE_TYPE.OTHER.getType();
        } else {
            update_type = type.getType();
        }
        if (Looper.myLooper() == null) {
            throw new RuntimeException("Current Thread Looper is null!");
        }
        if (null == updateTimeMap) {
            updateTimeMap = Collections.synchronizedMap(new HashMap<Integer, Long>());
        }
        ArrayList<Integer> ids = new ArrayList<>();
        int locationUpdateId = -1;
        // -1 is dropped, a city started less than three minutes ago or still fresh is skipped, -99
        // becomes the single location request and the rest form one batch. E.g. [-99, 101, 102],
        // with 101 started a minute ago and 102 stale, gives a batch of [102] plus a location
        // update.
        for (int i = 0; i < cityIds.size(); i++) {
            int cityId = cityIds.get(i);
            Logger.debug("xyz", "startids" + cityId);
            if (cityId == -1) {
                continue;
            }
            Long lastUpdateTime = updateTimeMap.get(cityId);
            if (null != lastUpdateTime && System.currentTimeMillis() - lastUpdateTime < (3 * 60 * 1000)) {
                Logger.debug("xyz", "startidsovertime" + cityId);
            } else {
                if (isWeatherFresh(cityId)) {
                    Logger.debug("xyz", "startidsnotneed" + cityId);
                    continue;
                }
                if (cityId == -99) {
                    locationUpdateId = cityId;
                } else {
                    Logger.debug("xyz", "startidsadd" + cityId);
                    ids.add(cityId);
                }
            }
        }
        // The batch starts before the location update; both calls set handler and callback to the
        // same values.
        startBatchUpdate(callback, forceUpdate, update_type, ids);
        startCityUpdate(callback, update_type, locationUpdateId);

    }

    private void startCityUpdate(final UpdateCallback callback, final int type, final int cityId) {
        // -1 here means the list held no location city needing an update.
        if (cityId == -1) {
            return;
        }
        handler = new UpdateHandler(Looper.myLooper());
        this.callback = callback;
        // Marking before the worker is submitted makes a repeat request within three minutes skip
        // this city even before the worker runs.
        updateTimeMap.put(cityId, System.currentTimeMillis());
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(new CityStateEvent(cityId, CITY_STATE.UPDATE));
                    // Results reach the callback through UpdateResultSender; an exception instead
                    // posts FAIL straight from the worker thread and does not call the callback.
                    new LocationUpdater(new UpdateResultSender(), forceRefresh, type).doUpdate();
                } catch (Exception e) {
                    EventBus.getDefault().post(new CityStateEvent(cityId, CITY_STATE.FAIL));

                } finally {
                    removeUpdating(cityId);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.REAL_TIME);
    }

    private void startBatchUpdate(final UpdateCallback callback, final boolean forceUpdate, final int type, ArrayList<Integer> cityList) {
        if (cityList.size() <= 0) {// 集合中没有需要更新的城市
            return;
        }
        handler = new UpdateHandler(Looper.myLooper());
        this.callback = callback;
        final int[] ids = new int[cityList.size()];
        for (int i = 0; i < ids.length; i++) {
            int cityId = cityList.get(i);
            updateTimeMap.put(cityId, System.currentTimeMillis());
            ids[i] = cityId;
            Logger.debug("xyz", "ids" + ids[i]);
        }

        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int cityId : ids) {
                        EventBus.getDefault().post(new CityStateEvent(cityId, CITY_STATE.UPDATE));
                    }
                    new MultiCityUpdater(new UpdateResultSender(), ids, type, forceUpdate).doUpdate();
                } catch (Exception e) {
                    for (int cityId : ids) {
                        EventBus.getDefault().post(new CityStateEvent(cityId, CITY_STATE.FAIL));
                    }
                } finally {
                    // Every ID is freed whether the batch succeeded or threw, so a later request
                    // is not blocked for the full three minutes.
                    for (final int cityId : ids) {
                        removeUpdating(cityId);
                    }
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.REAL_TIME);

    }

    /**
     * 调用此方法前,如果需要强制更新天气,请调用WeatherCache.markForceUpdate()标记强制刷新天气<br/>
     * 此方法只会刷新所请求的城市,不会刷新其他城市
     */
    public synchronized void updateCityWithType(final int cityId, UpdateCallback callback, final UPDATE_TYPE type) {
        // The checks run in this order, and each stop reports to the callback on the calling
        // thread: invalid ID gives 11, offline gives 12 plus a NO_NET event, started within three
        // minutes gives 9, and still fresh gives 3.
        if (rejectInvalidCity(cityId, callback)) return;
        if (rejectIfOffline(cityId, callback)) return;

        int update_type;
        if (null == type) {
            update_type = UPDATE_TYPE.OTHER.getType();
        } else {
            update_type = type.getType();
        }
        if (Looper.myLooper() == null) {
            throw new RuntimeException("Current Thread Looper is null!");
        }
        if (null == updateTimeMap) {
            updateTimeMap = Collections.synchronizedMap(new HashMap<Integer, Long>());
        }
        Long lastUpdateTime = updateTimeMap.get(cityId);
        if (lastUpdateTime != null && System.currentTimeMillis() - lastUpdateTime < (3 * 60 * 1000)) {// 在列表里面
            notifyUpdateSkipped(cityId, callback);
            return;
        }

        if (replyIfFresh(cityId, callback)) return;
        handler = new UpdateHandler(Looper.myLooper());
        this.callback = callback;
        updateTimeMap.put(cityId, System.currentTimeMillis());
        final int updateType = update_type;

        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(new CityStateEvent(cityId, CITY_STATE.UPDATE));
                    createUpdateTask(cityId, updateType).doUpdate();
                } catch (Exception e) {
                    EventBus.getDefault().post(new CityStateEvent(cityId, CITY_STATE.FAIL));
                } finally {
                    removeUpdating(cityId);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.REAL_TIME);
    }

    /**
     * Status 3 means no download was needed; true tells the caller to stop.
     */
    private boolean replyIfFresh(final int cityId, UpdateCallback callback) {
        if (isWeatherFresh(cityId)) {
            // 刷新时间已足够，无需更新
            if (null != callback) {
                UpdateResult result = new UpdateResult();
                result.status = 3;
                callback.onStatusChanged(cityId, result);
            }
            return true;
        }
        return false;
    }

    private void notifyUpdateSkipped(int cityId, UpdateCallback callback) {
        if (null != callback) {
            UpdateResult result = new UpdateResult();
            result.status = 9;
            callback.onStatusChanged(cityId, result);
        }
    }

    private boolean rejectIfOffline(final int cityId, UpdateCallback callback) {
        if (!DeviceUtil.isNetworkAvailable()) {
            if (null != callback) {
                UpdateResult result = new UpdateResult();
                result.status = 12;
                callback.onStatusChanged(cityId, result);
            }
            EventBus.getDefault().post(new CityStateEvent(cityId, CITY_STATE.NO_NET));
            return true;
        }
        return false;
    }

    /**
     * The callback gets status 11 even when the method then throws because
     * WeatherCache.updateEnabled is set; otherwise the -1 request is refused without an exception.
     */
    private boolean rejectInvalidCity(final int cityId, UpdateCallback callback) {
        if (cityId == -1) {
            if (null != callback) {
                UpdateResult result = new UpdateResult();
                result.status = 11;
                callback.onStatusChanged(cityId, result);
            }
            if (WeatherCache.updateEnabled) {
                throw new IllegalArgumentException("can not update weather when cityid is -1");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 强制刷新指定城市天气的接口
     */
    public void forceUpdateCity(int cityId, UpdateCallback callback) {
        // The mark must come before updateCity so isWeatherFresh sees isForceUpdate and does not
        // skip the city; a city started within three minutes is still skipped with status 9.
        WeatherCache.getInstance().markForceUpdate(cityId);
        updateCity(cityId, callback);
    }

    /**
     * Unlike the other entry points, this neither checks nor records updateTimeMap and posts no
     * CityStateEvent on failure, where exceptions are only logged; it still needs a Looper for
     * result delivery.
     */
    public void refreshCityData(final int cityId, UpdateCallback callback) {
        if (Looper.myLooper() == null) {
            throw new RuntimeException("Current Thread Looper is null!");
        }
        handler = new UpdateHandler(Looper.myLooper());
        this.callback = callback;
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new ProtobufWeatherUpdater(new UpdateResultSender(), cityId).doUpdate();
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e);
                }
            }
        });

    }

    /**
     * Called on worker threads and only forwards to the handler, so the callbacks relayed here run
     * on the Looper of the request that last set handler.
     */
    public class UpdateResultSender implements UpdateCallback {
        @Override
        public void onWeatherLoaded(final int cityId, Weather weather) {
            Message msg = handler.obtainMessage(UpdateHandler.MESSAGE_WEATHER_LOADED);
            msg.arg1 = cityId;
            msg.obj = weather;
            handler.sendMessage(msg);
        }

        @Override
        public void onStatusChanged(final int cityId, UpdateResult result) {
            Message msg = handler.obtainMessage(UpdateHandler.MESSAGE_STATE_CHANGED);
            msg.arg1 = cityId;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    class UpdateHandler extends Handler {

        public static final int MESSAGE_WEATHER_LOADED = 1;
        public static final int MESSAGE_STATE_CHANGED = 2;

        public UpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WEATHER_LOADED:
                    if (null != callback) {
                        callback.onWeatherLoaded(msg.arg1, (Weather) msg.obj);

                    }
                    Logger.debug("jdoe", "handleMessage: send CityStateEvent SUCCESS " + msg.arg1);
                    EventBus.getDefault().post(new CityStateEvent(msg.arg1, CITY_STATE.SUCCESS));
                    break;
                case MESSAGE_STATE_CHANGED:
                    UpdateResult result = (UpdateResult) msg.obj;
                    if (null != callback) {
                        callback.onStatusChanged(msg.arg1, result);
                    }
                    Logger.debug("jdoe", "handleMessage: send CityStateEvent FAIL " + msg.arg1);
                    // Status 2 maps to LOCATION_FAIL and 7 to PERMISSION_FAIL; every other status
                    // maps to FAIL.
                    switch (result.status) {
                        case 2:
                            EventBus.getDefault().post(new CityStateEvent(msg.arg1, CITY_STATE.LOCATION_FAIL));
                            break;
                        case 7:
                            EventBus.getDefault().post(new CityStateEvent(msg.arg1, CITY_STATE.PERMISSION_FAIL));
                            break;
                        default:
                            EventBus.getDefault().post(new CityStateEvent(msg.arg1, CITY_STATE.FAIL));
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fresh means cached, not marked for forced update, not stamped ahead of the clock and younger
     * than five minutes. Weather updated 4 min ago is fresh, while 6 min ago or a future timestamp
     * is not.
     */
    private boolean isWeatherFresh(int cityId) {
        Weather weather = WeatherCache.getInstance().getWeather(cityId);
        long now = System.currentTimeMillis();
        boolean freshWeather = (weather != null) && !weather.isForceUpdate() && now >= weather.mUpdatetime
                && now - weather.mUpdatetime < getUpdateIntervalMillis(cityId);
        return freshWeather;
    }

    private long getUpdateIntervalMillis(int cityId) {
		// Gives the same five minutes for every city; cityId is not used.
		return 5 * 60 * 1000;
    }

    /**
     * -99 selects LocationUpdater, which also receives forceRefresh; any other ID selects
     * SingleCityUpdater.
     */
    private Updatable createUpdateTask(int cityId, int type) {
        if (cityId == -99) {
            return new LocationUpdater(new UpdateResultSender(), forceRefresh, type);
        } else {
            return new SingleCityUpdater(new UpdateResultSender(), cityId, type);
        }
    }

    private synchronized void removeUpdating(int cityId) {
        updateTimeMap.remove(cityId);
    }

    /**
     * True for any recorded entry, even one older than three minutes that would no longer block a
     * new update.
     */
    public static boolean isUpdating(int cityId) {
        if (null == updateTimeMap) {
            updateTimeMap = Collections.synchronizedMap(new HashMap<Integer, Long>());
        }
        return updateTimeMap.get(cityId) != null;
    }

}
