/*
 * Runs the city live-view screen: a header with a cycling banner of editorial items and ads, a
 * grid of nearby photos and a paged list of worldwide photos. createHeaderView builds the header
 * and its adapters, and loadData starts the network requests. A refresh fetches the nearby grid
 * first and then chains into the paged world feed, while a load-more fetches only the feed. Banner
 * content is rebuilt from the last banner response plus any ads. The banner list, the picture
 * lists and the shared EmotionManager id lists and path map are kept in step by the request
 * callbacks, which run in the order the responses arrive.
 */
package com.dradenix.mjliewview.fragment.liveview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.LiveViewBannerRequest;
import com.dradenix.http.ugc.SideTimelineRequest;
import com.dradenix.http.ugc.WorldTimelineRequest;
import com.dradenix.http.ugc.bean.LiveViewBannerResp;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.LiveBannerAdManager;
import com.dradenix.mjad.common.control.LiveBannerAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.parse.AdViewMapCallback;
import com.dradenix.mjad.common.view.item.LiveBannerAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.NearMoreActivity;
import com.dradenix.mjliewview.adapter.CycleSlipPagerAdapter;
import com.dradenix.mjliewview.adapter.WaterfallAdapter;
import com.dradenix.mjliewview.data.AdItem;
import com.dradenix.mjliewview.data.BannerViewFactory;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.mjliewview.view.NoScrollGridView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scroll events from the inherited list drive the pinned name bar and time label, and the banner
 * pager reports page changes back to this class.
 */
public class CityLiveViewFragment extends FullBannerFragment implements ViewPager.OnPageChangeListener {


    private CycleSlipViewPager bannerPager;
    private TextView cityNameView;
    private ImageView locationIcon;
    private CityIndexControlView indexControl;
    private CycleSlipPagerAdapter bannerAdapter;
    private LinearLayout headerLayout;
    /**
     * Holds the last banner response so that loadAds can rebuild the banner views from it after
     * the ad callback clears the list.
     */
    private LiveViewBannerResp bannerResp;

    /**
     * Filled once, after the first layout following a nearby-grid load, and read by onListScrolled
     * when it works out where the pinned name bar should appear.
     */
    private int headerHeight;  //header view的高度
    /**
     * Start of the current visible period, used by onInvisible to compute the stay time it logs.
     */
    private long resumeTime;
    private RelativeLayout nameBar;
    private RelativeLayout moreNowLayout;

    protected TextView upTimeView;
    protected RelativeLayout upNameBar;

    /**
     * One-based page index for the world feed; it moves forward after each full load-more page and
     * goes back to 1 after a full refresh page.
     */
    private int page = 1;

    private NoScrollGridView nearGridView;
    private WaterfallAdapter nearNowAdapter;
    /**
     * Backing list of the nearby grid adapter; it is cleared and refilled in place, so the adapter
     * keeps the same list instance.
     */
    private ArrayList<OnePicture> pictures2 = new ArrayList<>();
    /**
     * Shared with bannerAdapter, so every clear or add here changes what the pager shows once
     * notifyDataSetChanged runs in refreshBanner.
     */
    private final List<AdItem> bannerViews = new ArrayList<>();
    /**
     * Area whose data is currently shown; onAreaChanged compares against it to decide whether a
     * full reload is needed.
     */
    private int areaId;
    private LiveBannerAdManager adManager;


    public CityLiveViewFragment() {

    }

    @Override
    protected View createHeaderView() {
        View headerView = View.inflate(activity, R.layout.layout_city_liveview_header, null);
        nameBar = (RelativeLayout) headerView.findViewById(R.id.city_liveview_name_bar);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.city_liveView_head);
        moreNowLayout = (RelativeLayout) headerView.findViewById(R.id.rl_more_now_liveview);
        cityNameView = (TextView) headerView.findViewById(R.id.city_name_textview);
        locationIcon = (ImageView) headerView.findViewById(R.id.iv_location);
        bannerPager = (CycleSlipViewPager) headerView.findViewById(R.id.banner_viewpager);
        // Registers this fragment for page callbacks; only onPageSelected does anything, and it
        // only logs the position.
        bannerPager.addOnPageChangeListener(this);
        indexControl = (CityIndexControlView) headerView.findViewById(R.id.city_liveview_index_control);
        nearGridView = (NoScrollGridView) headerView.findViewById(R.id.no_scroll_gridView);

