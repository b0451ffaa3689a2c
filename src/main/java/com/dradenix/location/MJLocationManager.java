/*
 * Picks a location worker for the requested source and starts it, unless the history helper
 * reports that a recent result can still be used, in which case the cached location is returned
 * right away. It also hands reverse-geocoding queries to a geocode worker. The locate overloads
 * chain down to the four-argument version, filling in the default source and this instance's
 * default options. The most recently started worker is kept in a field so stopLocate can reach it,
 * while reverse geocoding keeps no state. Argument checks throw IllegalArgumentException before
 * any work starts.
 */
package com.dradenix.location;

import android.content.Context;

import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.ReGeoCodeQuery;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.location.worker.AbsGeoWorker;
import com.dradenix.location.worker.AbsLocationWorker;
import com.dradenix.location.worker.AmapLocationWorker;
import com.dradenix.location.worker.CdmaWorker;
import com.dradenix.location.worker.GsmWorker;
import com.dradenix.location.worker.IpWorker;
import com.dradenix.location.worker.RegeocodeWorker;
import com.dradenix.location.worker.ServerLocationWorker;
import com.dradenix.location.worker.TvLocationWorker;
import com.dradenix.tool.log.Logger;

/**
 * 定位管理类（NetWork/AMAP/GPS， 逆地址编码）
 *
 */
public class MJLocationManager {
    /**
     * Replaced on every locate call that does not return a cached result, so stopLocate only
     * reaches the worker from the latest such call.
     */
    private AbsLocationWorker locationEngine;
    public static final MJLocationSource DEFAULT_SOURCE = MJLocationSource.AMAP_LOCATION;
    /**
     * 默认的定位参数
     */
    public MJLocationOptions defaultOptions = new MJLocationOptions();

    {//设置默认的定位参数
        // These defaults are in the public mutable defaultOptions instance, so a caller changing
        // its fields alters every later locate that passes null options or uses the shorter
        // overloads.
        defaultOptions.needAddress = false;//是否返回地址信息
        defaultOptions.needAltitude = false;//是否返回海拔信息
        defaultOptions.gpsEnabled = true;//是否使用 GPS
        defaultOptions.wifiEnabled = true;//是否使用WIFI
        defaultOptions.locationTimeout = 15000L;//单次定位最长需要花费的时间
        defaultOptions.interval = 2000L;//两次定位之间最小的时间间隔
        defaultOptions.needWeightFactor = false;//是否返回权重因子
        defaultOptions.locationMode = MJLocationOptions.MJLocationMode.Battery_Saving;//使用省电模式
    }

    /**
     * 开始定位
     *
     * @param context  不能为null
     * @param listener 定位监听回调, 不能为null
     */
    public void locate(Context context, LocationCallback listener) {
        // Uses the AMAP_LOCATION source and this instance's defaultOptions.
        locate(context, DEFAULT_SOURCE, listener);
    }

    /**
     * 根据MJLocationSource 开始定位， 会尝试使用上一次成功定位的缓存
     *
     * @param context    不能为null
     * @param sourceType 使用的定位的来源, 不能为null
     * @param listener   定位监听回调, 不能为null
     */
    public void locate(Context context, MJLocationSource sourceType, LocationCallback listener) {
        locate(context, sourceType, defaultOptions, listener);
    }

    /**
     * 根据 MJLocationSource 开始定位， 会尝试使用上一次成功定位的缓存
     *
     * @param context    不能为null
     * @param sourceType 使用的定位的来源, 不能为null
     * @param options    定位参数, 为null时使用默认参数
     * @param listener   定位监听回调, 不能为null
     */
    public void locate(Context context, MJLocationSource sourceType, MJLocationOptions options, LocationCallback listener) {
        if (listener == null) {
            throw new IllegalArgumentException("MJLocationListener should not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context is needed for location should not be null");
        }
        // A null options argument falls back to the shared defaultOptions object itself, not to a
        // separate copy.
        if (options == null) {
            options = defaultOptions;
        }
        // The cache path is taken only when no new fix is needed and a stored location exists. It
        // calls the listener synchronously and creates no worker, so locationEngine keeps its
        // earlier value. If the stored location is null, a fresh locate follows.
        if (!LocationHistoryHelper.isLocationNeeded(context, sourceType)) {//上次定位成功的数据存在，且在有效时间内,使用上次定位的结果
            MJLocation loc = LocationHistoryHelper.getHistoryLocation(context, sourceType);
            if (loc != null) {
                listener.onLocateSuccess(loc);
                Logger.info("MJLocationManager", " no need to locate for just located, return cached location");
                return;
            }
        }
        // Each source value gets a new worker instance. Switching on a null enum throws
        // NullPointerException, so a null sourceType that gets past the history check fails here.
        switch (sourceType) {
            case MOJI_LOCATION:
                locationEngine = new ServerLocationWorker();
                break;
            case AMAP_LOCATION:
                locationEngine = new AmapLocationWorker();
                break;
            case GSM_NETWORK:
                locationEngine = new GsmWorker();
                break;
            case CDMA_NETWORK:
                locationEngine = new CdmaWorker();
                break;
            case IP_LOCATION:
                locationEngine = new IpWorker();
                break;
            case TV_LOCATION:
                locationEngine = new TvLocationWorker();
                break;
            // Any source value not listed above falls back to the same worker as AMAP_LOCATION.
            default:
                locationEngine = new AmapLocationWorker();
                break;
        }
        // The result is delivered through the listener.
        locationEngine.startLocating(context, listener, options);
    }

    /**
     * 停止定位, 只有在调用了locate() 后才需要调用这个方法来停止定位.
     */
    public void stopLocate() {
        // Does nothing if locate was never called or only returned cached results. Otherwise it
        // signals the last started worker through its timeout path.
        if (locationEngine != null) {
            locationEngine.onTimeout();
        }
    }

    /**
     * 根据经纬度来查出所在城市。
     *
     * @param context     不能为null
     * @param querycode   不能为null，否则无法搜索。
     * @param geolistener 不能为null，否则无法接收返回值
     */
    public void regeocode(Context context, ReGeoCodeQuery querycode, MJOnGeoCodeSearchListener geolistener) {
        // Always queries through the AMAP source.
        regeocode(context, MJGeoQuerySource.AMAP, querycode, geolistener);
    }

    /**
     * 根据经纬度来查出所在城市。
     *
     * @param context     不能为null
     * @param queryType   Query request type. Cannot be null.
     * @param querycode   不能为null，否则无法搜索。
     * @param geolistener 不能为null，否则无法接收返回值
     */
    public void regeocode(Context context, MJGeoQuerySource queryType, ReGeoCodeQuery querycode, MJOnGeoCodeSearchListener geolistener) {
        if (geolistener == null) {
            throw new IllegalArgumentException("MJOnGeoCodeSearchListener should not be null");
        }
        if (querycode == null) {
            throw new IllegalArgumentException("MJReGeoCodeQuery should not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context is needed for location should not be null");
        }
        AbsGeoWorker<RegeocodeQuery, RegeocodeResult> worker;
        // Every queryType value yields a RegeocodeWorker. A null queryType throws
        // NullPointerException here, after the null checks above.
        switch (queryType) {
            case AMAP:
                worker = new RegeocodeWorker();
                break;
            default:
                worker = new RegeocodeWorker();
                break;
        }
        // The worker reports its result through geolistener.
        worker.queryGeo(context, querycode, geolistener);
    }
}
