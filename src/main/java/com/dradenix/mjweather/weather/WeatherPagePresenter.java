/*
 * Shows the weather page for one city, whose id comes from the fragment arguments. While the page
 * is resumed it watches that city's weather URI. Changes are debounced through WeatherHandler, and
 * each one rebuilds a fixed card list from WeatherCache and passes it to the view. Refreshes go
 * through refreshWeather, which checks location permission for the location city before asking
 * WeatherUpdater. Update results set cityState, which is posted as a StateEvent when the city is
 * the current area and goes back to NORMAL three seconds after SUCCESS. EventBus subscriptions
 * last from onCreate to onDestroy, and onCreate also starts an account data migration guarded by a
 * preference flag.
 */
package com.dradenix.mjweather.weather;

import android.Manifest;
import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.data.CityRemoveEvent;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.domain.api.ExtraApi;
import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.error.MJNetworkException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.parse.EmptyAdListCallback;
import com.dradenix.mjad.common.parse.ThirdPartyAdLoader;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.location.LocationSelector;
import com.dradenix.mjweather.me.UserHelper;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.entity.IndexCard;
import com.dradenix.mjweather.weather.entity.IndexWeatherAdCard;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.entity.TwoDaysCard;
import com.dradenix.mjweather.weather.state.StateEvent;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.account.session.upgrade.AccountUpgradeHelper;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.novice.data.NoviceConfig;
import com.dradenix.novice.guide.GuideStep;
import com.dradenix.novice.guide.NoviceGuideManager;
import com.dradenix.novice.guide.NOVICEGUIDETYPE;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.CityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.event.FragmentRemovedEvent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 首页Tab 加载天气
 *  cityId： 所在 城市id
 *
 */
public class WeatherPagePresenter extends BasePresenter {
    /**
     * Both fine and coarse location; refreshWeather needs every entry granted before it refreshes
     * the location city.
     */
    public static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * A new observer is created on each onResume and unregistered on onPause, so only the most
     * recent one is registered.
     */
    private WeatherObserver observer;
    /**
     * Set only by applyArguments and defaults to 0. It is the key for WeatherCache, the observed
     * URI and update requests; -99 is the value this class gives the location city.
     */
    private int cityId;
    private WeatherHandler handler;
    private TabWeatherFragment weatherFragment;
    private CITY_STATE cityState = CITY_STATE.NORMAL;
    /**
     * Set when a user-triggered refresh of the location city lacks permission; the next
     * FragmentRemovedEvent clears it and asks the view to handle the permission.
     */
    private boolean pendingRefresh;
    /**
     * Starts true and is cleared by the first loadBottomAd, so each presenter requests the bottom
     * ad at most once, whether or not the request succeeds.
     */
    private boolean adRequested = true;
    /**
     * Cached by getMainFragment, which only searches the fragment manager while this is null.
     */
    private MainFragment mainFragment;

    public WeatherPagePresenter(WeatherView fragment) {
        super(fragment);
    }

    @Override
    protected HttpRequestBase createApi() {
        return newApi();
    }

    protected ExtraApi newApi()
    {
        return new ExtraApi();
    }