        // Must run after the views above are found, because it attaches adapters to nearGridView
        // and bannerPager.
        resolvePageType();
        return headerView;
    }

    private void resolvePageType() {
        // Both adapters wrap lists owned by this fragment, so later loads only change those lists
        // and call notifyDataSetChanged.
        nearNowAdapter = new WaterfallAdapter(activity, pictures2, "HOME_NEAR_NOW",sourceType,this,adapterLock);
        nearGridView.setAdapter(nearNowAdapter);

        bannerAdapter = new CycleSlipPagerAdapter(bannerViews, bannerPager, indexControl);
        bannerPager.setAdapter(bannerAdapter);
        // Seeds areaId with the current area so the onAreaChanged call in onResume does not
        // trigger a second reload for the same area.
        areaId = CommonUtils.getCurrentAreaId(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Clears the shared id-to-path map before either load fills it again, so paths from an
        // earlier screen are not reused.
        EmotionManager.getInstance().nameMapping.clear();
        upNameBar = (RelativeLayout) rootView.findViewById(R.id.city_liveview_name_bar_up);
        upTimeView = (TextView) rootView.findViewById(R.id.time_textview_up);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The click is handled by onClick below, which starts the nearby detail screen.
        moreNowLayout.setOnClickListener(this);
    }

    //由于需要标题显示隐藏而高度的改变，所以要测量其高度
    private void measureHeaderHeight() {
        // A one-shot layout listener is used because the header's height is only known after
        // layout; reading getHeight directly here could return 0.
        ViewTreeObserver vto = headerLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it fire once for each measureHeaderHeight
                // call, so the listeners do not pile up across refreshes.
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headerHeight = headerLayout.getHeight();
            }
        });
    }

    private void dismissLoading() {
        // The pull-to-refresh spinner is stopped only while the fragment is attached, because
        // request callbacks can arrive after it is detached.
        if (isAdded() && bannerContainer != null)
            bannerContainer.onRefreshComplete();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The timestamp is taken at each visible transition, so each onInvisible logs only the
        // most recent visible period.
        resumeTime = System.currentTimeMillis();
        // Auto scroll runs at a 5000 ms interval only while the fragment is visible and is stopped
        // in onInvisible.
        if (bannerAdapter != null)
            bannerAdapter.startAutoScroll(5000);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        long stopTime = System.currentTimeMillis();
        // resumeTime is 0 until onVisible has run, so no stay time is logged before the first
        // visible period.
        if (resumeTime > 0) {
            long time = (stopTime - resumeTime);
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_SIDE_STAY_TIME, "", time);
        }
        if (bannerAdapter != null)
            bannerAdapter.stopAutoScroll();
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        boolean flag = false;
        // sRefreshCount holds the area id of the cached data; when it differs from the current
        // area, the banners are reloaded even if views already exist.
        if (sRefreshCount != CommonUtils.getCurrentAreaId(activity)) {
            //缓存的区域与当前区域不同时就需要更新数据
            sRefreshCount = CommonUtils.getCurrentAreaId(activity);
            flag = true;
        }
        // A refresh goes through loadWaterfall, which calls loadPictures itself after its
        // response, so the feed is not requested twice.
        if (isRefresh) {
            loadWaterfall(isRefresh);
        } else {
            loadPictures(isRefresh);
        }
        
        // With no banner views yet, or after an area change, banners are fetched and loadAds is
        // chained from that callback; otherwise only the ads are fetched again and merged with the
        // stored bannerResp.
        if (bannerViews.size() == 0 || flag) {
            loadBanners();
        } else {
            loadAds();
        }
    }

    @Override
    protected void onListScrolled(AbsListView view, int firstVisibleItem) {
        // Position 0 is the header, so the pinned bar and banner auto scroll depend on how far the
        // header has scrolled off.
        if (firstVisibleItem == 0) {
            View child = view.getChildAt(0);
            if (child != null) {
                if (statusHeight == 0) {
                    statusHeight = DeviceUtil.getStatusBarHeight();
                }
                int offset;
                if (DeviceUtil.isImmersiveStatusBar()) {
                    // The offset is the scroll distance at which the pinned bar takes over. For
                    // example, at density 2 with headerHeight 600 px: 600 - 70 - 200 - 96 = 234
                    // px, and an immersive status bar of 50 px lowers it to 184 px.
                    offset = headerHeight - DeviceUtil.dp2px(35.0F) - DeviceUtil.dp2px(100.0F) - statusHeight - DeviceUtil.dp2px(48.0F);
                } else {
                    offset = headerHeight - DeviceUtil.dp2px(35.0F) - DeviceUtil.dp2px(100.0F) - DeviceUtil.dp2px(48.0F);
                }

                // getTop is negative once the header scrolls up, so the absolute value is how far
                // it has moved out of view.
                if (Math.abs(child.getTop()) < offset) {
                    upNameBar.setVisibility(View.GONE);
                } else {
                    // The pinned bar stays hidden when the feed is empty, because there is no time
                    // to show in it.
                    if (pictures.size() == 0) {
                        upNameBar.setVisibility(View.GONE);
                    } else {
                        upNameBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            // While the header is on screen, the label shows the time of the first feed item.
            if (pictures.size() != 0) {
                String time = pictures.get(0).create_time;
                updateTimeText(time);
            }

            if (bannerAdapter != null) {
                bannerAdapter.startAutoScroll(5000);
            }
        } else {
            // List positions after the header are shifted by one, so position 3 reads
            // pictures.get(2); the bounds check skips footer rows past the data.
            int index = firstVisibleItem - 1;
            if (index < pictures.size()) {
                String time = pictures.get(index).create_time;
                updateTimeText(time);
            }

            if (bannerAdapter != null) {
                bannerAdapter.stopAutoScroll();
            }
        }
    }
    
    /**
     * Remembers the last time string so updateTimeText can skip formatting when the value has not
     * changed during scrolling.
     */
    private String lastTime = "";

    /**
     * create_time must be a decimal string of epoch milliseconds, because it is parsed with
     * Long.parseLong and passed to Date(long).
     */
    private void updateTimeText(String time) {
        if (!lastTime.equals(time)) {
            lastTime = time;
            String timeStr = CommonUtils.formatDate(new Date(Long.parseLong(time)), "");
            upTimeView.setText(timeStr);
        }
    }
    
    /**
     * Filled lazily on the first header scroll from DeviceUtil and reused after that.
     */
    private int statusHeight = 0;


    /*
     * 获取附近现在数据
     */
    private void loadWaterfall(final boolean isRefresh) {
        // Logs a refresh or load event before the request; onSuccess and onFailed then log the
        // outcome under LIVEVIEW_UPDATE.
        if (isRefresh) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FLOW_UPDATE, "1");
        } else {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FLOW_LOAD, "1");
        }
        // Requests the nearby timeline for the current area, with "0" as the second argument.
        SideTimelineRequest request = new SideTimelineRequest(String.valueOf(CommonUtils.getCurrentAreaId(activity)), "0");
        request.enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {
            @Override
            public void onSuccess(WaterfallResp resp) {
                statusLayout.showContentView();
                if (resp != null && resp.picture_list != null) {
                    // The shared nearby id list is rebuilt from scratch in response order, while
                    // nameMapping only gains ids it does not already hold.
                    EmotionManager.getInstance().homeNearNowList.clear();
                    for (OnePicture picture : resp.picture_list) {
                        String url;
                        if (picture.path.endsWith("")) {
                            url = "";
                        } else {
                            url = "http://cdn.weather-app.example/images/sthumb/";
                        }
                        picture.path = url + picture.path;
                        EmotionManager.getInstance().homeNearNowList.add(picture.id);
                        if (!EmotionManager.getInstance().nameMapping.containsKey(picture.id)) {
                            EmotionManager.getInstance().nameMapping.put(picture.id, picture.path);
                        }
                    }
                    // The grid list is replaced in place, and the name bar and more link are
                    // hidden when the response holds no pictures.
                    pictures2.clear();
                    pictures2.addAll(resp.picture_list);
                    if(pictures2.size()==0){
                        moreNowLayout.setVisibility(View.GONE);
                        nameBar.setVisibility(View.GONE);
                    }else{
                        nameBar.setVisibility(View.VISIBLE);
                        moreNowLayout.setVisibility(View.VISIBLE);
                    }
                    nearNowAdapter.notifyDataSetChanged();
                    // The world feed is fetched only after the nearby response arrives, and only
                    // while more pages remain.
                    if(!noMoreData){
                        loadPictures(isRefresh);
                    }
                    // Measured again after each nearby load because the grid's size changes the
                    // header height.
                    measureHeaderHeight();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("property1", "1");
                        EventManager.getInstance().logEvent(EVENT_TAG.LIVEVIEW_UPDATE, "2",obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A parsed response with a non-zero rc.c is logged as failure with rc.p, even when
                // picture_list was also present and handled above.
                if(resp!=null && resp.rc.c!=0){ //数据请求失败
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("property1","2");
                        obj.put("property2",resp.rc.p);
                        EventManager.getInstance().logEvent(EVENT_TAG.LIVEVIEW_UPDATE, "2", obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Even when the nearby request fails, the world feed is still requested, so the
                // main list can load independently.
                loadPictures(isRefresh);
                Logger.e("LiveView","onFailed:");
                dismissLoading();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("property1","2");
                    obj.put("property2",e.getMessage());
                    EventManager.getInstance().logEvent(EVENT_TAG.LIVEVIEW_UPDATE, "2", obj);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /*
     * 获取地球现在数据
     */
    private void loadPictures(final boolean isRefresh) {
        // pageSize comes from the parent class, and page decides which slice is requested when
        // isRefresh is false.
        WorldTimelineRequest worldTimelineRequest = new WorldTimelineRequest(pageSize, page, isRefresh);
        worldTimelineRequest.enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {
            @Override
            public void onSuccess(WaterfallResp resp) {
                if (resp != null && resp.picture_list != null) {
                    for (OnePicture picture : resp.picture_list) {
                        String url;
                        if (picture.path.endsWith("")) {
                            url = "";
                        } else {
                            url = "http://cdn.weather-app.example/images/sthumb/";
                        }
                        picture.path = url + picture.path;
                    }
                    dismissLoading();
                    ArrayList<OnePicture> refreshData = new ArrayList<>();
                    // Existing items keep their position; matching ids only take the new praise
                    // count and state, and the rest are collected in refreshData.
                    if (pictures.size() != 0) {
                        for (OnePicture picture : resp.picture_list) {
                            boolean isRepeat = false;
                            for (OnePicture o : pictures) {
                                if (o.id.equals(picture.id)) {
                                    // Praise fields are copied into the existing object so any
                                    // view bound to it shows the new count after
                                    // notifyDataSetChanged.
                                    o.praise_num = picture.praise_num;
                                    o.is_praise = picture.is_praise;
                                    isRepeat = true;
                                    break;
                                }
                            }
                            if (!isRepeat) {
                                refreshData.add(picture);
                            }
                        }
                        // New items from a refresh go to the top in response order, and load-more
                        // items are appended, so [c, d] before [a, b] gives [c, d, a, b] after a
                        // refresh.
                        if (isRefresh) {
                            if (refreshData.size() != 0)
                                pictures.addAll(0, refreshData);
                        } else {
                            pictures.addAll(refreshData);
                        }
                    } else
                        pictures.addAll(resp.picture_list);
                    picAdapter.notifyDataSetChanged();
                    // cityCardList is rebuilt from the whole merged list, so its order matches the
                    // adapter's order.
                    EmotionManager.getInstance().cityCardList.clear();
                    for (OnePicture picture : pictures) {
                        EmotionManager.getInstance().cityCardList.add(picture.id);
                        if (!EmotionManager.getInstance().nameMapping.containsKey(picture.id)) {
                            EmotionManager.getInstance().nameMapping.put(picture.id, picture.path);
                        }
                    }
                    // A page shorter than pageSize marks the end; with pageSize 20, a full page of
                    // 20 on load-more moves page from 1 to 2, and on refresh sets it back to 1.
                    if (resp.picture_list.size() < pageSize) {
                        noMoreData = true;
                    } else {
                        if (!isRefresh)
                            page++;
                        else {
                            page = 1;
                        }
                    }
                }
                // Both flags are set even when resp is null, so scrolling can request the next
                // page again.
                canLoadMore = true;
                hasNextPage = true;
            }

            @Override
            public void onFailed(Exception e) {
                // On failure the page index is not changed, so the next load retries the same
                // page.
                dismissLoading();
                canLoadMore = true;
                showErrorStatus();
            }
        });
    }


    /*
    * 加载banner数据
    * */
    private void loadBanners() {
        // Requests banners for the current area with 1 as the second argument.
        LiveViewBannerRequest request = new LiveViewBannerRequest(String.valueOf(CommonUtils.getCurrentAreaId(activity)), 1);
        request.enqueueWithCallback(new MJHttpCallback<LiveViewBannerResp>() {

            @Override
            public void onSuccess(LiveViewBannerResp resp) {
                // Stored before the null checks, so a null response also clears what loadAds can
                // rebuild from.
                bannerResp = resp;
                if (resp != null && resp.list != null) {
                    bannerViews.clear();
                    for (LiveViewBannerResp.BannerParams o : resp.list) {
                        if (getActivity() != null) {
                            View v = new BannerViewFactory(getActivity(), o).createView();
                            bannerViews.add(new AdItem(v));
                        }
                    }
                    // With exactly two banners, the views are built a second time from the same
                    // params, so the list holds four views while setRealCount records 2.
                    if (bannerViews.size() == 2) {
                        bannerAdapter.setRealCount(2);
                        for (LiveViewBannerResp.BannerParams o : resp.list) {
                            if (getActivity() != null) {
                                View v = new BannerViewFactory(getActivity(), o).createView();
                                bannerViews.add(new AdItem(v));
                            }
                        }
                    } else {
                        // An empty result leaves the adapter's real count as it was.
                        if(!bannerViews.isEmpty()) {
                            bannerAdapter.setRealCount(bannerViews.size());
                        }
                    }
                    // The banners are shown at once, and loadAds then rebuilds the list with ads
                    // mixed in when ads are ready.
                    refreshBanner();
                    loadAds();
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        // bannerAdapter is set in createHeaderView, so this assumes the header was created before
        // the fragment stops.
        bannerAdapter.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerAdapter.startAutoScroll(5000);
        // Resuming rechecks the area, which covers a city change made on another screen while this
        // one was stopped.
        onAreaChanged(CommonUtils.getCurrentAreaId(activity));
    }

    public void onAreaChanged(int areaId) {

        // Falls back to the current area when the id is unknown, and the title is left as it was
        // when no name is found.
        AreaInfo area = AreaManager.getArea(activity, areaId);
        if (area == null) {
            area = AreaManager.getCurrentArea(activity);
        }

        String cityName = area != null ? area.cityName : "";
        if (!TextUtils.isEmpty(cityName)) {
            cityNameView.setText(cityName);
        }
        // Reloads only when the area really changed and the header exists; areaId is updated after
        // loadData starts.
        if (this.areaId != areaId && bannerAdapter != null) {
            loadData(true);
            this.areaId = areaId;
        }

    }


    /*
    * 点击事件
    * */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the more-now link is handled here, and all other clicks are left to the parent
        // class.
        if (v.getId() == R.id.rl_more_now_liveview) {  //附近当前的详情页面
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_MORE_NEAR_MOMENT_CLICK);
            startActivity(new Intent(activity,NearMoreActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is matched by requestCode equal to sourceType, the value also given to the
        // nearby adapter.
        if (requestCode == sourceType && data != null) {
            String ids = data.getStringExtra("ids");
            if (!TextUtils.isEmpty(ids)) {
                for (OnePicture o : pictures2) {
                    // ids is a semicolon-separated list; prepending ";" lets each id match whole,
                    // so "a;b;" becomes ";a;b;" and matches ";b;" but not a longer id ending in b.
                    if (!TextUtils.isEmpty(o.id) && (";" + ids).contains(";" + o.id + ";")) {
                        // Each matched picture gains one praise per result, and the adapter is
                        // notified after each match.
                        o.praise_num++;
                        o.is_praise = true;
                        nearNowAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void loadAds() {
        // The ad manager is created lazily and reused, and each call sets a new ready listener on
        // it.
        if (adManager == null)
            adManager = new LiveBannerAdManager(getContext());
        // Ads are requested through this callback; on error the banner views are left as they are.
        adManager.setReadyListener(new AdViewMapCallback() {
            @Override
            public void onSuccess(Map<AdCommonInterface.AdPosition, View> adViewMap, String positionStat) {
                if (adViewMap != null && adViewMap.size() > 0) {
                    // The pager's child views are removed before the list is rebuilt, so it does
                    // not keep views that are no longer in bannerViews.
                    if (bannerPager != null)
                        bannerPager.removeAllViews();
                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BANNER_SHOW, "3");
                    bannerViews.clear();
                    //如果有Banner的数据那么执行广告和banner都显示的逻辑
                    if (bannerResp != null && bannerResp.list != null && !bannerResp.list.isEmpty()) {
                        // Editorial banners are rebuilt from the stored response first, so ads are
                        // placed after them in the fixed position order below.
                        for (LiveViewBannerResp.BannerParams o : bannerResp.list) {
                            if (getActivity() != null) {
                                View v = new BannerViewFactory(getActivity(), o).createView();
                                bannerViews.add(new AdItem(v));
                            }
                        }
                    }

                    // Each ad position is added only when the map holds a view for it, and its
                    // impression is recorded through the matching control.
                    addAdBanner(adViewMap, AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP);
                    addAdBanner(adViewMap, AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP_TWO);
                    addAdBanner(adViewMap, AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP_THREE);

                    // Exactly two items in total, counting banners and ads, are doubled: banners
                    // are rebuilt from the response, and ads get fresh views with their own click
                    // handlers.
                    if (bannerViews.size() == 2) {
                        bannerAdapter.setRealCount(2);
                        if (bannerResp != null && bannerResp.list != null && !bannerResp.list.isEmpty()) {
                            for (LiveViewBannerResp.BannerParams o : bannerResp.list) {
                                if (getActivity() != null) {
                                    View v = new BannerViewFactory(getActivity(), o).createView();
                                    bannerViews.add(new AdItem(v));
                                }
                            }
                        }
                        // A new view is built for each doubled ad because a view already added to
                        // the list cannot be reused as a second page.
                        addClickableAdBanner(adViewMap, AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP);
                        addClickableAdBanner(adViewMap, AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP_TWO);
                        addClickableAdBanner(adViewMap, AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP_THREE);
                    } else {
                        bannerAdapter.setRealCount(bannerViews.size());
                    }
                } else {
                    // Without ads the list holds only editorial banners, with the same doubling
                    // rule for exactly two.
                    if (bannerPager != null)
                        bannerPager.removeAllViews();
                    bannerViews.clear();
                    if (bannerResp != null && bannerResp.list != null && !bannerResp.list.isEmpty()) {
                        for (LiveViewBannerResp.BannerParams o : bannerResp.list) {
                            if (getActivity() != null) {
                                View v = new BannerViewFactory(getActivity(), o).createView();
                                bannerViews.add(new AdItem(v));
                            }
                        }
                    }
                    // Here the count covers banners only; for example, a single banner gives a
                    // real count of 1 and hides the indicator in refreshBanner.
                    if (bannerViews.size() == 2) {
                        bannerAdapter.setRealCount(2);
                        if (bannerResp != null && bannerResp.list != null && !bannerResp.list.isEmpty()) {
                            for (LiveViewBannerResp.BannerParams o : bannerResp.list) {
                                if (getActivity() != null) {
                                    View v = new BannerViewFactory(getActivity(), o).createView();
                                    bannerViews.add(new AdItem(v));
                                }
                            }
                        }
                    } else {
                        bannerAdapter.setRealCount(bannerViews.size());
                    }
                }
                // Runs on both branches, so the pager and indicator always follow the rebuilt
                // list.
                refreshBanner();
            }

            @Override
            public void onError(ERROR_CODE errorCode, String positionStat) {
                // 获取广告失败
            }
        });
    }

    /**
     * Appends the ad view for one position and records its impression through the control with the
     * same key, when the manager has one.
     */
    private void addAdBanner(Map<AdCommonInterface.AdPosition, View> adViewMap, AdCommonInterface.AdPosition position) {
        if (position == null) {
            return;
        }
        View banner = adViewMap.get(position);
        if (banner != null) {
            bannerViews.add(new AdItem(banner, position));
            // Missing controls only skip the impression record; the view is still added.
            if (adManager != null && adManager.controls != null && adManager.controls.size() > 0) {
                LiveBannerAdControl control = adManager.controls.get(position);
                if (control != null) {
                    control.recordShow(banner);
                }
            }
        }
    }

    /**
     * Builds a second view from the position's ad info, but only when the map already held a view
     * for that position and the control's stat marks the ad available.
     */
    private void addClickableAdBanner(Map<AdCommonInterface.AdPosition, View> adViewMap, AdCommonInterface.AdPosition position) {
        if (position == null || adViewMap.get(position) == null ||
                adManager == null || adManager.controls == null) {
            return;
        }
        if (adManager.controls.size() <= 0) {
            return;
        }
        final LiveBannerAdControl control = adManager.controls.get(position);
        if (control == null || control.getAdInfo() == null) {
            return;
        }
        // getAdInfo is cast to AdCommon to read adPositionStat, and an ad with a null or
        // AD_UNAVAILABLE stat is not added.
        if (((AdCommon) control.getAdInfo()).adPositionStat == null ||
                ((AdCommon) control.getAdInfo()).adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The new view is added, its impression recorded and its clicks forwarded, which matches
        // what the first view of the ad receives.
        final View adView = new LiveBannerAdView(context).buildBannerView(control.getAdInfo());
        if (adView != null) {
            bannerViews.add(new AdItem(adView, position));
            control.recordShow(adView);
            // Clicks are passed to the control with the clicked view, so the click belongs to this
            // copy of the ad.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    control.setClick(adView);
                }
            });
        }
    }

    /**
     * 刷新Banner
     */
    private void refreshBanner() {
        // The adapter is notified first, so the page count matches bannerViews before the
        // indicator and auto scroll are updated.
        bannerAdapter.notifyDataSetChanged();
        // The indicator is shown only when there is more than one view to cycle through.
        if (bannerViews.size() > 1) {
            indexControl.setVisibility(View.VISIBLE);
        } else {
            indexControl.setVisibility(View.GONE);
        }
        // Auto scroll is restarted after each rebuild, even while the fragment is not visible.
        bannerAdapter.startAutoScroll(5000);
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // Page selection is only logged; bannerAdapter and indexControl handle the page state.
        Logger.debug("","CityLiveViewFragment " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    
}
