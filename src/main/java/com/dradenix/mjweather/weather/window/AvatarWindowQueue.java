/*
 * Keeps one AvatarWindow per city id and rotates that city's avatar message windows, mixing in ad
 * windows loaded for the city. Each AvatarWindow holds content windows keyed by WindowType index,
 * a loader that fills an ad map by position from an asynchronous request, and a cursor that walks
 * slots 0 to 7 in a circle. nextWindow first offers an ad whose turn has come, then the next ready
 * content window. After a full round it offers any remaining ad, or resets the cursor. The static
 * switchAvatar and refreshAvatarData apply avatar changes by saving preferences, forcing a weather
 * refresh for every area, clearing the banner and posting change events.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.avatar.request.AvatarCardCallback;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.common.database.AvatarAdCache;
import com.dradenix.mjad.common.database.AvatarInfoRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.assshop.event.AvatarChangedEvent;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.mjweather.weather.state.BooleanFlag;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 章鱼窗体的轮播队列
 */
public class AvatarWindowQueue {
    /**
     * Keyed by city id. putWindow replaces any window already stored for that id.
     */
    private HashMap<Integer, AvatarWindow> windows;
    private int index;

    protected AvatarWindowQueue() {
        windows = new HashMap<>();
        index = 0;
    }

    public AvatarWindow getWindow(int cityId) {
        return windows.get(cityId);
    }

    public void putWindow(int cityId, AvatarWindow avatarWindow) {
        windows.put(cityId, avatarWindow);
    }

    /**
     * Each window's per-type windows are emptied before the map is dropped, so an AvatarWindow
     * still held from getWindow loses its content windows too.
     */
    public void clearWindows() {
        for (Map.Entry<Integer, AvatarWindow> entry : windows.entrySet()) {
            entry.getValue().windowsByType.clear();
        }
        windows.clear();
    }

    /**
     * Returns null when no window is registered for the city.
     */
    public IWindow nextWindow(int cityId, boolean isNiceWeather) {
        AvatarWindow avatarWindow = windows.get(cityId);
        if (null == avatarWindow || null == avatarWindow.windowsByType) {
            return null;
        }
        return avatarWindow.nextWindow(isNiceWeather);
    }

    /**
     * Starts a new round for every city at the slot where its last round stopped.
     */
    public void refreshWindows() {
    	for (Map.Entry<Integer, AvatarWindow> entry : windows.entrySet()) {
    		entry.getValue().restart();
    	}
    }

    /**
     * Returns null unless the city's window holds suit ad info. See createBootWindow.
     */
    public IWindow bootWindow(int cityId, boolean isNiceWeather) {
        AvatarWindow avatarWindow = windows.get(cityId);
        if (null == avatarWindow || null == avatarWindow.windowsByType) {
            return null;
        }
        return avatarWindow.createBootWindow();
    }

    /**
     * Sends a new ad request for an existing city window. On success, the callback replaces that
     * window's ad map.
     */
    public void renderAdWindow(Context context, Integer cityId, ViewGroup container) {
        AvatarWindowQueue.AvatarWindow avatarWindow = getWindow(cityId);
        if (null == avatarWindow || null == avatarWindow.adLoader) {
            return;
        }
        avatarWindow.adLoader.loadAds(context, container, cityId);
    }

