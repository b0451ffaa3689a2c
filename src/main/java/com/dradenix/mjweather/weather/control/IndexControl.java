/*
 * Shows the life-index grid as a horizontal RecyclerView. Its adapter holds displayItems and
 * adControlMap by reference, so both are changed in place. bindData stores the card and calls
 * onRefresh2, which copies the card's indexes into indexItems, hashes them and requests home ads.
 * A failed or non-empty ad load then recopies the list and calls updateLayout. updateLayout
 * rebuilds displayItems by reordering from saved preferences, merging ads and inserting forum and
 * disaster entries from the cached weather. recordAdExposure reports each ad impression once per
 * stretch in which the card is in the visible index range.
 */
package com.dradenix.mjweather.weather.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.base.MJActivity;
import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.common.AdListCallback;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.feed.FeedToggle;
import com.dradenix.mjweather.weather.adapter.LifeIndexAdapter;
import com.dradenix.mjweather.weather.entity.IndexCard;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.IndexPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class IndexControl extends WeatherCardControl {
    //天气主界面指数卡片
    private static final String TAG = IndexControl.class.getSimpleName();
    /**
     * Working copy, recopied from the card before each updateLayout in the shown call paths. Ads
     * and forum or disaster entries are inserted here before it is copied into displayItems.
     */
    private ArrayList<IndexList.Index> indexItems = new ArrayList<IndexList.Index>();//指数列表 对象list 数据源
    /**
     * Keyed by the string form of an Index id. Entries are only added here, never removed.
     */
    private HashMap<String, CommonAdControl> adControlMap = new HashMap<String, CommonAdControl>();
    private IndexPrefer prefs = IndexPrefer.getInstance();//shareprefer工具
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * reassigned.
     */
    List<IndexList.Index> displayItems = new ArrayList<IndexList.Index>();//指数列表 对象list 显示源（运营置换）
    /**
     * Starts empty. buildSignature returns this value for empty input, so an empty list never
     * counts as changed data.
     */
    private String lastSignature = "";//上次数据源的md5
    private int itemWidth;
    private LifeIndexAdapter adapter;//生活指数 适配器
    private RecyclerView recyclerView;//生活指数 recycleview
    private IndexCard indexCard;//指数卡片 对象

    /**
     * Makes recordAdExposure record impressions only once. It is reset when a new non-empty ad
     * list arrives or the card leaves the visible range.
     */
    private boolean adShown;//广告是否已显示为true
    private AdRequestManager adLoader;//广告管理对象
    private MainFragment mainFragment;
    private TabWeatherFragment weatherTabFragment;

    /**
     * adList takes every callback result, even null or empty. commonAdList is replaced only by a
     * non-empty list, so after a failed or empty load the previous ads are still merged.
     */
    private List<CommonAdControl> adList;//广告列表 对象list  --服务器ui数据
    private List<CommonAdControl> commonAdList;//CommonAdControl list

    public IndexControl(Context context) {
        super(context);
        // getDimension returns pixels as a float, and the cast truncates it.
        this.itemWidth = (int) context.getResources().getDimension(R.dimen.index_item_width);
        this.adLoader = new AdRequestManager(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_weather_item_index;
    }

    @Override
    protected void onViewCreated(View view) {
        setupRecyclerView(view);//初始化RecyclerView
    }

    @Override
    public void attachView(View view) {
    }

    // 初始化RecyclerView
    private void setupRecyclerView(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_index);
        // With horizontal orientation, two spans means two rows. updateLayout later changes the
        // span count.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        this.adapter = new LifeIndexAdapter(this.getContext(), this.displayItems, this.adControlMap);
        this.recyclerView.setAdapter(this.adapter);


        // 统计左右滑动方向
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Captured when a drag starts and compared once scrolling settles.
            private int lastPosition;
            private int lastLeft;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (manager == null) {
                    return;
                }
                // State 1 is RecyclerView's dragging state and state 0 its idle state.
                if (newState == 1) {
                    this.lastPosition = manager.findFirstVisibleItemPosition();
                    if (recyclerView.getChildAt(0) != null) {
                        this.lastLeft = recyclerView.getChildAt(0).getLeft();
                    }
                }
                if (newState == 0) {
                    // A larger first visible position logs "right" with value "1", and a smaller
                    // one logs "left" with "2". If the position is unchanged, the first child's
                    // left edge decides. For example, lastLeft -10 and now -60 logs "right".
                    if (manager.findFirstVisibleItemPosition() > this.lastPosition) {
                        Logger.debug(IndexControl.TAG, "onScrollStateChanged: right");
                        EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_INDEX_SLIDE, "1");
                    } else if (manager.findFirstVisibleItemPosition() < this.lastPosition) {
                        Logger.debug(IndexControl.TAG, "onScrollStateChanged: left");
                        EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_INDEX_SLIDE, "2");
                    } else if (recyclerView.getChildAt(0) != null) {
                        if (recyclerView.getChildAt(0).getLeft() < this.lastLeft) {
                            Logger.debug(IndexControl.TAG, "onScrollStateChanged: right");
                            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_INDEX_SLIDE, "1");
                        } else if (recyclerView.getChildAt(0).getLeft() > this.lastLeft) {
                            Logger.debug(IndexControl.TAG, "onScrollStateChanged: left");
                            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_INDEX_SLIDE, "2");
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }


    /**
     * 重编排索引
     */
    private void rebuildIndexList() {
        // displayItems stays empty until the final addAll at the end of this method.
        displayItems.clear();

        // When the clear-time preference equals "0##0##0", the current time is saved and no
        // reordering happens on this pass. Any other value must parse as a long, or Long.valueOf
        // throws.
        if (!prefs.getIndex("IndexCodeClearTime").equals("0##0##0")) {
            Long record = Long.valueOf(prefs.getIndex("IndexCodeClearTime"));
            if (System.currentTimeMillis() - record >= 889032704) {

            }

            for (int i = 0; i < indexItems.size(); i++) {
                Logger.debug("kai", "index--insert--" + indexItems.get(i).mCode + "---" + prefs.getIndex("IndexCode" + indexItems.get(i).mCode));


                // reorderIndex moves entries inside indexItems, so later iterations see the order
                // already changed.
                reorderIndex(i, indexItems.get(i));


            }
        } else {
            String str = "" + System.currentTimeMillis();
            prefs.saveIndex("IndexCodeClearTime", str);
        }
        // Ads are merged after reordering, so their positions refer to the reordered list.
        if (commonAdList != null)
            applyAds(commonAdList);

        ProcessPrefer processPrefer = new ProcessPrefer();
        // The forum and disaster entries come from the cached weather of the current area. Nothing
        // is inserted if that cache or its advertisement data is missing.
        Weather w = WeatherCache.getInstance().getWeather(processPrefer.getCurrentAreaId());
        if (w != null && w.mDetail != null && w.mDetail.mAdvertisement != null) {
            Advertisement.Ad fAd = w.mDetail.mAdvertisement.getAd("forum_0");
            // A forum entry is added only for the CN language and only when none is present
            // already, so one marker entry at most comes from this path.
            if (fAd != null && UnitPreferences.getInstance().getLanguage().name().equals("CN") && !hasForumIndex()) {
                IndexList.Index index = new IndexList().new Index();
                index.mDescription = fAd.mItem.mDescription;
                index.mTitle = fAd.mItem.mTitle;
                index.mIconUrl = fAd.mItem.mIcon;
                index.mUrl = "forum";
                // The ad item id must convert to int text, or Integer.valueOf throws.
                index.mCode = Integer.valueOf(String.valueOf(fAd.mItem.mId));
                if (!index.mTitle.equals("") && !index.mIconUrl.equals("")) {
                    // This lands at min(3, size). For example, size 3 appends at index 3, the same
                    // slot.
                    if (indexItems.size() > 3) {
                        indexItems.add(3, index);
                    } else {
                        indexItems.add(index);
                    }
                }
            }
            //插入灾害指数  位置4
            Advertisement.Ad tAd = w.mDetail.mAdvertisement.getAd("disaster_0");
            // The disaster entry is shown only before the ad's end time.
            if (tAd != null && System.currentTimeMillis() < tAd.mEndTime && UnitPreferences.getInstance().getLanguage().name().equals("CN") && !hasTyphoonIndex()) {
                IndexList.Index index = new IndexList().new Index();
                index.mDescription = tAd.mItem.mDescription;
                index.mTitle = tAd.mItem.mTitle;
                index.mIconUrl = tAd.mItem.mIcon;
                index.mUrl = "typhoon";
                index.mCode = Integer.valueOf(String.valueOf(tAd.mItem.mId));

                long typhoonNum = 0;
                try {
                    // "num" is read from JSON stored in the ad's url. A parse failure is logged
                    // and leaves 0.
                    typhoonNum = new JSONObject(tAd.mItem.mUrl).optLong("num");
                } catch (Exception e) {
                    Logger.error("typhoon index", e);
                }
                index.mTyphoonNum = typhoonNum;

                // This lands at min(4, size), counted after any forum entry inserted above.
                if (indexItems.size() > 4) {
                    indexItems.add(4, index);
                } else {
                    indexItems.add(index);
                }
            }
        }
        displayItems.addAll(indexItems);
    }

    //重编排索引
    private void reorderIndex(int lastPos, IndexList.Index item) {
        // The item's own preference must have a numeric first field, or Integer.valueOf throws.
        // Candidates are checked only when they have at least three fields.
        String[] str = prefs.getIndex("IndexCode" + item.mCode).split("##");
        int order = Integer.valueOf(str[0]).intValue();
        String st = null;
        int index = lastPos + 1;

        // Each later candidate whose order is above the running order and above 2 is moved to
        // lastPos, and its order becomes the running order. Removing an entry from beyond lastPos
        // and inserting it at lastPos keeps later positions unchanged, so the scan skips nothing.
        // For example, A(1), B(5), C(3) with lastPos 0 gives B, A, C: C's 3 is below the running
        // 5.
        while (index < indexItems.size()) {
            IndexList.Index candidate = indexItems.get(index);
            st = prefs.getIndex("IndexCode" + candidate.mCode);
            String[] ss = st.split("##");
            if (ss.length >= 3) {
                if (order < Integer.valueOf(ss[0]).intValue()) {
                    if (Integer.valueOf(ss[0]).intValue() > 2) {
                        Logger.debug("kai", "index" + "--refresh--" + candidate.mCode + "---" + prefs.getIndex("IndexCode" + candidate.mCode));
                        indexItems.remove(candidate);
                        indexItems.add(lastPos, candidate);
                        order = Integer.valueOf(ss[0]).intValue();
                    }
                }
            }


            ++index;
        }


    }


    /**
     * Finds the forum entry by the "forum" marker url set in rebuildIndexList.
     */
    private boolean hasForumIndex() {
        boolean hasForum = false;
        for (int i = 0; i < indexItems.size(); i++) {
            if ("forum".equals(indexItems.get(i).mUrl)) {
                hasForum = true;
                break;
            }
        }
        return hasForum;
    }

    /**
     * Finds the disaster entry by the "typhoon" marker url set in rebuildIndexList.
     */
    private boolean hasTyphoonIndex() {
        boolean hasTyphoon = false;
        for (int i = 0; i < indexItems.size(); i++) {
            if ("typhoon".equals(indexItems.get(i).mUrl)) {
                hasTyphoon = true;
                break;
            }
        }
        return hasTyphoon;
    }


    @Override
    public void bindData(Object data) {
        this.getRootView().setVisibility(View.VISIBLE);
        this.indexCard = (IndexCard) data;
        // The card must be stored first, because onRefresh2 reads indexCard.
        this.onRefresh2();
        this.resolveFragments();
    }


    private void resolveFragments() {
        // The host must be an MJActivity, and findMainFragment casts it to MainActivity, so any
        // other host throws ClassCastException.
        MJActivity context = (MJActivity) this.getContext();
        if (context != null) {
            this.mainFragment = this.findMainFragment(context);
            if (this.mainFragment == null || this.mainFragment.getCurrentTabIndex() == 0) {
                TabWeatherFragment weatherTab = this.findWeatherTab(context);
                if (weatherTab != null && weatherTab.getView() != null && (new FeedToggle()).isAvailable()) {
                }
            }
        }

    }

    private MainFragment findMainFragment(Activity activity) {
        // The result is cached once found. A null lookup is retried on the next call.
        if (this.mainFragment == null) {
            MainActivity activity1 = (MainActivity) activity;
            if (activity1 != null) {
                this.mainFragment = (MainFragment) activity1.getSupportFragmentManager().findFragmentByTag("main_fragment");
            }
        }

        return this.mainFragment;
    }

    private TabWeatherFragment findWeatherTab(Activity activity) {
        if (this.weatherTabFragment == null) {
            MainFragment mainFragment = this.findMainFragment(activity);
            if (mainFragment != null) {
                this.weatherTabFragment = (TabWeatherFragment) mainFragment.getChildFragmentManager().findFragmentByTag(MainFragment.TAB_TYPE.WEATHER_TAB.mTabID);
            }
        }

        return this.weatherTabFragment;
    }

    public void onRefresh2() {
        // Nothing happens until the card, its indexList and mIndex are all non-null.
        if (this.indexCard != null && this.indexCard.indexList != null && this.indexCard.indexList.mIndex != null) {
            this.copyIndexList();
            String signature = this.buildSignature(this.indexItems);
            // Changed data reloads the ads and relays out now. Unchanged data only reloads the
            // ads, whose callback relays out anyway.
            if (!signature.equals(this.lastSignature)) {
                this.lastSignature = signature;// 数据变化,更换 lastSignature
                this.loadAds();
                this.updateLayout();
            } else {
                this.loadAds();
            }
        }
    }

    // 加载广告
    private void loadAds() {
        if (this.adLoader == null) {
            this.adLoader = new AdRequestManager(MJApplication.sContext);
        }

        if (this.adLoader != null) {
            this.adLoader.loadHomeAd(new AdListCallback() {
                @Override
                public void onSuccess(List<CommonAdControl> list) {
                    // adList is set before the size check, so an empty result leaves no ads to
                    // record impressions for.
                    adList = list;
                    if (list != null && list.size() > 0) {
                        Logger.debug("kai", "指数广告获取成功");
                        copyIndexList();
                        commonAdList = list;
                        updateLayout();
                        // A new non-empty list clears the flag, so its ads get recorded as shown.
                        adShown = false;
                    }

                    recordAdExposure();
                }

                @Override
                public void onError(ERROR_CODE errorCode) {
                    Logger.debug("kai", "指数广告获取失败");
                    // The error path still relays out, with commonAdList still holding any earlier
                    // successful ads.
                    copyIndexList();

                    updateLayout();
                    recordAdExposure();
                }
            });
        }
    }

    // 同步index数据源
    private void copyIndexList() {
        if (this.indexItems != null) {
            if (this.indexItems.size() != 0) {
                this.indexItems.clear();
            }

            // indexCard must be set, which onRefresh2's null checks ensure before loadAds starts
            // the callbacks.
            for (int i = 0; i < this.indexCard.indexList.mIndex.size(); ++i) {
                this.indexItems.add(this.indexCard.indexList.mIndex.get(i));
            }
        }
    }

    // 替换广告内容
    private void applyAds(List<CommonAdControl> list) {
        // indexType 1 inserts a new ad entry at adInfo.index, or appends it when that index is at
        // least the size. For example, size 5 with index 2 inserts at 2, and index 7 appends.
        // indexType 2 covers existing entries. Other types are ignored.
        for (int i = 0; i < list.size(); i++) {
            CommonAdControl ad = list.get(i);
            AdCommon adInfo = ad.getAdInfo();
            Logger.debug("kai", "index" + "====" + adInfo.indexType + "---" + adInfo.index + "--title" + adInfo.title + "---url=" + adInfo.clickUrl);
            if (adInfo.indexType == 1) {
                IndexList.Index index = new IndexList().new Index();// 广告置换
                index.mDescription = adInfo.description;
                index.mTitle = adInfo.title;
                index.mUrl = adInfo.clickUrl;
                index.mIconUrl = adInfo.iconInfo != null ? adInfo.iconInfo.iconUrl : null;
                index.id = Long.valueOf(String.valueOf(adInfo.id));
                adControlMap.put(index.id + "", ad);
                index.isAd = true;
                if (indexItems.size() > adInfo.index) {
                    indexItems.add(Integer.parseInt(String.valueOf(adInfo.index)), index);
                } else {
                    indexItems.add(index);
                }

            } else if (adInfo.indexType == 2) {// 广告覆盖

                for (int k = 0; k < indexItems.size(); k++) {
                    // Every entry whose code equals adInfo.index is covered, not only the first.
                    if (indexItems.get(k).mCode == Integer.parseInt(String.valueOf(adInfo.index))) {
                        // The cover goes on a copy, so the card's own index (the cached weather's)
                        // keeps its title, url and id for the next pass.
                        IndexList.Index own = indexItems.get(k);
                        IndexList.Index covered = new IndexList().new Index();
                        covered.mDescription = own.mDescription;
                        covered.mTitle = own.mTitle;
                        covered.mCode = own.mCode;
                        covered.id = own.id;
                        covered.isAd = own.isAd;
                        covered.type = own.type;
                        covered.mUrl = own.mUrl;
                        covered.mIconUrl = own.mIconUrl;
                        covered.mRecommend = own.mRecommend;
                        covered.mTyphoonNum = own.mTyphoonNum;
                        indexItems.set(k, covered);

                        // Only non-empty ad fields override. Empty ones keep the index's own text
                        // and icon.
                        if (adInfo.description != null && !TextUtils.isEmpty(adInfo.description)) {
                            indexItems.get(k).mDescription = adInfo.description;
                        }
                        if (adInfo.title != null && !TextUtils.isEmpty(adInfo.title)) {
                            indexItems.get(k).mTitle = adInfo.title;
                        }
                        if (adInfo.iconInfo != null && !TextUtils.isEmpty(adInfo.iconInfo.iconUrl)) {
                            indexItems.get(k).mIconUrl = adInfo.iconInfo.iconUrl;
                        }
                        // The id is always replaced, even when no url follows below.
                        indexItems.get(k).id = Long.valueOf(String.valueOf(adInfo.id));
                        // Only entries that already have a url get the click url, the map entry
                        // and the ad flag. An entry with an empty url shows the ad's text but
                        // stays a non-ad.
                        if (indexItems.get(k).mUrl != null && !TextUtils.isEmpty(indexItems.get(k).mUrl)) {
                            indexItems.get(k).mUrl = adInfo.clickUrl;
                            adControlMap.put(indexItems.get(k).id + "", ad);
                            indexItems.get(k).isAd = true;
                        }
                    }
                }
            }
        }
    }

    //计算index数据源的md5，用于判断数据是否变化
    private String buildSignature(List<IndexList.Index> items) {
        // Concatenates toString of the non-null items and hashes the result with Md5Utils. A null,
        // empty or all-null list returns lastSignature, which counts as unchanged.
        StringBuilder builder = new StringBuilder();
        if (items != null && items.size() > 0) {
            for (IndexList.Index item : items) {
                if (item != null) {
                    builder.append(item.toString());
                }
            }
            return builder.length() > 0 ? Md5Utils.md5(builder.toString()) : this.lastSignature;
        } else {
            return this.lastSignature;
        }
    }

    //更新UI
    private void updateLayout() {
        // index组织
        rebuildIndexList();//重编排置换ad广告

        // Up to 4 items use one span, meaning one row. More use two rows: for example, 5 items
        // give span count 2.
        int size = displayItems.size();
        if (size > 0) {
            int visibleSpan = 1;
            if (size <= 4) {
                visibleSpan = 1;
            } else {
                int line = (int) Math.ceil((double) size / 2);
                visibleSpan = 2;
            }
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanCount(visibleSpan);
            // A full refresh is needed because displayItems was rebuilt in place.
            adapter.notifyDataSetChanged();
        }
    }

    public void recordAdExposure() {
        // minIndex and maxIndex are inclusive bounds checked against this card's position.
        boolean isCardShown = getIndex() >= minIndex && getIndex() <= maxIndex;
        if (isCardShown) {
            if (!adShown && null != adList && !adList.isEmpty()) {
                for (CommonAdControl ad : adList) {
                    if (ad != null && ad.getAdInfo() != null) {
                        ad.recordShow();
                    }
                }
                adShown = true;
            }
        } else {
            // Leaving the range clears the flag, so coming back records the impressions again.
            adShown = false;
        }
    }
}
