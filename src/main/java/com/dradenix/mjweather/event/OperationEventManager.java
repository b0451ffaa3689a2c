/*
 * Fetches operation-event entries for a city and page from the server and keeps them in memory for
 * later lookup. Callers go through loadEvents, loadEventsForPage or loadEventsForRegion, each of
 * which ends in fetchEvents. fetchEvents rejects bad input and non-Chinese UI languages, then
 * skips the network when the same page and city were requested less than five minutes earlier.
 * Otherwise it requests the data, and cacheEntrance replaces the stored entries. findEntry and
 * findRegionBean read the two static lists that cacheEntrance fills, and they also return null
 * unless the language is Chinese.
 */
package com.dradenix.mjweather.event;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.domain.api.MeServiceApi;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.mjweather.event.model.OperationEventInfo;
import com.dradenix.mjweather.event.model.OperationEventPage;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OperationEventManager {
    private OperationEventManager() {
        // The outer array is sized from the number of pages because it is keyed by page ordinal.
        lastRequestTimes = new SparseArray<SparseArray<Long>>(OperationEventPage.values().length);
    }

    /**
     * Holder idiom: the singleton is built when InstanceHolder is first initialised, on the first
     * getInstance call.
     */
    static class InstanceHolder {
        static final OperationEventManager instance = new OperationEventManager();
    }

    public static OperationEventManager getInstance() {
        return InstanceHolder.instance;
    }

    public static final String TAG = "OperationEventManager";
    // page -> cityId -> request time
    private SparseArray<SparseArray<Long>> lastRequestTimes;
    /**
     * Both lists are static and not synchronised, so every caller shares them, and each fetch
     * removes and appends elements.
     */
    private static List<OperationEventInfo> entries = new ArrayList<OperationEventInfo>();
    private static List<MeServiceEntity.EntranceRegionResListBean> regionBeans = new ArrayList<>();

    /**
     * Only the page is taken from the key; the city is the current area, replaced by the located
     * weather city when the current area is the location city.
     */
    public void loadEvents(OperationEventKey key, OperationEventCallback callback) {
        int cityId = new ProcessPrefer().getCurrentAreaId();
        if (AreaManager.isLocationCityId(cityId)) {
            cityId = AreaManager.getWeatherLocationCityId(AppContext.getContext());
        }
        loadEventsForPage(cityId, key.getPage().getPageStr(), callback);
    }

    public void loadEventsForPage(int cityId, String pageNo, OperationEventCallback callback) {
        loadEventsForRegion(cityId, pageNo, null, null, callback);
    }

    /**
     * Both extra parameters are stored even when they are null, as they are when coming from
     * loadEventsForPage.
     */
    public void loadEventsForRegion(int cityId, String pageNo, String regionNo, String aqiLevel,
            OperationEventCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("region_no", regionNo);
        params.put("aqi_level", aqiLevel);
        fetchEvents(cityId, pageNo, params, callback);
    }

    /**
     * The given map is modified, because city_id and page_no are added to it before the request.
     */
    public void fetchEvents(final int cityId, final String pageNo, Map<String, Object> paramsMap, final OperationEventCallback callback) {
        if (cityId <= 0 || TextUtils.isEmpty(pageNo)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Callers only get results when the UI language is Chinese; any other language reports
        // failure without a request.
        if (UnitPreferences.getInstance().getLanguage() != ELanguage.CN) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Throttling works only for recognised pages. For an unknown pageNo, page is null, so the
        // request always runs and no time is stored.
        final OperationEventPage page = OperationEventKey.parsePage(pageNo);
        if (page != null) {
            SparseArray<Long> regionReqTimes = lastRequestTimes.get(page.ordinal());
            if (regionReqTimes != null) {
                Long lastTime = regionReqTimes.get(cityId);
                if (lastTime != null) {
                    long existsTime = System.currentTimeMillis() - lastTime;
                    // The window is 300000 ms. Example: if the last request was 200000 ms ago,
                    // 200000 < 300000, so onSuccess fires at once and no request is sent.
                    long MAX_OPERATION_EVENT_EXIST_TIME = 1000 * 60 * 5;
                    if (existsTime < MAX_OPERATION_EVENT_EXIST_TIME) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                }
            }
        }

        MeServiceApi eventApi = new MeServiceApi();
        try {
            paramsMap.put("city_id", cityId);
            paramsMap.put("page_no", pageNo);
            eventApi.requestMeServices(paramsMap, new HttpCallback<MeServiceEntity>() {
                @Override
                protected void onSuccess(MeServiceEntity meServiceEntity) {
                    handleEntity(meServiceEntity);
                }

                @Override
                protected void onFailure(int errorType, MJException e) {
                    Logger.d(TAG, "OperationEvent request failed code:" + errorType + "  Exception :" + e.getMessage());
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                // 用这个处理数据来触发callback.onSuccess()
                protected void handleEntity(MeServiceEntity entity) {
                    // A response without a region list is reported as failure and leaves the cache
                    // untouched.
                    if (null == entity || entity.entrance_region_res_list == null) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    cacheEntrance(String.valueOf(cityId), pageNo, entity);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });

        } catch (MJException e) {
            Logger.logException(TAG, e);
            if (callback != null) {
                callback.onFailure();
            }
        }

        // The time is recorded once the request is issued, not when it completes. A repeat call
        // within five minutes therefore reports success even if the earlier request failed or is
        // still running.
        if (page != null) {
            SparseArray<Long> regionReqTimes = lastRequestTimes.get(page.ordinal());
            if (regionReqTimes != null) {
                regionReqTimes.put(cityId, System.currentTimeMillis());
            } else {
                regionReqTimes = new SparseArray<Long>();
                regionReqTimes.put(cityId, System.currentTimeMillis());
                lastRequestTimes.put(page.ordinal(), regionReqTimes);
            }
        }
    }

    /**
     * The cityId string is stored in the info's page field and pageNo in its type field; findEntry
     * compares against these same fields.
     */
    private void cacheEntrance(String cityId, String pageNo, MeServiceEntity entity) {
        if (TextUtils.isEmpty(pageNo) || entity == null || entity.entrance_region_res_list == null) {
            return;
        }

        //清除已有的该页面该城市的数据
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            OperationEventInfo info = (OperationEventInfo) iter.next();
            if (null != info && info.type.equalsIgnoreCase(pageNo) && info.page.equalsIgnoreCase(cityId)) {
                iter.remove();
            }
        }
        // Region beans are dropped when their region_no contains pageNo, with no check on city, so
        // a fetch for one city clears this page's beans cached for every city.
        for (Iterator iter = regionBeans.iterator(); iter.hasNext(); ) {
            MeServiceEntity.EntranceRegionResListBean entranceRegionResListBean = (MeServiceEntity.EntranceRegionResListBean) iter.next();
            if (null != entranceRegionResListBean && entranceRegionResListBean.region_no.contains(pageNo)) {
                iter.remove();
            }
        }

        for (MeServiceEntity.EntranceRegionResListBean item : entity.entrance_region_res_list) {
            if (null != item && !TextUtils.isEmpty(item.region_no)) {
                OperationEventInfo info = new OperationEventInfo();
                // Entry fields come only from the first element of entrance_res_list. With a null
                // or empty list, only the region, city, page and description are set.
                if (item.entrance_res_list != null && !item.entrance_res_list.isEmpty()) {
                    MeServiceEntity.EntranceRegionResListBean.EntranceResListBean listbean = item.entrance_res_list.get(0);
                    info.entranceList = item.entrance_res_list;
                    info.showCount = listbean.adIndex;
                    info.eventId = listbean.entrance_id;
                    info.imageUrl = listbean.entrance_name;
                    info.linkUrl = listbean.link_param;
                    info.startTime = listbean.link_sub_type;
                    info.endTime = listbean.link_type;
                    info.buttonText = listbean.picture_path;
                    info.showLimit = listbean.sort;
                }
                info.page = cityId;
                info.description = item.region_name;
                info.region = item.region_no;
                info.type = pageNo;
                // Removing an equal element first means the new one is appended at the end and no
                // duplicate is kept.
                if (regionBeans.contains(item)) {
                    regionBeans.remove(item);
                }
                regionBeans.add(item);
                if (entries.contains(info)) {
                    entries.remove(info);
                }
                entries.add(info);
            }


        }
    }

    /**
     * An entry matches when its page field equals the key's city id, its type equals the page
     * string, and its region equals the page string followed by the region string. For example,
     * page "A" and region "B" must match the region value "AB", ignoring case.
     */
    public OperationEventInfo findEntry(OperationEventKey key) {
        OperationEventInfo ret = null;
        if (entries == null || key == null || key.getRegion() == null || key.getPage() == null || entries.isEmpty()) {
            return ret;
        }
        if (UnitPreferences.getInstance().getLanguage() != ELanguage.CN) {
            return ret;
        }
        Iterator<OperationEventInfo> iterator = entries.iterator();
        while (iterator.hasNext()) {
            ret = iterator.next();
            //1: 城市id相同 2：页面相同 3:区域相同
            if (null != ret && ret.page.equalsIgnoreCase(String.valueOf(key.getCityId())) && ret.type
                    .equalsIgnoreCase(key.getPage().getPageStr()) && ret.region.equalsIgnoreCase(key.getPage()
                    .getPageStr() + key.getRegion().getRegionStr())) {
                return ret;
            }
        }
        // Null is returned when nothing matches, even though ret held the last element scanned.
        return null;
    }

    /**
     * Matches only on region_no, equal to the page string plus the region string ignoring case, so
     * the key's city id plays no part and the first match in list order wins.
     */
    public MeServiceEntity.EntranceRegionResListBean findRegionBean(OperationEventKey key) {
        MeServiceEntity.EntranceRegionResListBean ret = null;
        if (key == null || key.getRegion() == null || key.getPage() == null || regionBeans.isEmpty()) {
            return ret;
        }
        if (UnitPreferences.getInstance().getLanguage() != ELanguage.CN) {
            return ret;
        }
        Iterator<MeServiceEntity.EntranceRegionResListBean> iterator = regionBeans.iterator();
        while (iterator.hasNext()) {
            ret = iterator.next();
            //区域相同
            if (ret != null && ret.region_no.equalsIgnoreCase(key.getPage().getPageStr() + key.getRegion()
                    .getRegionStr())) {
                return ret;
            }
        }
        return null;
    }
}