    /**
     * 刷新章鱼数据
     */
    private static void refreshAvatarData() {
        // Becomes true only when a pending avatar info was found in the request cache.
        boolean needDownLoadAvatar = false;
        AvatarInfoRequest avatarInfoRequest = new AvatarInfoRequest(AppContext.getContext());
        AvatarInfo avatarInfo = avatarInfoRequest.getAvatarInfo();
        // Applies the pending avatar: it saves id, type, name and the show period, which is the
        // start and end dates joined by a slash. It then forces a weather refresh for every area,
        // clears the banner, logs and saves the suggested voice, and posts the change events.
        if (avatarInfo != null) {
            needDownLoadAvatar = true;
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            defaultPrefer.setAvatarId(avatarInfo.id, true);
            defaultPrefer.setValue(DefaultPrefer.KeyConstant.AVATAR_TYPE, avatarInfo.type);
            defaultPrefer.setValue(DefaultPrefer.KeyConstant.AVATAR_NAME, avatarInfo.prefix);
            defaultPrefer.setValue(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, avatarInfo.strartDate + "/" + avatarInfo.endDate);

            List<AreaInfo> areaInfoList = AreaManager.getAllAreas(MJApplication.sContext);
            for (AreaInfo areaInfo : areaInfoList) {
                WeatherCache.getInstance().markForceUpdate(areaInfo.cityId);
            }

            AvatarWindowManager.getInstance().clearBanner();

            //语音页面统计
            EventManager.getInstance().logEvent(EVENT_TAG.VOICE_USE_CLICK, String.valueOf(avatarInfo.voiceId));
            //章鱼推荐语音
            new VoiceSettings().saveVoiceSetting(avatarInfo.voiceId, avatarInfo.sex);

            EventBus.getDefault().post(new BooleanFlag());
            EventBus.getDefault().post(new AvatarChangedEvent());

            // Deleting the cache means a later call finds no pending info and takes the
            // background-check branch instead.
            avatarInfoRequest.deleteCache();
        }

        // With no pending avatar and a current type other than 2, a background task resets avatar
        // prefs. It re-prepares the current avatar only if its files are missing, then forces the
        // same refresh as above.
        if (!needDownLoadAvatar && AvatarUtils.getCurrentAvatarType() != 2) {
            ThreadScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.d("--avatar", "AvatarCheckThread start");
                    AvatarUtils.resetAvatarPrefs();

                    if (AvatarUtils.isCurrentAvatarMissing()) {
                        // Preparation holds AvatarUtils.lock, so it never overlaps other code that
                        // synchronizes on the same lock.
                        synchronized (AvatarUtils.lock) {
                            AvatarUtils.prepareAvatar(AvatarUtils.getCurrentConfigPath());
                        }
                    }
                    Logger.d("--avatar", "AvatarCheckThread done");
                    List<AreaInfo> areaInfoList = AreaManager.getAllAreas(MJApplication.sContext);
                    for (AreaInfo areaInfo : areaInfoList) {
                        WeatherCache.getInstance().markForceUpdate(areaInfo.cityId);
                    }
                    AvatarWindowManager.getInstance().clearBanner();
                }
            });
        }
    }
    /**
     * 更新章鱼的数据
     */
    public static void switchAvatar(boolean alwaysSwitch) {
        // Does nothing while the saved avatar id is -1.
        if (AvatarUtils.getSavedAvatarId() != -1) {
            AvatarUtils.saveAvatarType(-1);

            refreshAvatarData();

            // The flag stored is the inverse of alwaysSwitch.
            AvatarUtils.setAvatarFlag(!alwaysSwitch);

            // When not switching always, it repeats the refresh and events. It also marks the
            // cached suit ad info with endDate "delete" and saves it back. Otherwise the whole ad
            // cache is cleared.
            if (!alwaysSwitch) {
                List<AreaInfo> areaInfoList = AreaManager.getAllAreas(MJApplication.sContext);
                for (AreaInfo areaInfo : areaInfoList) {
                    WeatherCache.getInstance().markForceUpdate(areaInfo.cityId);
                }
                AvatarWindowManager.getInstance().clearBanner();
                EventBus.getDefault().post(new BooleanFlag());
                EventBus.getDefault().post(new AvatarChangedEvent());
                AvatarAdCache avatarAdCache = new AvatarAdCache(AppContext.getContext());
                AvatarSuitAdInfo adInfo = avatarAdCache.getSuitAdInfo();
                if (null != adInfo && null != adInfo.avatarInfo) {
                    adInfo.avatarInfo.endDate = "delete";
                }
                // Saved even when adInfo is null.
                avatarAdCache.saveSuitAdInfo(0, adInfo);
            } else {
                AvatarAdCache avatarAdCache = new AvatarAdCache(AppContext.getContext());
                avatarAdCache.clear();
            }
        }
    }

    /**
     * Rotation state for one city: content windows, star and ad windows, and the cursor that walks
     * the slots.
     */
    public static class AvatarWindow {
        /**
         * The index is both the slot in windowsByType and the position in the rotation. The class
         * decides whether getOrCreateWindow builds a BigWindow or a LabelWindow.
         */
        public enum WindowType {
            /**
             * 短期天气
             */
            SHORT(0, BigWindow.class),
            ABNORMAL(1, BigWindow.class),
            /**
             * 穿衣
             */
            DRESS(2, LabelWindow.class),
            MORNING(3, BigWindow.class),
            /**
             * 舒适度
             */
            COMFORT(4, LabelWindow.class),
            /**
             * Slots 5 to 7 are served from starAvatarWindows through getStarWindow before any
             * content window in those slots.
             */
            STAR_AVATAR_1(5, BigWindow.class),
            STAR_AVATAR_2(6, BigWindow.class),
            STAR_AVATAR_3(7, BigWindow.class);

            private int mIndex;
            private final Class mClass;

            WindowType(int index, Class clazz) {
                mIndex = index;
                mClass = clazz;
            }

            public int getIndex() {
                return mIndex;
            }
        }

        /**
         * Equals 7, the last slot. advanceIndex wraps past it to 0.
         */
        private static final int maxIndex = WindowType.STAR_AVATAR_3.getIndex();
        //依次按顺序显示
        public int currentIndex;
        public int startIndex;
        /**
         * Counts content windows returned since the last setStartIndex. Ad queue start times are
         * compared with it to decide when an ad is due.
         */
        private long showCount = 0;
        private long lastShowTime = -1;
        private SparseArray<IWindow> windowsByType;
        public Map<MojiAdPosition, AdWindow> adWindowsByPosition;
        public List<AdWindow> starAvatarWindows;
        public List<AdWindow> pendingAdWindows;
        private AvatarSuitAdInfo suitAdInfo;
        /**
         * Cleared once nextWindow starts walking slots and reset by setStartIndex. A complete
         * cycle with canShow false means the round has finished.
         */
        private boolean canShow;
        private AdWindowLoader adLoader;
        private ViewGroup container;
        /**
         * Tag of the latest ad request. While it is non-empty, nextWindow flushes ad statistics.
         */
        private String adRequestId;

        public AvatarWindow(Context context, ViewGroup container, int cityId) {
            windowsByType = new SparseArray<>();
            adWindowsByPosition = new HashMap<>();
            starAvatarWindows = new ArrayList<>();
            pendingAdWindows = new ArrayList<>();
            canShow = true;
            this.container = container;
            // Building the loader sends the ad request for this city straight away.
            adLoader = new AdWindowLoader(context, container, cityId);
        }

        /**
         * Returns null unless suitAdInfo is set. Otherwise it builds and attaches a window showing
         * the suit's boot text and button. A click logs the event, calls switchAvatar(false) and
         * clears all windows through the manager.
         */
        public IWindow createBootWindow() {
            SimpleBigWindow bootWindow = null;

            if (null != suitAdInfo) {
                bootWindow = new SimpleBigWindow(MJApplication.sContext, container);
                bootWindow.setWindowType(5);
                bootWindow.setInfo(null);
                bootWindow.updateIcon(0);
                bootWindow.setTitle(null);
                bootWindow.setContent(suitAdInfo.global_boot_text);
                bootWindow.updateButton(true, suitAdInfo.global_button_text);
                bootWindow.setButtonClickListener(new WindowClickListener(null){
                    @Override
                    public void onViewClick(View view) {
                        super.onViewClick(view);
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_GUIDE_WINDOW_CLICK, String.valueOf(AvatarUtils.getSavedAvatarId()));
                        switchAvatar(false);
                        AvatarWindowManager.getInstance().clearAll();
                    }
                });
                bootWindow.attachTo(container);
            }
            return bootWindow;
        }

        /**
         * Created lazily and then reused for the slot. container is used only for BigWindow.
         */
        public IWindow getOrCreateWindow(WindowType type, ViewGroup container) {
            if (windowsByType.get(type.mIndex) == null) {
                if (type.mClass == BigWindow.class) {
                    windowsByType.put(type.mIndex, new BigWindow(MJApplication.sContext, container));
                } else {
                    windowsByType.put(type.mIndex, new LabelWindow(MJApplication.sContext));
                }
            }
            return windowsByType.get(type.mIndex);
        }

        /**
         * Also true before any window has been shown, since setStartIndex makes both values equal.
         */
        public boolean isCycleComplete() {
            return currentIndex == startIndex;
        }

        /**
         * Restarts the round at slot 5 when star windows exist, otherwise at slot 0.
         */
        private void showFallback() {
            if (null != starAvatarWindows && starAvatarWindows.size() > 0) {
                setCurrentType(WindowType.STAR_AVATAR_1);
            } else {
                setCurrentType(WindowType.SHORT);
            }
        }

        public void setCurrentType(WindowType type) {
            setStartIndex(type.mIndex);
        }

        /**
         * Resets both cursors, canShow and showCount, so ad timing restarts from zero.
         */
        public void setStartIndex(int index) {
            currentIndex = index;
            startIndex = index;
            canShow = true;
            showCount = 0;
        }

        // 开始下次轮播
        public void restart() {
            setStartIndex(currentIndex);
        }

        /**
         * Moves to the next slot, wrapping from 7 to 0.
         */
        private void advanceIndex() {
            currentIndex++;
            if (currentIndex > maxIndex) {
                currentIndex = 0;
            }
        }

        /**
         * Chooses the next window. Ads whose turn has come go first. Then the slots are walked in
         * order. After a full round, any ad not yet shown is offered, and failing that the cursor
         * is reset.
         */
        public IWindow nextWindow(boolean isNiceWeather) {
            IWindow result = null;

            // With no content windows, or a finished round, only an ad can be returned. If none is
            // left, the round restarts through showFallback and null is returned.
            if (windowsByType.size() == 0 || (isCycleComplete() && !canShow)) {
                result = adLoader.nextAdWindowAny(isNiceWeather);
                if (null == result) {
                    showFallback();
                }
                return result;
            }

            // Ads are checked here only while at least one content window is ready. nextAdWindow
            // returns one only when its queue start equals showCount + 1.
            if (countReadyWindows(isNiceWeather) != 0) {
                result = adLoader.nextAdWindow(isNiceWeather);
                if (null != result) {
                    return result;
                }
            }

            // Marks the round as in progress, so once the cursor returns to startIndex the first
            // branch takes over.
            canShow = false;
            while (true) {
                // A star window returns before showCount is incremented, so only content windows
                // move the ad schedule forward.
                IWindow starWindow = adLoader.getStarWindow(currentIndex);
                if (null != starWindow) {
                    advanceIndex();
                    return starWindow;
                }
                result = windowsByType.get(currentIndex);
                advanceIndex();
                // A slot is skipped when it is empty or not ready, or when it opens manually in
                // nice weather. A skip that completes the round falls through to any remaining ad,
                // then to the fallback.
                if (null == result || (isNiceWeather && result.getShowType() == IWindow.SHOW_TYPE.MANUAL) || !result.isReady()) {
                    if (isCycleComplete()) {
                        // 轮询一圈
                        result = adLoader.nextAdWindowAny(isNiceWeather);
                        if (null != result) {
                            return result;
                        }
                        showFallback();
                        result = null;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (null != result) {
                showCount++;
            }
            // The codes 203, 204 and 205 are the ones recordShowState uses for the three ad
            // positions.
            if (!TextUtils.isEmpty(adRequestId)) {
                AdStatistics.getInstance().flushStats(203);
                AdStatistics.getInstance().flushStats(204);
                AdStatistics.getInstance().flushStats(205);
            }
            return result;
        }

        /**
         * Counts ready windows from currentIndex up to, but not including, startIndex, wrapping at
         * 7. For example, current 6 and start 2 checks slots 6, 7, 0 and 1. When the two are
         * equal, the do-while checks all eight slots. continue jumps to the loop test, which is
         * correct because index has already moved on. In nice weather, manual windows are not
         * counted.
         */
        private int countReadyWindows(boolean isNiceWeather) {
            // 计算有多少卡片可以显示
            int index = currentIndex;
            int result = 0;
            do {
                IWindow win = windowsByType.get(index);
                index++;
                if (index > maxIndex) {
                    index = 0;
                }
                if (null == win) {
                    continue;
                }
                if (!isNiceWeather || win.getShowType() != IWindow.SHOW_TYPE.MANUAL) {
                    if (win.isReady()) {
                        result++;
                    }
                }
            } while (index != startIndex);
            return result;
        }

        /**
         * An inner class that writes into the enclosing AvatarWindow's ad maps and attaches views
         * to that window's container.
         */
        public class AdWindowLoader {

            public AdWindowLoader(Context context, ViewGroup container, final int cityId) {
                loadAds(context, container, cityId);
            }

            public void loadAds(final Context context, final ViewGroup container, final int cityId) {
                AvatarCardCallback callback = new AvatarCardCallback() {
                    @Override
                    public void onSuccess(List<AvatarCard> adWindows, String requestId) {
                        // Both maps are cleared before the result is checked, so a null or empty
                        // result removes the previous ads.
                        adWindowsByPosition.clear();
                        pendingAdWindows.clear();
                        if (null == adWindows || adWindows.isEmpty()) {
                            return;
                        }
                        MojiAdPreference mojiAdPreference = new MojiAdPreference();
                        MojiAdPosition positionToEject = null;
                        for (AvatarCard avatarCard : adWindows) {
                            Logger.d("dev_user","onSuccess AdWindow: " + avatarCard);
                            if (null != avatarCard) {
                                // Unavailable cards are skipped. Style 4 becomes a BannerAdWindow.
                                // A later card with the same position replaces an earlier one.
                                if(avatarCard.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE){
                                    continue;
                                }
                                if (avatarCard.adStyle == 4) {
                                    adWindowsByPosition.put(avatarCard.position, new BannerAdWindow(context, container, avatarCard));
                                } else {
                                    adWindowsByPosition.put(avatarCard.position, new AdWindow(context, container,avatarCard));
                                }
                                // Picks at most one card to pop up per load: the first ejecting
                                // card whose interval, given in minutes, has passed since its last
                                // show. The show time is stored under the position name plus the
                                // city id. For example, intervalTime 30 needs more than 1,800,000
                                // ms.
                                if(null == positionToEject && avatarCard.isEject && null != avatarCard.position){
                                    long lastShowTime = mojiAdPreference.getAvatarCardAdShowTime(avatarCard.position.name()+cityId);
                                    long showInterval = System.currentTimeMillis()-lastShowTime;
                                    if(showInterval > avatarCard.intervalTime*60L*1000L){
                                        positionToEject = avatarCard.position;
                                    }
                                }
                            }
                        }
                        if(null != positionToEject) {
                            mojiAdPreference.setAvatarCardAdShowTime(positionToEject.name()+cityId, System.currentTimeMillis());
                            AvatarWindowManager.getInstance().enqueuePopup(true);
                        }
                    }

                    @Override
                    public void onError(ERROR_CODE code, String errorMsg) {
                        Logger.d("AvatarWindowQueue", "ERROR_CODE:");
                    }
                };
                new AdRequestManager(context).loadAvatarAd(callback);
                // Read right after the request is sent, and used as the id for later statistics
                // calls.
                adRequestId = callback.tag;
            }

            /**
             * An ad is due when its queue start minus 1 equals showCount. For example, a start of
             * 3 fires at showCount 2, and a limit of 4 moves the start to 7, so it fires next at
             * showCount 6. A limit of 0 or less sets -1, which never matches again because
             * showCount starts at 0. In nice weather only AUTO ads use the pop queue; otherwise
             * the manual queue is used.
             */
            private AdWindow checkEjectAd(boolean isNiceWeather, AdWindow adWindowToEject) {
                AdWindow adWindow = null;
                if(isNiceWeather) {
                    if(null != adWindowToEject && adWindowToEject.getShowType() == IWindow.SHOW_TYPE.AUTO
                            && adWindowToEject.getPopQueueStartTime() -1 == showCount) {
                        if (adWindowToEject.getPopQueueLimit() > 0) {
                            adWindowToEject.setPopQueueStartTime(adWindowToEject.getPopQueueStartTime() + adWindowToEject.getPopQueueLimit());
                        } else {
                            adWindowToEject.setPopQueueStartTime(-1);
                        }
                        adWindow = adWindowToEject;
                        attachAdView(adWindow);
                    }
                }else{
                    if(null != adWindowToEject && adWindowToEject.getManualQueueStartTime() -1 == showCount) {
                        if (adWindowToEject.getManualQueueLimit() > 0) {
                            adWindowToEject.setManualQueueStartTime(adWindowToEject.getManualQueueStartTime() + adWindowToEject.getManualQueueLimit());
                        } else {
                            adWindowToEject.setManualQueueStartTime(-1);
                        }
                        adWindow = adWindowToEject;
                        attachAdView(adWindow);
                    }
                }
                return  adWindow;
            }

            /**
             * An ad qualifies while its queue start is above showCount and it has not been
             * selected yet. Selecting it stops it from being returned again until nextAdWindowAny
             * clears the flag.
             */
            private AdWindow checkNormalAd(boolean isNiceWeather, AdWindow adWindowToEject) {
            	AdWindow adWindow = null;
                if (isNiceWeather) {
                    if(null != adWindowToEject && adWindowToEject.getShowType() == IWindow.SHOW_TYPE.AUTO
                            && adWindowToEject.getPopQueueStart() > showCount && !adWindowToEject.isSelected()) {
                        adWindowToEject.setSelected(true);
                        adWindow = adWindowToEject;
                        attachAdView(adWindow);
                    }
                }else{
                    if(null != adWindowToEject && adWindowToEject.getManualQueueStart() > showCount && !adWindowToEject.isSelected()) {
                        adWindowToEject.setSelected(true);
                        adWindow = adWindowToEject;
                        attachAdView(adWindow);
                    }
                }
                return adWindow;
            }

            /**
             * Moves the ad's view into the container, first removing it from any other parent. A
             * view already in the container, or a null view, is left alone.
             */
            private void attachAdView(AdWindow adWindow) {
                if(null != adWindow.getView()){
                    ViewGroup vp = (ViewGroup)adWindow.getView().getParent();
                    if (null == vp) {
                        container.addView(adWindow.getView());
                    }else if(vp != container){
                        vp.removeView(adWindow.getView());
                        container.addView(adWindow.getView());
                    }
                }
            }
            /**
             * Checks positions one, two and three in that order. The first ad whose turn has come
             * is returned and recorded under code 203, 204 or 205.
             */
            public IWindow nextAdWindow(boolean isNiceWeather) {
                if(null == adWindowsByPosition || adWindowsByPosition.isEmpty()){
                    return null;
                }
                AdWindow adWindowToEject = null;
                adWindowToEject = checkEjectAd(isNiceWeather, adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE));
                if(null != adWindowToEject) {
                    AdStatistics.getInstance().recordShowState(adRequestId, 203);
                    return adWindowToEject;
                }
                adWindowToEject = checkEjectAd(isNiceWeather, adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO));
                if(null != adWindowToEject) {
                    AdStatistics.getInstance().recordShowState(adRequestId, 204);
                    return adWindowToEject;
                }
                adWindowToEject = checkEjectAd(isNiceWeather, adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE));
                if(null != adWindowToEject) {
                    AdStatistics.getInstance().recordShowState(adRequestId, 205);
                    return adWindowToEject;
                }
                return null;
            }

            /**
             * Same fixed order, using checkNormalAd. Each position not picked on the way gets its
             * queue times reset and its selection cleared, so it can qualify on a later call.
             * Returns null when no position qualifies.
             */
            public IWindow nextAdWindowAny(boolean isNiceWeather){
                AdWindow adWindowToEject = null;
                adWindowToEject = adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE) ;
                adWindowToEject = checkNormalAd(isNiceWeather, adWindowToEject);
                if(null != adWindowToEject) {
                    AdStatistics.getInstance().recordShowState(adRequestId, 203);
                    return adWindowToEject;
                }else{
                    if(null != adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE)) {
                        adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE).resetQueueTimes();
                        adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE).setSelected(false);
                    }
                }
                adWindowToEject = adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO);
                adWindowToEject = checkNormalAd(isNiceWeather, adWindowToEject);
                if(null != adWindowToEject) {
                    AdStatistics.getInstance().recordShowState(adRequestId, 204);
                    return adWindowToEject;
                }else{
                    if(null != adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO)){
                        adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO).resetQueueTimes();
                        adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO).setSelected(false);
                    }
                }
                adWindowToEject = adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE);
                adWindowToEject = checkNormalAd(isNiceWeather, adWindowToEject);
                if(null != adWindowToEject) {
                    AdStatistics.getInstance().recordShowState(adRequestId, 205);
                    return adWindowToEject;
                }else {
                    if (null != adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE)) {
                        adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE).resetQueueTimes();
                        adWindowsByPosition.get(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE).setSelected(false);
                    }
                }
                return adWindowToEject;
            }

            /**
             * Slots 5, 6 and 7 map to star list entries 0, 1 and 2. For example, slot 6 returns
             * entry 1 only when the list has at least two windows. The window is cast to AdWindow
             * and attached to the container.
             */
            private IWindow getStarWindow(int index) {
                if (index == WindowType.STAR_AVATAR_1.getIndex() || index == WindowType.STAR_AVATAR_2.getIndex() || index == WindowType.STAR_AVATAR_3.getIndex()) {
                    if (null != AvatarWindow.this.starAvatarWindows && AvatarWindow.this.starAvatarWindows.size() > 0) {
                        int starIndex = index - WindowType.STAR_AVATAR_1.getIndex();
                        if (starIndex < AvatarWindow.this.starAvatarWindows.size()) {
                            IWindow result = AvatarWindow.this.starAvatarWindows.get(starIndex);
                            attachAdView((AdWindow) result);
                            return result;
                        }
                    }
                }
                return null;
            }

        }
    }
}