    /**
     * Reads the AreaInfo stored under "data". A null bundle or a missing area leaves cityId
     * unchanged. This must run before onResume, because registerObserver builds its URI from
     * cityId at that moment.
     */
    public void applyArguments(Bundle args) {
        AreaInfo mArea = getAreaInfo(args);
        if (mArea != null) {
            cityId = mArea.cityId;
            Logger.debug("TestCityIdAdded", " cityId = " + cityId);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("WeatherPagePresenter", "onCreate");
        // Created before EventBus registration because event handlers call setCityState, which
        // posts to this handler.
        handler = new WeatherHandler(this);
        EventBus.getDefault().register(WeatherPagePresenter.this);
        upgradeV5Account();
    }

    /**
     * 升级 5.0 的账号 到 6.0  数据库的存储方式
     */
    private void upgradeV5Account() {
        final DefaultPrefer prefer = new DefaultPrefer();
        // Migrates only while the success flag is unset and the helper reports a version 5 to 6
        // upgrade, so a failed attempt is retried on the next onCreate.
        if (!prefer.isUpgradeUserDbSuccess() && AccountUpgradeHelper.isV5ToV6Version(getContext())) {
            Logger.info("+++++++++++++++++++++", "manager.isV5ToV6Version");
            UserApi userApi = new UserApi();
            try {
                // Request failures are ignored and leave the flag false. An MJException thrown
                // while issuing the request goes to handleError instead.
                userApi.getSnsUserInfo(1, "", new HttpCallback<UserInfoEntity>() {
                    @Override
                    protected void onSuccess(UserInfoEntity obj) {
                        handleUserInfo(obj);
                    }

                    @Override
                    protected void onFailure(int errCode, MJException reason) {

                    }

                    /**
                     * 处理返回的用户信息
                     *
                     * @param userInfoEntity
                     */
                    protected void handleUserInfo(UserInfoEntity userInfoEntity) {
                        final UserInfo userInfo = UserHelper.buildUserInfo(userInfoEntity);
                        final UserInfoManager userInfoManager = UserInfoManager.getInstance(MJApplication.sContext);
                        // Deletes the old record by snsId on a background thread. Only if the
                        // delete returns true does onPostExecute insert the rebuilt record and set
                        // the flag; a false result leaves nothing inserted.
                        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                if (aBoolean) {
                                    // 如果删除成功 则插入到新数据库中
                                    userInfoManager.insertUserInfo(userInfo);
                                    prefer.setUpgradeUserDbSuccess(true);
                                    Logger.error("WeatherPagePresenter", "升级用户信息成功 " + userInfo.toString());
                                }
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                return userInfoManager.deleteUserInfo(userInfo.snsId);
                            }
                        }.execute(ThreadType.NORMAL_THREAD);
                    }
                });
            } catch (MJException e) {
                handleError(e);
            }
        } else {
            Logger.info("+++++++++++++++++++++", "manager.is not V5ToV6Version");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("WeatherPagePresenter", "onDestroy");
        EventBus.getDefault().unregister(WeatherPagePresenter.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver();
    }

    @Override
    public void onPause() {
        // Stops the content observer, so no reloads are triggered while the page is paused.
        unregisterObserver();
    }

    private void registerObserver() {

        // The handler passed here receives onChange calls. With notifyForDescendants set to true,
        // changes to sub-URIs of the city URI also count.
        observer = new WeatherObserver(handler);
        MJApplication.sContext.getContentResolver().registerContentObserver(
                WeatherDataProvider.buildCityWeatherUri(getContext().getPackageName(), cityId),
                true, observer);
        Logger.debug("WeatherPagePresenter", "registerObserver in Main");
    }


    private void unregisterObserver() {
        MJApplication.sContext.getContentResolver().unregisterContentObserver(observer);
        Logger.debug("WeatherPagePresenter", "unregisterObserver in Main");
    }

    public CITY_STATE getCityState() {
        return cityState;
    }

    /**
     * Only events for this cityId change the state and start an area update from cached weather.
     * Cards are made visible only when the city is also the current area, the state is SUCCESS and
     * the view is a WeatherPageFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarStateEvent(CityStateEvent event) {
        Logger.debug("tonglei", "updateTitleBarStateEvent: " + event.cityId + ", mCurrentCityId = " + cityId + ",stete=" + event.state.name());

        if (event.cityId == cityId) {
            setCityState(event.state);
            AreaManager.startAreaUpdateTask(WeatherCache.getInstance().getWeather(cityId), null, getContext().getApplicationContext());
        }

        if ((event.cityId == cityId && event.cityId == new ProcessPrefer().getCurrentAreaId()) && event.state == CITY_STATE.SUCCESS) {
            if (view != null && view instanceof WeatherPageFragment) {
                WeatherPageFragment fragment = (WeatherPageFragment) view;
                fragment.setCardsVisible(true);
            }
        }
    }

    /**
     * A StateEvent is posted only when this city is the current area. On SUCCESS, any pending
     * message 1000 is removed and a new one is sent after 3000 ms. Repeated successes therefore
     * push the reset back, and the later NORMAL state posts again.
     */
    public void setCityState(CITY_STATE cityState) {
        this.cityState = cityState;
        Logger.debug("tonglei", "setCityState: " + cityState + ", mCurrentCityId = " + cityId + ", " + new ProcessPrefer().getCurrentAreaId());
        if (cityId == new ProcessPrefer().getCurrentAreaId()) {
            EventBus.getDefault().post(new
                    StateEvent(cityId));
        }

        if (this.cityState == CITY_STATE.SUCCESS) {
            //三秒后设置为正常状态
            handler.removeMessages(1000);
            handler.sendMessageDelayed(handler.obtainMessage(1000), 3000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(FragmentRemovedEvent event) {
        if (pendingRefresh) {
            pendingRefresh = false;
            ((WeatherView) view).handleLocationPermission();
        }
    }

    /**
     * Non-location cities refresh directly. For the location city without permission, a refresh
     * with fromUser false asks the view to handle permission at once, while one with fromUser true
     * is deferred until a FragmentRemovedEvent.
     */
    public void refreshWeather(boolean fromUser, WeatherUpdater.UPDATE_TYPE type) {
        if (AreaManager.isLocationCityId(cityId)) {
            if (PermissionUtil.hasPermissions(MJApplication.sContext, locationPermissions)) {
                doRefreshWeather(type);
            } else {
                if (!fromUser) {
                    ((WeatherView) view).handleLocationPermission();
                } else {
                    pendingRefresh = true;
                }
            }
        } else {
            doRefreshWeather(type);
        }
    }

    public AreaInfo getAreaInfo(Bundle args) {
        return args == null ? null : (AreaInfo) args.get("data");
    }

    public int getCityId() {
        return cityId;
    }

    /**
     * 加载天气卡片
     */
    public void loadWeatherCards() {
        // Does nothing if the cache has no weather for cityId. Otherwise it builds six cards in a
        // fixed order (501 main, 502 two days, 503 forecast, 508 ad slot, 504 index, 509 ad slot),
        // then posts state, starts background work, schedules the notification and loads the
        // bottom ad.
        final List<BaseCard> cardList = new ArrayList<>();
        Weather weather = WeatherCache.getInstance().getWeather(cityId);
        if (weather == null) {
            return;
        }
        // This local variable shadows the field: it is -99 for location weather and otherwise the
        // detail's city id. Later code reaches the field through this.cityId.
        int cityId;
        if (weather.isLocation()) {
            cityId = -99;
        } else {
            cityId = (int) weather.mDetail.mCityId;
        }
        if (view != null) {

            MainWeatherCard mainWeatherCard = new MainWeatherCard(weather.mDetail, weather.isLocation());
            mainWeatherCard.mCityId = cityId;
            mainWeatherCard.card_type = 501;
            mainWeatherCard.mShowSearch = weather.mShowSearch;
            cardList.add(mainWeatherCard);

            TwoDaysCard twoDaysCard = new TwoDaysCard();
            twoDaysCard.cityId = cityId;
            twoDaysCard.card_type = 502;
            twoDaysCard.mForecastDayList = new ArrayList<>();
            // Regular forecast days come first, followed by the extra days, in one new list.
            twoDaysCard.mForecastDayList.addAll(weather.mDetail.mForecastDayList.mForecastDay);
            twoDaysCard.mForecastDayList.addAll(weather.mDetail.mForecastDayExtraList.mForecastDay);
            twoDaysCard.timeZone = weather.mDetail.getTimeZone();
            cardList.add(twoDaysCard);

            ForecastDaysCard forecastDaysCard = new ForecastDaysCard();
            forecastDaysCard.card_type = 503;
            forecastDaysCard.cityId = cityId;
            forecastDaysCard.forecastDayList = new ForecastDayList();
            forecastDaysCard.forecastDayList.mUpdatetime = weather.mDetail.mForecastDayList.mUpdatetime;
            // The update time and empty flag are copied into a new list object. addAll copies
            // element references, so the day entries are still the cached ones.
            forecastDaysCard.forecastDayList.setEmpty(weather.mDetail.mForecastDayList.isEmpty());
            forecastDaysCard.forecastDayList.mForecastDay.addAll(weather.mDetail.mForecastDayList.mForecastDay);
            forecastDaysCard.forecastDayList.mForecastDay.addAll(weather.mDetail.mForecastDayExtraList.mForecastDay);
            forecastDaysCard.forecastHourList = new ForecastHourList();
            forecastDaysCard.forecastHourList.mUpdatetime = weather.mDetail.mForecastHourList.mUpdatetime;
            forecastDaysCard.forecastHourList.setEmpty(weather.mDetail.mForecastHourList.isEmpty());
            forecastDaysCard.forecastHourList.mForecastHour.addAll(weather.mDetail.mForecastHourList.mForecastHour);
            // 找不到今天时取第 1 项
            int rangeShowPosition = 1;
            // Picks the first day whose predict date falls on today in the city's time zone. If
            // none matches, rangeShowPosition stays 1.
            for (int i = 0; i < forecastDaysCard.forecastDayList.mForecastDay.size(); i++) {
                com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay forecastDay = forecastDaysCard.forecastDayList.mForecastDay.get(i);
                if (isSameDay(new Date(forecastDay.mPredictDate), weather.mDetail.getTimeZone())) {
                    rangeShowPosition = i;
                    break;
                }
            }
            long sunRise;
            long sunSet;
            // The chosen day's sunrise and sunset are used only when it is not the last entry;
            // otherwise the current condition's values apply. With 2 days and no match, 1 < 1 is
            // false, so it falls back. With 0 days, 1 < -1 is false, which avoids reading an empty
            // list.
            if (rangeShowPosition < forecastDaysCard.forecastDayList.mForecastDay.size() - 1) {
                sunRise = forecastDaysCard.forecastDayList.mForecastDay.get(rangeShowPosition).mSunRise;
                sunSet = forecastDaysCard.forecastDayList.mForecastDay.get(rangeShowPosition).mSunSet;
            } else {
                sunRise = weather.mDetail.mCondition.mSunRise;
                sunSet = weather.mDetail.mCondition.mSunSet;
            }
            forecastDaysCard.sunRise = sunRise;
            forecastDaysCard.sunSet = sunSet;
            forecastDaysCard.timeZone = weather.mDetail.getTimeZone();
            cardList.add(forecastDaysCard);

            IndexWeatherAdCard indexWeatherAdCard = new IndexWeatherAdCard();
            indexWeatherAdCard.card_type = 508;
            cardList.add(indexWeatherAdCard);

            // Rewrites index URLs in the cached weather object before the list is attached to the
            // card. A URL already expanded no longer begins with $, so it is left alone on later
            // loads.
            resolveIndexUrls(weather);
            IndexCard indexCard = new IndexCard();
            indexCard.card_type = 504;
            indexCard.indexList = weather.mDetail.mIndexList;
            cardList.add(indexCard);

            IndexWeatherAdCard adCard = new IndexWeatherAdCard();
            adCard.card_type = 509;
            cardList.add(adCard);

            //更新Ui
            //通知城市逇天气状态改变
            ((WeatherView) view).setCards(cardList);
            if (weather.isLocation()) {
                EventBus.getDefault().post(new
                        StateEvent(this.cityId));
            }
            // Runs off the UI thread and reads the cache again. For location weather it builds an
            // AreaInfo with id -99, the city and street names, and the current millisecond time as
            // a string, then starts the area update.
            ThreadScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    Weather weather = WeatherCache.getInstance().getWeather(WeatherPagePresenter.this.cityId);
                    if (weather.isLocation()) {
                        AreaInfo info = new AreaInfo();
                        info.cityId = -99;
                        info.cityName = weather.mDetail.mCityName;
                        info.streetName = weather.mDetail.mStreetName;
                        info.timestamp = "" + System.currentTimeMillis();
                        info.isLocation = true;
                        AreaManager.startAreaUpdateTask(weather, info, getContext().getApplicationContext());
                    }
                }
            }, ThreadType.NORMAL_THREAD, ThreadPriority.REAL_TIME);
            // Message 1001 fires after 2000 ms and starts the notification service if the weather
            // switch is on.
            handler.sendEmptyMessageDelayed(1001, 2000);
            loadBottomAd();
        } else {
            Logger.error("WeatherPagePresenter", "mView is null");
        }
    }

    /**
     * 加载底部广告
     */
    private void loadBottomAd() {
        // Runs only while adRequested is true and the record allows the front-page bottom
        // position. A non-empty result adds one extra 509 card carrying the ads; errors and empty
        // results add nothing.
        if (!adRequested) {
            return;
        }
        adRequested = false;
        if (AdDisplayRecord.shouldShowPosition(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM)) {
            ThirdPartyAdLoader loader = new ThirdPartyAdLoader(getContext(), AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM);
            loader.loadAds(new EmptyAdListCallback() {
                @Override
                public void onSuccess(List<AdCommon> adCommons, String clientInfo) {
                    if (view != null && adCommons != null && !adCommons.isEmpty()) {
                        IndexWeatherAdCard adCard = new IndexWeatherAdCard();
                        adCard.card_type = 509;
                        adCard.adCommons = adCommons;
                        ((WeatherView) view).addCard(adCard);
                    }
                }

                @Override
                public void onError(ERROR_CODE error, String clientInfo) {
                }
            });
        }
    }

    @Subscribe
    public void onLoginSuccess(BusEvents.StateEvent loginSuccessEvent) {

    }

    /**
     * Rebuilds the cards from the cache only; no network request is made.
     */
    public void reloadWeather() {
        loadWeatherCards();
    }

    /**
     * 更新新手引导
     */
    public void updateNoviceGuide() {
        // Acts only when the main fragment's current tab index is 0. With at most one city it
        // queues ADD_CITY, but only if NoviceConfig.guideShown is true. With exactly two cities it
        // queues SWITCH_WEATHER, and with more than two it queues nothing.
        long time = System.currentTimeMillis();
        MJActivity activity = (MJActivity) getContext();
        mainFragment = getMainFragment(activity);
        if (mainFragment != null && mainFragment.getCurrentTabIndex() == 0) {
            List<AreaInfo> list = AreaManager.getAllAreas(AppContext.getContext());
            if (list == null || activity == null) {
                return;
            }
            TabWeatherFragment weatherFragment = getWeatherFragment(activity);
            if (weatherFragment == null) {
                return;
            }
            int cityCount = list.size();

            NoviceGuideManager noviceGuideManager = NoviceGuideManager.getInstance();
            noviceGuideManager.attachFragment(weatherFragment, activity.getLayoutInflater());
            if (cityCount <= 1) {
                if (NoviceConfig.guideShown) {
                    noviceGuideManager.enqueue(
                            new GuideStep(NOVICEGUIDETYPE.ADD_CITY, false, 8000));
                }
            } else if (cityCount == 2) {
                noviceGuideManager.enqueue(new GuideStep(NOVICEGUIDETYPE.SWITCH_WEATHER,
                        true, 8000));
            }
            Logger.debug("chao", "updateWeather:" + (System.currentTimeMillis() - time) + ":" + cityCount);

        }
    }

    /**
     * The weather fragment is found through the main fragment's child fragment manager by the
     * weather tab id. If it is not found, the field stays null and the lookup is repeated on the
     * next call.
     */
    public TabWeatherFragment getWeatherFragment(Activity activity) {
        if (weatherFragment == null) {
            MainFragment mMainFragment = getMainFragment(activity);
            if (mMainFragment != null) {
                weatherFragment = (TabWeatherFragment) mMainFragment.getChildFragmentManager().findFragmentByTag(MainFragment.TAB_TYPE.WEATHER_TAB.mTabID);
            }
        }
        return weatherFragment;
    }

    /**
     * Casts the activity to MainActivity and looks up the tag "main_fragment". A null activity
     * leaves the cache null.
     */
    public MainFragment getMainFragment(Activity activity) {
        if (mainFragment == null) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity != null) {
                mainFragment = (MainFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("main_fragment");
            }
        }
        return mainFragment;
    }

