/*
 * Drives the view's service regions: it first shows a built-in default entity, then replaces it
 * with one fetched over the network, and merges separately requested ad entrances into the tools
 * region. Region index 2 goes to showRegionAds, 1 to showEntranceRegion, 0 to showRegionAd and an
 * optional index 3 to showGridRegion. The tools region is drawn only once both the network data
 * and the ad request have finished, whichever comes second, as tracked by dataLoaded and
 * adsLoaded. All output goes to the MeView given to the constructor.
 */
package com.dradenix.mjweather.tabme;

import com.google.gson.Gson;
import com.dradenix.domain.api.MeServiceApi;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.mjad.common.DynamicMenuAdManager;
import com.dradenix.mjad.common.AdListCallback;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MePresenter extends BasePresenter {
    /**
     * Public and static, so the same key name is shared by every instance; it only forms dataPath
     * here.
     */
    public static String cacheKey = "moji_me_data";
    private final String dataPath;

    /**
     * Starts true and is not changed in this class, so showFirstRegion waits only on dataLoaded.
     */
    private boolean findAppLoaded = true;
    /**
     * Reset at the start of each ad request and set again on both success and error, so the tools
     * region never waits on an ad request that has answered.
     */
    private boolean adsLoaded = false;
    /**
     * Ad entrances built from the latest ad result; they are appended to the tools region and
     * removed from it again before the next request.
     */
    private ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> adEntrances = new ArrayList<>();
    /**
     * Set false when a network load starts and true on success or failure; the show methods skip
     * their work while it is false.
     */
    private boolean dataLoaded;
    private MeServiceEntity.EntranceRegionResListBean.EntranceResListBean extraEntrance;
    private MeServiceEntity.EntranceRegionResListBean toolRegion;
    private CommonAdControl adControl;
    private boolean fromCache;
    private List<CommonAdControl> adControls = new ArrayList<>();

    private DynamicMenuAdManager adLoader;
    private MeServiceEntity.EntranceRegionResListBean firstRegion;
    private MeServiceEntity serviceEntity;
    private MeServiceEntity.EntranceRegionResListBean secondRegion;


    @Override
    protected HttpRequestBase createApi() {
        return createModel();
    }

    public MeServiceEntity getServiceEntity() {
        return serviceEntity;
    }

    public MePresenter(MeView view) {
        super(view);
        // Joins the app files directory with the cache key directly, with no separator added here.
        dataPath = StoragePaths.getAppFilesDir() + cacheKey;
    }


    protected MeServiceApi createModel() {
        return new MeServiceApi();
    }

    /**
     * With needFore false the default data is shown, a network load starts and ads are requested;
     * with needFore true only the ads are requested again.
     */
    public void loadMeData(String channelId, boolean needFore) {
        if (!needFore) {
            fromCache = false;
            loadFromCache();
            loadFromNet(channelId);
        }
        loadAds(needFore);
    }


    private void loadFromNet(String channelIds) {
        // Cleared first so an ad result that arrives before this load finishes finds no tools
        // region and draws nothing.
        toolRegion = null;
        dataLoaded = false;
        try {
            ((MeServiceApi) api).getMeServices(channelIds, new HttpCallback<MeServiceEntity>() {
                @Override
                protected void onFailure(int httpCode, MJException decodeException) {
                    onLoadFailed(decodeException);
                    Logger.d("metab", "onFailed: " + httpCode);
                }

                @Override
                protected void onSuccess(MeServiceEntity o) {
                    handleEntity(o);
                }

                protected void handleEntity(MeServiceEntity meServiceEntity) {
                    // A null body or a null region list renders nothing and only calls
                    // showLoadComplete.
                    if (meServiceEntity != null && meServiceEntity.entrance_region_res_list != null) {
                        fromCache = false;
                        applyEntity(meServiceEntity, false);
                    } else {
                        ((MeView) view).showLoadComplete();
                    }
                }

            });
        } catch (MJException decodeException) {
            // A request that throws before it is sent takes the same failure path as an HTTP
            // failure.
            onLoadFailed(decodeException);
            Logger.d("metab", "updateMeDataFromNet: ");
        }
    }


    /**
     * Draws region 0 only after the data has loaded, appending extraEntrance when it is set and
     * the region already has entries.
     */
    private void showFirstRegion(MeServiceEntity.EntranceRegionResListBean region, CommonAdControl control) {
        Logger.d("updateService", "update service: " + (extraEntrance == null) + "  mloaddatafinish = " + dataLoaded + "   mloadFindapp = " + findAppLoaded);
        if ((!dataLoaded) || (!findAppLoaded)) return;
        if (region == null) return;
        if (extraEntrance != null && hasEntrances(region)) {
            region.entrance_res_list.add(extraEntrance);
        }

        ((MeView) view).showRegionAd(region, control);
    }

    private void showRegion(MeServiceEntity.EntranceRegionResListBean region) {
        ((MeView) view).showGridRegion(region);
    }


    private void showToolRegion(MeServiceEntity.EntranceRegionResListBean region, List<CommonAdControl> control, boolean fromCache) {
        // Called both from applyEntity and from the ad callbacks; the first caller returns here
        // and the second one draws.
        if ((!adsLoaded) || (!dataLoaded)) return;
        if (region == null) return;
        // Ads are appended only to a non-empty tools region, so an empty region stays empty even
        // when ads arrived.
        if (hasEntrances(region)) {
            region.entrance_res_list.addAll(adEntrances);
        }

        ((MeView) view).showRegionAds(region, control, fromCache);
    }

    private void showSecondRegion(MeServiceEntity.EntranceRegionResListBean region) {
        if (region == null) return;
        ((MeView) view).showEntranceRegion(region);
    }

    /**
     * Also false while data is still loading, which keeps extra entries out of regions that are
     * not yet final.
     */
    private boolean hasEntrances(MeServiceEntity.EntranceRegionResListBean region) {
        return (dataLoaded && region != null)
                && (region.entrance_res_list != null && !region.entrance_res_list.isEmpty());
    }

    private void onLoadFailed(MJException decodeException) {
        // Marks loading as finished so the view can leave its loading state; toolRegion stays
        // null, so later ad results draw nothing.
        dataLoaded = true;
        ((MeView) view).showLoadFailed();
        ((MeView) view).showLoadComplete();

    }

    /**
     * Shows the default entity with fromCache true, which lets the adapter use its bundled icons.
     */
    private void loadFromCache() {
        // Parsed once from the built-in JSON and kept. Later calls reuse the same entity, which
        // getServiceEntity also returns.
        if (serviceEntity == null) {
            serviceEntity = new Gson().fromJson("{\"entrance_region_res_list\":[{},{},{\"column_show_number\":2,\"entrance_res_list\":[{\"entrance_id\":78,\"entrance_name\":\"天气圈\",\"link_param\":\"{\\\"ids\\\":\\\"c\\\"}\",\"link_sub_type\":15,\"link_type\":2,\"picture_path\":\"\",\"sort\":100},{\"entrance_id\":79,\"entrance_name\":\"活动中心\",\"link_param\":\"{\\\"ids\\\":\\\"m6\\\"}\",\"link_sub_type\":14,\"link_type\":2,\"picture_path\":\"\",\"sort\":99},{\"entrance_id\":82,\"entrance_name\":\"个性助手\",\"link_param\":\"{\\\"ids\\\":\\\"m5\\\"}\",\"link_sub_type\":4,\"link_type\":2,\"picture_path\":\"\",\"sort\":98},{\"entrance_id\":80,\"entrance_name\":\"皮肤小铺\",\"link_param\":\"{\\\"ids\\\":\\\"m7\\\"}\",\"link_sub_type\":16,\"link_type\":2,\"picture_path\":\"\",\"sort\":97},{\"entrance_id\":93,\"entrance_name\":\"天气资讯\",\"link_param\":\"{\\\"ids\\\":\\\"f\\\",\\\"propertys\\\":{\\\"city_id\\\":\\\"\\\"}}\",\"link_sub_type\":10,\"link_type\":2,\"picture_path\":\"\",\"sort\":96},{\"entrance_id\":83,\"entrance_name\":\"天气商城\",\"link_param\":\"http:\\/\\/mall.weather.example\\/\",\"link_sub_type\":1,\"link_type\":1,\"picture_path\":\"\",\"sort\":95},{\"entrance_id\":104,\"entrance_name\":\"空气果\",\"link_param\":\"http:\\/\\/item.jd.com\\/2537619.html\",\"link_sub_type\":2,\"link_type\":1,\"picture_path\":\"\",\"sort\":19}],\"region_name\":\"常用工具\",\"row_show_number\":1,\"sort\":3,\"style_type\":0}],\"rc\":{\"c\":0}}", MeServiceEntity.class);

        }
        fromCache = true;
        Logger.d("metab", "updateFromCache: " + fromCache);
        showEntity(serviceEntity, fromCache);
    }

    /**
     * Expects at least three regions, as get(2) throws IndexOutOfBoundsException otherwise; a
     * fourth region is optional and null is passed when it is absent.
     */
    private void showEntity(MeServiceEntity entity, boolean fromCache) {
        ((MeView) view).showRegionAds(entity.entrance_region_res_list.get(2), null, fromCache);
        ((MeView) view).showEntranceRegion(entity.entrance_region_res_list.get(1));
        ((MeView) view).showRegionAd(entity.entrance_region_res_list.get(0), null);
        ((MeView) view).showGridRegion(entity.entrance_region_res_list.size() >= 4 ? entity.entrance_region_res_list.get(3) : null);
    }

    /**
     * Same precondition as showEntity: at least three regions. Region 2 is shown first so its ads
     * can be merged before the rest of the page updates.
     */
    private void applyEntity(MeServiceEntity meServiceEntity, boolean fromCache) {
        Logger.d("metab", "assignValue: " + fromCache);
        this.dataLoaded = true;

        this.toolRegion = meServiceEntity.entrance_region_res_list.get(2);
        showToolRegion(toolRegion, adControls, fromCache);
        this.secondRegion = meServiceEntity.entrance_region_res_list.get(1);
        showSecondRegion(secondRegion);
        this.firstRegion = meServiceEntity.entrance_region_res_list.get(0);
        showFirstRegion(firstRegion, adControl);
        // With exactly three regions, showRegion receives null.
        showRegion(meServiceEntity.entrance_region_res_list.size() >= 4 ? meServiceEntity.entrance_region_res_list.get(3) : null);
        ((MeView) view).showLoadComplete();
    }

    /**
     * Requests the ad entrances for the tools region; the callbacks rebuild adEntrances and
     * adControls and then try to draw the tools region.
     */
    private void loadAds(boolean needFore) {
        adsLoaded = false;
        // Removes the previous ad entrances from the shown region so a repeated request does not
        // add them twice.
        if (toolRegion != null && toolRegion.entrance_res_list != null) {
            toolRegion.entrance_res_list.removeAll(adEntrances);
        }
        adEntrances.clear();
        adControls.clear();
        if (adLoader == null) {
            adLoader = new DynamicMenuAdManager(getContext());
        }
        adLoader.requestAds(new AdListCallback() {
            @Override
            public void onSuccess(List<CommonAdControl> controls) {
                // A new list, so entrances removed from toolRegion earlier are not reused;
                // controls without ad info are skipped but still kept in adControls.
                adEntrances = new ArrayList<>();
                if (controls != null) {
                    // adControls keeps every returned control, including null ones and those
                    // without ad info, in the order received.
                    adControls.addAll(controls);
                    for (int i = 0; i < controls.size(); i++) {
                        CommonAdControl control = controls.get(i);
                        if (control == null || control.getAdInfo() == null) {
                            continue;
                        }
                        AdCommon common = control.getAdInfo();
                        String type = common.title;
                        boolean hasBadge = common.showAdSign;
                        String iconUrl = common.iconInfo != null ? common.iconInfo.iconUrl : "";
                        // Entries with an ad sign get an index above the adapter's badge threshold
                        adEntrances.add(new MeServiceEntity.EntranceRegionResListBean.
                                EntranceResListBean(type, iconUrl, hasBadge ? i + 99 : i + 1));

                    }
                }
                // Set before showToolRegion so that, once the data has loaded, the region is drawn
                // with the new ads.
                adsLoaded = true;
                showToolRegion(toolRegion, adControls, fromCache);
                Logger.d("metab", "onSuccess: adddd" + adControls.size());
            }

            @Override
            public void onError(ERROR_CODE code) {
                // On error the region is drawn without ads, using whatever adControls holds after
                // the clear in loadAds.
                adsLoaded = true;
                Logger.d("metab", "fail: adddd");
                showToolRegion(toolRegion, adControls, fromCache);
            }
        });
    }

}
