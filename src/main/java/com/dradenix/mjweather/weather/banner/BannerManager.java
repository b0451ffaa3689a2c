/*
 * Keeps the weather page's banner list as a process-wide singleton. requestBanners fetches the
 * main banner region over the network, keeps the first region's entries in banners, and writes
 * them to a JSON cache file. On any failure the list is rebuilt from the JSON read at construction
 * or last saved. Both paths post a LOAD_SUCCESS BannerEvent, after which the view reads
 * getBanners. The view then reports through setHasBanner whether the image actually loaded, and
 * hasBanner combines that flag with the list.
 */
package com.dradenix.mjweather.weather.banner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.bus.BusManager;
import com.dradenix.domain.api.MeServiceApi;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.mjweather.event.model.OperationEventPage;
import com.dradenix.mjweather.event.model.OperationEventRegion;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SettingPrefer;

import java.util.ArrayList;
import java.util.List;

public class BannerManager {
    /**
     * Set while a request is in flight and cleared only in onEntityLoaded or onLoadFailed; while
     * it is true, requestBanners returns at once.
     */
    private boolean requesting;
    private ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> banners;
    private boolean hasBanner = false;
    private final MeServiceApi requestHelper = new MeServiceApi();
    private final String cacheFileName = StoragePaths.getAppFilesDir() + "weather_banner_data";
    private final SettingPrefer settingPrefer = SettingPrefer.getInstance();
    private String cachedJson;//之前保存并存入缓存的数据
    /**
     * Start time of the last request, 0 until the first one, so the first request always passes
     * the 5-minute check.
     */
    private long lastRequestTime;

    private BannerManager() {
        // The cache is read once here, so a failure before any successful request can still show
        // the last saved banners.
        cachedJson = readCache();
    }

    private static class InstanceHolder {
        private static final BannerManager INSTANCE = new BannerManager();
    }

    public static BannerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> getBanners() {
        return banners;
    }

    /**
     * Returns only the first region's entry list, which is the response's own list object. Returns
     * null when the response, the region list, the first region or its entries are missing or
     * empty.
     */
    private ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> extractBannerList(MeServiceEntity response) {
        ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> res = null;
        if (response != null
                && response.entrance_region_res_list != null
                && !response.entrance_region_res_list.isEmpty()
                && response.entrance_region_res_list.get(0) != null
                && response.entrance_region_res_list.get(0).entrance_res_list != null
                && !response.entrance_region_res_list.get(0).entrance_res_list.isEmpty()) {

            res = response.entrance_region_res_list.get(0).entrance_res_list;
        }
        return res;
    }

    public void requestBanners(final String cityId, final RequestCallback callback, boolean start) {
        // Without a network the call returns silently: no event is posted and lastRequestTime is
        // untouched, so a retry once online is not throttled.
        if (!DeviceUtil.isNetworkAvailable()) return;
        long now = System.currentTimeMillis();
        // 请求中或距上次请求不足5分钟时不再请求
        if (requesting
                || now - lastRequestTime < 300000L) {
            return;
        }

        // Stamped before the request is sent, so failures also start the window. If a request at 0
        // ms fails, one at 120000 ms is skipped and the next is allowed at 300000 ms.
        lastRequestTime = now;
        Logger.debug("devtag", "request: ****************************");
        requesting = true;
        try {
            requestHelper.getMeServicesByRegion(cityId, OperationEventPage.P_WEATHER_MAIN.getPageStr(), OperationEventPage.P_WEATHER_MAIN.getPageStr() + OperationEventRegion.R_MAIN_BANNER.getRegionStr(), new HttpCallback<MeServiceEntity>() {
                @Override
                protected void onSuccess(MeServiceEntity response) {
                    onEntityLoaded(response);
                }

                // Replaces banners even with null and overwrites the cache (with "" for null)
                // before notifying, so listeners read the fresh list.
                protected void onEntityLoaded(MeServiceEntity response) {
                    ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> list = extractBannerList(response);
                    banners = list;
                    saveData(list);
                    BusManager.getInstance().post(new BannerEvent(BannerEvent.LOAD_SUCCESS));
                    requesting = false;
                }

                @Override
                protected void onFailure(int errCode, MJException e) {
                    onLoadFailed(e);
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while issuing the request take the same fallback path as HTTP
            // failures.
            onLoadFailed(e);
        }
    }

    /**
     * Falls back to the cached banners and still posts LOAD_SUCCESS, so subscribers handle success
     * and failure alike by re-reading getBanners.
     */
    private void onLoadFailed(Exception e) {
        Logger.e("BannerManager", "loadFailed: " + e.getMessage());
        loadFromCache();
        BusManager.getInstance().post(new BannerEvent(BannerEvent.LOAD_SUCCESS));
        requesting = false;
    }

    private void loadFromCache() {
        try {
            // Parses cachedJson as a list of entries; on a parse error, banners keeps its previous
            // value.
            banners = new Gson()
                    .fromJson(cachedJson, new TypeToken<List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>>() {
                    }.getType());
        } catch (Exception e) {
            Logger.e("BannerManager", "json2Data: " + e.getMessage());
        }
    }

    public void onBannerClicked(final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean curBean) {
        if (banners != null && curBean == null) return;
    }

    private void saveData(ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> list) {
        cachedJson = null == list ? "" : new Gson().toJson(list);
        Logger.debug("BannerManager", "saveData: " + cachedJson);
        FileUtils.writeStringToFile(cacheFileName, cachedJson, false);
    }

    private String readCache() {
        // A null result becomes an empty string, so cachedJson is never null after construction.
        StringBuilder stringBuilder = FileUtils.readFileToString(cacheFileName, "UTF-8");
        return stringBuilder == null ? "" : stringBuilder.toString();
    }

    /**
     * True only when a non-empty list is loaded and the view has reported a loaded image through
     * setHasBanner; a null or empty list gives false whatever the flag.
     */
    public boolean hasBanner() {

        if (banners != null && !banners.isEmpty()) {
            Logger.debug("BannerManager", "hasBanner: " + hasBanner);
            return hasBanner;
        }
        return false;
    }

    public void setHasBanner(boolean b) {
        hasBanner = b;
    }

    public interface RequestCallback {
    }
}