    /**
     * 刷新天气
     *
     * @param update_type
     */
    private void doRefreshWeather(WeatherUpdater.UPDATE_TYPE update_type) {
        // When online, loading is shown only if the view has no data yet. When update_type is null
        // and the weather fragment has a pending city change, the flag is consumed and START_APP
        // is used instead.
        try {
            if (DeviceUtil.isNetworkConnected()) {
                if (view == null) {
                    Logger.error("WeatherPagePresenter", "mView is null ");
                    return;
                }
                if (!((WeatherView) view).hasWeatherData()) {
                    ((WeatherView) view).showLoading(AppContext.getContext().getString(R.string.loading));
                }
                if (update_type == null && view != null) {
                    weatherFragment = getWeatherFragment(((WeatherPageFragment) view).getActivity());
                    if (weatherFragment != null) {
                        if (weatherFragment.hasPendingCityChange) {
                            weatherFragment.hasPendingCityChange = false;
                            update_type = WeatherUpdater.UPDATE_TYPE.START_APP;
                        }
                    }
                }
                WeatherUpdater updater = new WeatherUpdater();
                Logger.debug("doRefreshWeatherData", " mCurrentCityId = " + cityId);

                //加载新数据
                updater.updateCityWithType(cityId, new UpdateCallback() {
                    @Override
                    public void onWeatherLoaded(int key, Weather weather) {
                        Logger.debug("doRefreshWeatherData", " onSuccess = " + key);
                        ((WeatherView) view).showContent();
                        if (getContext() != null) {
                            AreaManager.startAreaUpdateTask(weather, null, getContext().getApplicationContext());
                        }
                    }

                    @Override
                    public void onStatusChanged(int key, UpdateResult result) {
                        Logger.debug("doRefreshWeatherData", " onFailure = " + key);
                        ((WeatherView) view).showContent();
                        switch (result.status) {
                            case 7:
                                setCityState(CITY_STATE.PERMISSION_FAIL);
                                handlePermissionFail();
                                break;
                            case 2:
                                setCityState(CITY_STATE.LOCATION_FAIL);
                                break;
                        }
                    }

                }, update_type);
            } else {
                //网络断开了
                setCityState(CITY_STATE.NO_NET);
                // With no data shown, the loading view is dismissed first, and the network error
                // with code 1001 is reported only in the dismiss callback.
                if (!((WeatherView) view).hasWeatherData()) {

                    ((WeatherView) view).hideLoading(new LoadingDismissListener() {
                        @Override
                        public void onDismiss() {
                            Logger.info("======", "网络未连接");
                            MJNetworkException e = new MJNetworkException("net is offline");
                            ((WeatherView) view).dealRequestError(1001, e);
                        }
                    });
                }
            }
        } catch (Exception e) {
            //FC异常没处理
            e.toString();
        }
    }

