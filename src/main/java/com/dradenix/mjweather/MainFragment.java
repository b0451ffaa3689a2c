package com.dradenix.mjweather;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeView;
import com.dradenix.base.BaseFragment;
import com.dradenix.forum.ui.MojiFragmentTabHost;
import com.dradenix.imageview.TabImageView;
import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.tab.TabDataCallback;
import com.dradenix.mjad.tab.data.AdBlockingGroup;
import com.dradenix.mjad.tab.db.BlockingDao;
import com.dradenix.mjweather.setting.tools.FloatingClearView;
import com.dradenix.mjweather.weather.WeatherPageFragment;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.novice.guide.NoviceGuideManager;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements MojiFragmentTabHost.OnMJTabChangedListener {

    private MojiFragmentTabHost tabHost;


    public enum TAB_TYPE {

        /**
         * 天气
         */
        WEATHER_TAB("WEATHER_TAB", R.drawable.weather_tab_home_selector, R.string.weather, TabWeatherFragment.class),
        /**
         * 实景
         */
        LIVE_ACTION_TAB("LIVE_ACTION_TAB", R.drawable.weather_tab_live_selector, R.string.live_view, TabLiveActionFragment.class),
        /**
         * 我的
         */
        ME_TAB("ME_TAB", R.drawable.weather_tab_me_selector, R.string.my, com.dradenix.mjweather.tabme.MeTabFragment.class);


        public String mTabID;
        public int mIconResID;
        public Class mFragmentClz;
        public int mTextID;


        private TAB_TYPE(String tabID, int iconResID, int textID, Class clz) {
            this.mTabID = tabID;
            this.mIconResID = iconResID;
            this.mFragmentClz = clz;
            this.mTextID = textID;
        }

        @SuppressWarnings("rawtypes")
        public Class getFragmentClz() {
            if (this == TAB_TYPE.ME_TAB) {
                if (UnitPreferences.getInstance().getLanguage() == ELanguage.CN) {
                    return com.dradenix.mjweather.tabme.MeTabFragment.class;
                } else {
                    return OverseasMeFragment.class;
                }
            }
            return mFragmentClz;
        }
    }

    /**
     * Starts on the tab host's first tab. The select methods must keep it in step with the host.
     */
    private TAB_TYPE currentTab = TAB_TYPE.WEATHER_TAB;

    private List<TabImageView> tabImageViews = new ArrayList<>();
    private List<TextView> tabTextViews = new ArrayList<>();
    private List<Integer> tabIconIds = new ArrayList<>();

    private TabWeatherFragment weatherFragment;
    private com.dradenix.mjweather.tabme.MeTabFragment meFragment ;
    private TabLiveActionFragment liveFragment;


    private AdBlockingGroup tabAdData;
    private ImageView tabImageView;


    private boolean isChineseLanguage = true;
    private OverseasMeFragment meFallbackFragment;
    private FloatingClearView settingOverlay;
    private int savedFirst;
    private int savedSecond;
    private BadgeView messageBadge;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("TmpTest", "onCreateView:MainFragment  onCreateView");
        // Read once per view creation. refreshMeTabAd and onTabChanged pick the ME_TAB fragment
        // type from this flag, not from the current language.
        isChineseLanguage = UnitPreferences.getInstance().getLanguage() == ELanguage.CN;
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        tabImageView = (ImageView) rootView.findViewById(R.id.iv_tab);
        tabHost = (MojiFragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        initTabs();
        RedPointManager.getInstance().register();
        return rootView;
    }

    private void initTabs() {
        tabHost.setup(getContext(), getChildFragmentManager(), R.id.maincontent);

        Class fragmentCls;
        // Enum order fixes the tab indices: WEATHER_TAB is 0, LIVE_ACTION_TAB is 1 and ME_TAB is
        // 2. selectWeatherTab, selectLiveTab, selectMeTab and getCurrentTabIndex rely on these
        // numbers, so reordering the constants moves them.
        for (final TAB_TYPE tabType : TAB_TYPE.values()) {
            final View tabView = createTabView(tabType.mIconResID, tabType.mTextID);
            // 记录tab的高度
            tabView.post(new Runnable() {
                @Override
                public void run() {
                    int tabHeight = tabView.getMeasuredHeight();
                    DefaultPrefer defaultPrefer = new DefaultPrefer();
                    defaultPrefer.setTabHeight(tabHeight);
                    Log.i("====", "tabHeight " + tabHeight + " stored in DefaultPrefer");
                }
            });
            TabHost.TabSpec spec = tabHost.newTabSpec(tabType.mTabID).setIndicator(tabView);
            // The ME_TAB fragment class is chosen from the language once, at setup. onTabChanged
            // casts by isChineseLanguage, so both must read the same language setting.
            fragmentCls = tabType.getFragmentClz();
            tabHost.addTab(spec, fragmentCls, null);

            if (tabType == TAB_TYPE.WEATHER_TAB) {
                tabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        NoviceGuideManager.getInstance().dismissGuide();
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // A touch on the weather tab while it is already current forces an
                            // update. A touch from another tab asks for a normal update. Returning
                            // false leaves the touch to the tab host, so the tab still switches.
                            updateWeather(tabHost.getCurrentTabTag().equals(TAB_TYPE.WEATHER_TAB.mTabID));
                        }

                        return false;
                    }
                });
            }
        }
        loadTabAd();
        RedPointManager.getInstance().requestRedPoints();
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnMJTabChangedListener(this);
    }

    public int getCurrentTabIndex() {
        // Before the view is created this reports index 2, the ME_TAB position.
        return tabHost != null ? tabHost.getCurrentTab() : 2;
    }

    private View createTabView(int iconID, int textID) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_tab, null);
        TabImageView tabImageView = (TabImageView) tabView.findViewById(R.id.main_tab_iv);
        TextView textView = (TextView) tabView.findViewById(R.id.main_tab_tv);
        textView.setText(textID);
        View container = tabView.findViewById(R.id.tab_container);
        // The three lists grow together, one entry per tab in enum order, so index i in each
        // refers to the same tab. loadTabAds receives them as parallel lists.
        tabImageViews.add(tabImageView);
        tabTextViews.add(textView);
        tabIconIds.add(iconID);
        tabImageView.setImageResource(iconID);
        // The tab is recognised by its icon, so only the ME_TAB view gets the message badge.
        if (iconID == R.drawable.weather_tab_me_selector) {
            messageBadge = new BadgeView(getContext()).setPosition(2).attachTo(container);
            messageBadge.bindType(BadgeEvent.TYPE.MESSAGE_NUM_MY);
        }
        return tabView;
    }


    /**
     * tab 回调接口
     */
    @Override
    public void onTabChanged(String tabId, Fragment fragment) {
        boolean isSettingTab = false;
        System.out.println(tabId);
        // Looked up by tag on every change, so a recreated weather fragment is picked up.
        weatherFragment = (TabWeatherFragment) this.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        if (weatherFragment != null) {
            weatherFragment.onMainTabChanged();
        }
        WeatherBGPrefer weatherBGPrefer = new WeatherBGPrefer();
        // valueOf works only because every mTabID equals its constant's name. A tab id that is not
        // a constant name throws IllegalArgumentException.
        switch (TAB_TYPE.valueOf(tabId)) {
            case WEATHER_TAB:
                NoviceGuideManager.getInstance().dismissGuide();
                currentTab = TAB_TYPE.WEATHER_TAB;
                RedPointManager.getInstance().requestRedPoints();
                if (weatherFragment != null) {
                    weatherFragment.onTabSelected();
                    WeatherPageFragment weatherPageFragment = weatherFragment.getCurrentPageFragment();
                    if (weatherPageFragment != null) {
                        weatherPageFragment.setCardsVisible(false);
                        weatherPageFragment.restartAnimations();
                    }
                }


                weatherBGPrefer.setTabWeather(true);
                if (liveFragment != null) {
                    liveFragment.setFragmentVisible(false);
                }
                break;
            case LIVE_ACTION_TAB:
                NoviceGuideManager.getInstance().dismissGuide();
                currentTab = TAB_TYPE.LIVE_ACTION_TAB;
                weatherBGPrefer.setTabWeather(false);
                AvatarWindowManager.getInstance().clearAll();
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_TAB_CLICK);
                if (liveFragment == null) {
                    liveFragment = (TabLiveActionFragment) this.getChildFragmentManager().findFragmentByTag(TAB_TYPE.LIVE_ACTION_TAB.mTabID);
                }

                // The child manager may not yet return the fragment by tag right after it is
                // added. The fragment passed with the callback is used then.
                if (liveFragment == null && fragment != null && fragment instanceof TabLiveActionFragment) {
                    liveFragment = (TabLiveActionFragment) fragment;
                }
                refreshLiveTabAd();
                break;
            case ME_TAB:
                isSettingTab = true;
                NoviceGuideManager.getInstance().dismissGuide();
                currentTab = TAB_TYPE.ME_TAB;
                weatherBGPrefer.setTabWeather(false);
                AvatarWindowManager.getInstance().clearAll();


                if (messageBadge != null) {
                    EventManager.getInstance().logEvent(EVENT_TAG.ME_CLICK, messageBadge.isShown() ? "1" : "2");
                }
                if (liveFragment != null) {
                    liveFragment.setFragmentVisible(false);
                }
                if (isChineseLanguage) {
                    if (meFragment == null) {
                        meFragment = (com.dradenix.mjweather.tabme.MeTabFragment) this.getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
                    }
                    if (meFragment != null) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // refreshData gets false when the background was pressed. The flag is
                        // cleared here, so it affects only one refresh. The host activity must be
                        // a MainActivity or the cast throws.
                        meFragment.refreshData(!mainActivity.isPressedBG());
                        mainActivity.setPressedBG(false);
                    }

                    // Only used if the tag lookup above found nothing, so refreshData was skipped
                    // for this change. refreshMeTabAd below still runs with it.
                    if (meFragment == null && fragment != null && fragment instanceof com.dradenix.mjweather.tabme.MeTabFragment) {
                        meFragment = (com.dradenix.mjweather.tabme.MeTabFragment) fragment;
                    }
                } else {
                    if (meFallbackFragment == null) {
                        meFallbackFragment = (OverseasMeFragment) this.getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
                    }
                    if (meFallbackFragment != null) {
                        meFallbackFragment.refreshAd();
                    }
                    if (meFallbackFragment == null && fragment != null && fragment instanceof OverseasMeFragment) {
                        meFallbackFragment = (OverseasMeFragment) fragment;
                    }
                }
                refreshMeTabAd();
                break;
        }
        // The overlay belongs to ME_TAB only. Every other tab hides it and keeps its last
        // position.
        if (isSettingTab) {
            showSettingPanel();
        } else {
            hideSettingPanel();
        }
    }


    private void refreshMeTabAd() {
        if (isChineseLanguage ? meFragment != null : meFallbackFragment != null) {

            // The fragment is known but not yet attached, so the refresh is reposted to the
            // message queue. It repeats until getContext() is non-null, and the ads are shown
            // then.
            if (isChineseLanguage ? meFragment.getContext() == null : meFallbackFragment.getContext() == null) {
                tabImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshMeTabAd();
                    }
                });
            } else {
                if (isChineseLanguage) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    meFragment.refreshData(!mainActivity.isPressedBG());
                    mainActivity.setPressedBG(false);
                } else {
                    meFallbackFragment.refreshAd();
                }
                // The click is recorded only while the ad icon is shown on the tab.
                if (tabAdData != null && tabAdData.meTabAd != null) {
                    if (tabAdData.meTabAd.tabIconShow) {
                        tabAdData.meTabAd.mBlockingTabControl.recordClick();
                    }
                }
                if (isChineseLanguage) {
                    if (tabAdData != null && tabAdData.meTabAd != null) {
                        // When BlockingDao matches this ad id, the icon ad is shown instead of the
                        // blocking ad.
                        boolean isDuplicate = new BlockingDao(getContext()).isMe(tabAdData.meTabAd.adId);
                        if (!isDuplicate && tabAdData.meTabAd.isDrawableReady()) { // 排除重复
                            // 如果当前水滴图广告已就绪
                            meFragment.showBlockingAd(tabAdData.meTabAd);
                        } else {
                            meFragment.showIconAd(tabAdData.meTabAd);
                        }
                    }
                } else {
                    if (tabAdData != null && tabAdData.meTabAd != null) {
                        boolean isDuplicate = new BlockingDao(getContext()).isMe(tabAdData.meTabAd.adId);
                        if (!isDuplicate && tabAdData.meTabAd.isDrawableReady()) { // 排除重复
                            // 如果当前水滴图广告已就绪
                            meFallbackFragment.showBlockingAd(tabAdData.meTabAd);
                        }
                    }
                }
            }
        }
    }


    private void refreshLiveTabAd() {
        if (liveFragment != null) {
            if (liveFragment.getContext() == null) {
                tabImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLiveTabAd();
                    }
                });
            } else {

                liveFragment.setFragmentVisible(true);
                if (tabAdData != null && tabAdData.liveTabAd != null && tabAdData.liveTabAd.tabIconShow) {
                    tabAdData.liveTabAd.mBlockingTabControl.recordClick();
                }
                if (tabAdData != null && tabAdData.liveTabAd != null) {
                    BlockingDao blockingDao = new BlockingDao(getContext());
                    // Only the icon path and the no-ad path play the show animation. The blocking
                    // ad path does not.
                    if (tabAdData.liveTabAd.isDrawableReady() && !blockingDao.isLiveView(tabAdData.liveTabAd.adId)) {
                        // 如果当前水滴图广告已就绪
                        liveFragment.showAdBlocking(tabAdData.liveTabAd);
                    } else {
                        liveFragment.showBlockingIcon(tabAdData.liveTabAd);
                        // 播放切换动画
                        liveFragment.playShowAnimation();
                    }
                } else {
                    // 播放切换动画
                    liveFragment.playShowAnimation();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Tab ads reload only after more than 15 minutes (900000 ms) between pause and resume.
        // uptimeMillis does not count deep sleep. lastPauseTime is 0 until the first pause, so the
        // first resume does not repeat the load done in initTabs.
        if (lastPauseTime != 0 && SystemClock.uptimeMillis() - lastPauseTime > 15 * 60_000L) {
            loadTabAd();
        }
    }


    private long lastPauseTime;

    @Override
    public void onPause() {
        super.onPause();
        lastPauseTime = SystemClock.uptimeMillis();
    }


    private void updateWeather(boolean forceUpdate) {

        if (weatherFragment == null) {
            weatherFragment = (TabWeatherFragment) this.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        }
        if (weatherFragment != null) {
            weatherFragment.updateWeather(forceUpdate, WeatherUpdater.UPDATE_TYPE.WEATHER_TAB);
        }
    }

    public void updateCurCity() {
        if (weatherFragment == null) {
            weatherFragment = (TabWeatherFragment) this.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        }
        if (weatherFragment != null) {
            weatherFragment.scheduleRefresh();
            Logger.debug("MainFragment", "updateCurCity: ************");
        }
    }


    public void selectMeTab() {
        tabHost.setCurrentTab(2);
        currentTab = TAB_TYPE.ME_TAB;
    }

    public void selectLiveTab() {
        tabHost.setCurrentTab(1);
        currentTab = TAB_TYPE.LIVE_ACTION_TAB;
    }

    public void selectWeatherTab() {
        // Already on the weather tab, so the host is not switched again. The city view is still
        // refreshed below.
        if (currentTab != TAB_TYPE.WEATHER_TAB) {
            tabHost.setCurrentTab(0);
            currentTab = TAB_TYPE.WEATHER_TAB;
        }
        if (weatherFragment == null) {
            weatherFragment = (TabWeatherFragment) this.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        }
        if (weatherFragment == null) {
            Logger.debug("TestNull", " mTabWeatherFragment.setCurrentWeatherPage()---------------------");
        } else {
            weatherFragment.refreshCurrentCityView();
        }
    }

    private void loadTabAd() {
        AdRequestManager manager = new AdRequestManager(getContext());
        manager.loadTabAds(tabImageViews, tabTextViews, tabIconIds, tabImageView, new TabDataCallback() {
            @Override
            public void onTabDataLoaded(AdBlockingGroup response) {
                // Replaced on every load. Until the first result arrives, tabAdData is null and
                // every ad branch is skipped.
                tabAdData = response;
            }
        });
    }

    public void refreshCurrentTab() {
        if (currentTab != null) {
            switch (currentTab) {
                case WEATHER_TAB:
                    if (weatherFragment != null) {
                        weatherFragment.refreshOnReturn();
                    }
                    break;
                case ME_TAB:
                    if (isChineseLanguage) {
                        if (meFragment == null) {
                            meFragment = (com.dradenix.mjweather.tabme.MeTabFragment) this.getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
                        }
                        if (meFragment != null) {
                            meFragment.refreshData(false);
                        }
                    } else {
                        if (meFallbackFragment != null) {
                            meFallbackFragment.refreshAd();
                        }
                    }
                    break;
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RedPointManager.getInstance().unregister();
    }


    private void showSettingPanel() {
        if ("zte".equalsIgnoreCase("alpha") && DeviceUtil.isOverlaySupported() && settingOverlay == null) {
            settingOverlay = new FloatingClearView(getActivity());
            settingOverlay.show(savedFirst, savedSecond);
        }
    }

    private void hideSettingPanel() {
        if (settingOverlay != null) {
            // Saved so the next showSettingPanel reopens the overlay where it was left.
            savedFirst = settingOverlay.getX();
            savedSecond = settingOverlay.getY();
            settingOverlay.hide();
            settingOverlay = null;
        }
    }
}