    private void handlePermissionFail() {
        if (view != null) {
            ((WeatherView) view).showNoLocationPermissionDialog();
        }
    }

    /**
     * Acts only when this presenter holds the location city id -99. It runs after every debounced
     * content change.
     */
    private void removeLocationCity() {
        if (cityId == -99) {
            LocationSelector localtionSelector = new LocationSelector();
            localtionSelector.toggleGps(cityId);
        }
    }

    /**
     * Returns false if either argument is null. Otherwise it compares year, month and day of month
     * for now and for date, both in timeZone. For example, a time of 23:30 UTC counts as the next
     * day in a UTC+8 zone.
     */
    private boolean isSameDay(Date date, TimeZone timeZone) {
        if (date == null || timeZone == null) {
            return false;
        }
        Calendar nowDayCalendar = Calendar.getInstance(timeZone);
        Calendar anotherDayCalendar = Calendar.getInstance(timeZone);
        nowDayCalendar.setTime(new Date());
        anotherDayCalendar.setTime(date);
        return nowDayCalendar.get(Calendar.YEAR) == anotherDayCalendar.get(Calendar.YEAR) &&
                nowDayCalendar.get(Calendar.MONTH) == anotherDayCalendar.get(Calendar.MONTH) &&
                nowDayCalendar.get(Calendar.DAY_OF_MONTH) == anotherDayCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A null index list is skipped, and null or empty URLs are kept. Each other icon URL and link
     * is replaced in place with its resolved form.
     */
    private void resolveIndexUrls(Weather weather) {
        if (weather.mDetail.mIndexList != null) {
            for (IndexList.Index index : weather.mDetail.mIndexList.mIndex) {
                String iconUrl = index.mIconUrl;
                if (iconUrl != null && !iconUrl.equals("")) {
                    index.mIconUrl = resolveUrl(weather, iconUrl);
                }
                String url = index.mUrl;
                if (url != null && !url.equals("")) {
                    index.mUrl = resolveUrl(weather, url);
                }
            }
        }
    }

    /**
     * A URL of the form $n/path becomes mDomain entry n followed by /path; for example,
     * $2/icon/a.png with entry 2 equal to D gives D/icon/a.png. A missing slash or a non-numeric
     * index throws inside the try, and the URL is returned unchanged.
     */
    private String resolveUrl(Weather weather, String url) {
        if (url.startsWith("$")) {
            try {
                int start = 1;
                int end = url.indexOf("/");
                String index = url.substring(start, end);
                int domainIndex = Integer.parseInt(index);
                url = weather.mDomain.get(domainIndex) + url.substring(url.indexOf("/"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return url;
    }

    /**
     * Debounces changes: each onChange cancels the pending 1002 and schedules it again after 1000
     * ms, so a burst of changes causes one reload 1000 ms after the last change.
     */
    private class WeatherObserver extends ContentObserver {

        public WeatherObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.removeMessages(1002);
            handler.sendEmptyMessageDelayed(1002, 1000);
        }
    }

    /**
     * Static, so it holds no implicit reference to the presenter; the SoftReference does, and
     * messages are ignored once it is cleared. Message 1000 resets the state to NORMAL, 1001
     * starts notifications and 1002 reloads the cards.
     */
    private static class WeatherHandler extends Handler {
        private SoftReference<WeatherPagePresenter> presenterRef;

        public WeatherHandler(WeatherPagePresenter presenter) {
            presenterRef = new SoftReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (presenterRef.get() != null) {
                final WeatherPagePresenter presenter = presenterRef.get();
                switch (msg.what) {
                    case 1002:
                        Logger.debug("WeatherPagePresenter", "onChange: " + presenter.cityId);
                        // Reloads only when the context is an MJActivity that is not destroyed,
                        // posting the reload to its UI thread. removeLocationCity runs in either
                        // case.
                        FragmentActivity activity = (FragmentActivity) presenter.getContext();
                        if (activity != null && activity instanceof MJActivity) {
                            if (!((MJActivity) activity).isDestroyed()) {
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        presenter.reloadWeather();
                                    }
                                });
                            }
                        }
                        presenter.removeLocationCity();
                        break;
                    case 1001:
                        NotifyPreference preference = NotifyPreference.getInstance(presenter.getContext());
                        if (preference != null) {
                            if (preference.isWeatherSwitchOn()) {
                                NotifyService.startNotify(presenter.getContext());
                            }
                        }
                        break;
                    case 1000:
                        presenter.setCityState(CITY_STATE.NORMAL);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Clears the GPS entry at the removed city's index through a new LocationSelector.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteZTECurrentAreaId(CityRemoveEvent event)
    {
        LocationSelector selector = new LocationSelector();
        selector.clearGps(event.index);
    }
}
