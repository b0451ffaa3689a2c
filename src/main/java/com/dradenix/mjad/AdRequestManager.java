/*
 * Starts ad requests for each placement by building the matching loader or request with the stored
 * context, and adapts loader callbacks to the caller's callback types. The home index entry and
 * dress assistant placements are throttled through two maps keyed by AdPosition. loadingStates
 * marks a request in flight and lastRequestTimes records when it started. A call is dropped while
 * a request is in flight and no more than 3500 ms old, and the flag is cleared once the callback
 * runs. loadTabAds wires tab icons, labels and a background image to the tab ad loader's events.
 */
package com.dradenix.mjad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.imageview.TabImageView;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.mjad.avatar.AvatarAdControlHolder;
import com.dradenix.mjad.avatar.AvatarClothesAdControl;
import com.dradenix.mjad.avatar.AvatarPropsAdControl;
import com.dradenix.mjad.avatar.control.AvatarBaseAdControl;
import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.avatar.request.AvatarAdInfoCallback;
import com.dradenix.mjad.avatar.request.AvatarCardCallback;
import com.dradenix.mjad.avatar.request.AvatarCardRequest;
import com.dradenix.mjad.avatar.request.AvatarClothesPropsRequest;
import com.dradenix.mjad.background.BgListCallback;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.request.BgAdRequest;
import com.dradenix.mjad.background.request.BgRequestCallback;
import com.dradenix.mjad.common.AdListCallback;
import com.dradenix.mjad.common.parse.EmptyAdListCallback;
import com.dradenix.mjad.common.parse.FeedThirdPartyAdLoader;
import com.dradenix.mjad.common.parse.LoggingAdListCallback;
import com.dradenix.mjad.common.parse.ThirdPartyAdLoader;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdFeedInterval;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.splash.download.SplashAdCallback;
import com.dradenix.mjad.splash.download.SplashAdRequest;
import com.dradenix.mjad.tab.TabAdControl;
import com.dradenix.mjad.tab.TabAdListener;
import com.dradenix.mjad.tab.TabAdLoader;
import com.dradenix.mjad.tab.TabDataCallback;
import com.dradenix.mjad.tab.data.AdBlockingGroup;
import com.dradenix.mjad.tab.model.UrlHolder;
import com.squareup.picasso.Picasso;

import com.dradenix.tool.DeviceUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：控制广告相关请求
 */

public class AdRequestManager {
    /**
     * Passed to every loader, request and ad control created here, and used by Picasso for the tab
     * background.
     */
    private Context context;
    /**
     * 记录广告请求的时间
     */
    private Map<AdCommonInterface.AdPosition, Long> lastRequestTimes;
    /**
     * 记录广告请求时的状态
     */
    private Map<AdCommonInterface.AdPosition, Boolean> loadingStates;

    /**
     * Both maps start empty, so the first check for any position sees null and lets the request
     * through.
     */
    public AdRequestManager(Context context) {
        this.context = context;
        lastRequestTimes = new HashMap<>();
        loadingStates = new HashMap<>();
    }

    /**
     * 去请求广告
     *
     * @param adPosition 表示广告位置
     */
    public void loadAd(AdCommonInterface.AdPosition adPosition, AdListCallback callback) {
        // This path never touches loadingStates or lastRequestTimes, so every call starts a new
        // ThirdPartyAdLoader with no throttling.
        loadAdInternal(false, adPosition, callback);
    }

    /**
     * 真正的去请求广告
     *
     * @param needCache  表示回调后是否重置请求状态
     * @param adPosition 表示广告位置
     * @param callback   回调返回
     */
    public void loadAdInternal(final boolean needCache, final AdCommonInterface.AdPosition adPosition, final AdListCallback callback) {
        // The loading flag is cleared only when needCache is true. loadAd passes false, while
        // loadHomeAd passes true so its flag is cleared after the callback.
        new ThirdPartyAdLoader(context, adPosition).loadAds(new EmptyAdListCallback() {
            @Override
            public void onSuccess(List<AdCommon> adCommons, String uuid) {
                // Each AdCommon is wrapped in its own CommonAdControl. A null or empty list still
                // reaches callback.onSuccess, as an empty list rather than an error.
                List<CommonAdControl> widgetAdControls = new ArrayList<>();
                //转换数据格式
                if (adCommons != null && adCommons.size() > 0) {
                    for (AdCommon adCommon : adCommons) {
                        CommonAdControl adControl = new CommonAdControl(context);
                        adControl.setAdInfo(adCommon);
                        widgetAdControls.add(adControl);
                    }
                }
                // The caller's callback runs before the flag is cleared. If it throws, the home
                // flag stays true and later calls are dropped until 3500 ms have passed.
                callback.onSuccess(widgetAdControls);
                // 表示state是否锁定
                if (needCache) {
                    loadingStates.put(adPosition, false);
                }
            }

            @Override
            public void onError(ERROR_CODE errorCode, String uuid) {
                callback.onError(errorCode);
                //表示state是否锁定
                if (needCache) {
                    loadingStates.put(adPosition, false);
                }
            }
        });
    }

    /**
     * 拿到首页广告状态，判断是否过期
     *
     * @return 返回状态
     */
    public boolean isHomeAdExpired() {
        // True, meaning a new request may start, when the flag is absent or false, when no start
        // time exists, or when more than 3500 ms have passed since the start. For example, with a
        // request started at t and still loading, a call at t+2000 gives 2000, which is not over
        // 3500, so the result is false. A call at t+4000 gives true even though the first request
        // has not answered.
        return (loadingStates.get(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY) == null || !loadingStates.get(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY) || lastRequestTimes.get(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY) == null || System.currentTimeMillis() - lastRequestTimes
                .get(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY) > 3500);
    }

    /**
     * 去请求首页广告
     *
     * @param callback 回调
     */
    public void loadHomeAd(AdListCallback callback) {
        // When not expired, the method returns without invoking the callback, so the caller gets
        // no response for that call. The flag and time are stored before the request starts, so
        // any call made while it runs sees it as in flight.
        if (isHomeAdExpired()) {
            //表示state是否锁定
            loadingStates.put(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY, true);
            //记录广告请求时的时间
            lastRequestTimes.put(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY, System.currentTimeMillis());
            // 去广告接口请求数据
            loadAdInternal(true, AdPosition.POS_WEATHER_HOME_INDEX_ENTRY, callback);
        }
    }

    /**
     * 请求评论广告
     */
    public void loadCommentsAd(AdListCallback callback) {
        // Goes through the unthrottled loadAd path.
        loadAd(AdPosition.POS_TIME_VIEW_COMMENTS_LIST, callback);
    }


    /**
     * 去请求信息流广告
     */
    public void loadFeedStreamAd(final LoggingAdListCallback callback, List<AdFeedInterval> feedAdIntervals, int buildVersion, List<Long> blackList) {
        // The caller's callback is handed straight to the loader without wrapping, and the
        // intervals, build version and blacklist are passed through unchanged.
        new FeedThirdPartyAdLoader(context, AdPosition.POS_FEED_STREAM_INFORMATION, feedAdIntervals, buildVersion, blackList).loadAds(callback);
    }

    /**
     * 请求虚拟形象卡片广告
     */
    public void loadAvatarAd(AvatarCardCallback callback) {
        // Card results go directly to the caller's callback.
        new AvatarCardRequest(context).loadCards(callback);
    }

    /**
     * 加载背景广告。
     * <p>
     * 去接口请求背景广告资讯的地方
     *
     * @return 请求 id
     */
    public String loadBackgroundAd(final BgListCallback callback) {
        // The adapter drops the uuid and forwards only the backgrounds or the error code.
        BgRequestCallback bgListCallback = new BgRequestCallback() {
            @Override
            public void onSuccess(ArrayList<AdBg> bgs, String uuid) {
                callback.onSuccess(bgs);
            }

            @Override
            public void onError(ERROR_CODE errorCode, String uuid) {
                callback.onError(errorCode);
            }
        };
        // Clears the timed-out flag before the request starts, so a reused callback object does
        // not begin in the timed-out state.
        bgListCallback.setTimedOut(false);
        // 去接口来请求
        new BgAdRequest(context).requestAd(bgListCallback);
        // The id is read right after requestAd() returns, so the value is whatever the callback
        // holds at that moment.
        Log.v("reqtime", " 请求 id  -> " + bgListCallback.requestId);
        return bgListCallback.requestId;
    }

    /**
     * 启屏广告
     *
     * @param splashAdListener 广告回调接口
     */
    public void loadSplashAd(final SplashAdCallback splashAdListener) {
        // The listener gets the context and a cleared timed-out flag before the request starts.
        splashAdListener.setContext(context);
        splashAdListener.setTimedOut(false);
        //请求相关的广告数据
        new SplashAdRequest(context).requestAd(splashAdListener);
    }

    /**
     * 请求启屏广告，跳过缓存
     */
    public void loadSplashAdSkipCache(final SplashAdCallback splashAdListener) {
        splashAdListener.setContext(context);
        // Skipping is set on the listener (no display of its own) and on the request (skip the cache). Unlike loadSplashAd, the timed-out
        // flag is left unchanged.
        splashAdListener.setSkipDisplay(true);
        new SplashAdRequest(context, true).requestAd(splashAdListener);
    }

    /**
     * 请求虚拟形象相关广告服务列表 实际调用  AvatarClothesPropsRequest
     */
    private void requestAvatarAd(AvatarAdInfoCallback avatarAdInfoCallback) {
        // The 3000 ms timeout is set on the callback before the request is issued.
        // loadDressAssistantAd is the only caller.
        avatarAdInfoCallback.setTimeoutMillis(3000L);
        new AvatarClothesPropsRequest(context).requestAd(avatarAdInfoCallback);
    }

    /**
     * 将虚拟形象返回的广告数据包装成AvatarAdControlHolder后回调
     *
     * @param adControl 接收虚拟形象广告的回调
     */
    public void loadDressAssistantAd(final AvatarBaseAdControl adControl) {
        // Uses the same rule as isHomeAdExpired, applied to POS_DRESS_ASSISTANT_CLOTHES. A call
        // inside the 3500 ms window while the flag is set returns without calling adControl.
        if (loadingStates.get(AdPosition.POS_DRESS_ASSISTANT_CLOTHES) == null || !loadingStates.get(AdPosition.POS_DRESS_ASSISTANT_CLOTHES) || lastRequestTimes.get(AdPosition.POS_DRESS_ASSISTANT_CLOTHES) == null
                || System.currentTimeMillis() - lastRequestTimes.get(AdPosition.POS_DRESS_ASSISTANT_CLOTHES) > 3500) {
            loadingStates.put(AdPosition.POS_DRESS_ASSISTANT_CLOTHES, true);
            lastRequestTimes.put(AdPosition.POS_DRESS_ASSISTANT_CLOTHES, System.currentTimeMillis());
            //调用虚拟形象请求两批数据
            requestAvatarAd(new AvatarAdInfoCallback() {
                @Override
                public void onSuccess(AvatarAdInfo avatarAdInfo, String requestId) {
                    // 安全性判断
                    AvatarAdControlHolder adControlHolder = null;
                    // A null AvatarAdInfo still reaches adControl.onSuccess, but with a null
                    // holder, so the receiver must handle null.
                    if (avatarAdInfo != null) {
                        adControlHolder = new AvatarAdControlHolder();
                        adControlHolder.clothesControl = new AvatarClothesAdControl(context);
                        adControlHolder.clothesControl.setAdInfo(avatarAdInfo.avatarClothes);

                        adControlHolder.propsControl = new AvatarPropsAdControl(context);
                        adControlHolder.propsControl.setAdInfo(avatarAdInfo.avatarProperty);
                    }
                    //拿到了 两个控制器 clothesControl propsControl
                    adControl.onSuccess(adControlHolder);
                    // Cleared after adControl.onSuccess here, whereas onError clears it before
                    // notifying.
                    loadingStates.put(AdPosition.POS_DRESS_ASSISTANT_CLOTHES, false);
                }

                @Override
                public void onError(ERROR_CODE errorCode, String uuid) {
                    loadingStates.put(AdPosition.POS_DRESS_ASSISTANT_CLOTHES, false);
                    adControl.onError(errorCode);
                }
            });
        }
    }

    /**
     * 请求Tab广告
     */
    public void loadTabAds(List<TabImageView> tabIcons, List<TextView> tabTexts, List<Integer> tabThirdIcons, ImageView backgroundImage, final TabDataCallback tabDataCallback) {
        // tabIcons and tabTexts are indexed in parallel. Index 1 is set by setTimePageIcon and
        // index 2 by setOtherPageIcon. tabThirdIcons holds the default resource ids used to
        // restore icons.
        TabAdListener tabAdCallback = new TabAdListener() {
            @Override
            public void onTabDataReady(AdBlockingGroup bean) {
                if (tabDataCallback != null) {
                    tabDataCallback.onTabDataLoaded(bean);
                }
            }

            @Override
            public void onTabAdReady(TabAdControl control) {
                // Requires at least as many tab icons as drawables. The size of tabTexts is not
                // checked, so it must be at least as long as the drawables list.
                if (tabIcons == null || control == null || control.drawables == null || tabIcons.size() < control.drawables.size()) {
                    return;
                }
                for (int i = 0; i < control.drawables.size(); i++) {
                    tabIcons.get(i).setImageDrawable(control.drawables.get(i));
                    tabTexts.get(i).setVisibility(View.GONE);
                }
                // The show is recorded only after the icons are applied, and it is skipped when
                // the guard returns early.
                control.recordShow();
            }

            @Override
            public void setTopImage(String clickUrl) {
                // Posts the top image url on the event bus (the weather title bar shows it); hideTopImage posts an empty one.
                EventBus.getDefault().post(new UrlHolder(clickUrl));
            }

            @Override
            public void setBottomImage(String imageUrl) {
                // If the image fails to load, the background falls back to a solid black drawable.
                Picasso.with(context).load(imageUrl)
                        .error(new ColorDrawable(DeviceUtil.getColor(R.color.black)))
                        .into(backgroundImage);
            }

            @Override
            public void onTabAdsEmpty() {
                // Restores each default icon from its resource id and shows its label again.
                // Requires at least as many icons as defaults.
                if (tabIcons == null || tabThirdIcons == null || tabIcons.size() < tabThirdIcons.size()) {
                    return;
                }
                for (int i = 0; i < tabThirdIcons.size(); i++) {
                    tabIcons.get(i).setImageResource(tabThirdIcons.get(i));
                    tabTexts.get(i).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideBottomImage() {
                // With no context the background is left as it is.
                if (context == null) {

                    return;
                }
                backgroundImage.setImageDrawable(new ColorDrawable(DeviceUtil.getColor(R.color.black)));
            }

            @Override
            public void hideTopImage() {
                // An empty url on the bus signals that no top image should be shown.
                EventBus.getDefault().post(new UrlHolder(""));
            }

            @Override
            public void setTimePageIcon(Drawable drawable) {
                // Applies only when there are at least two tabs, and then changes tab index 1.
                if (tabIcons.size() < 2 || tabTexts.size() < 2) {

                    return;
                }
                tabIcons.get(1).setImageDrawable(drawable);
                tabTexts.get(1).setVisibility(View.GONE);
            }

            @Override
            public void setOtherPageIcon(Drawable drawable) {
                if (tabIcons.size() < 3 || tabTexts.size() < 3) {

                    return;
                }
                tabIcons.get(2).setImageDrawable(drawable);
                tabTexts.get(2).setVisibility(View.GONE);
            }

            @Override
            public void refreshTabs() {
                // Runs only when tabThirdIcons holds at least two entries, although only entry 0
                // is restored.
                if (tabIcons.size() < 1 || tabTexts.size() < 1 || tabThirdIcons.size() <= 1) {

                    return;
                }
                tabIcons.get(0).setImageResource(tabThirdIcons.get(0));
                tabTexts.get(0).setVisibility(View.VISIBLE);
            }

            @Override
            public void hideTimePageIcon() {
                // Runs only when tabThirdIcons holds at least three entries, and restores entry 1.
                if (tabIcons.size() < 2 || tabTexts.size() < 2 || tabThirdIcons.size() <= 2) {

                    return;
                }
                tabIcons.get(1).setImageResource(tabThirdIcons.get(1));
                tabTexts.get(1).setVisibility(View.VISIBLE);
            }

            @Override
            public void hideOtherIcon() {
                // Runs only when tabThirdIcons holds at least four entries, and restores entry 2.
                if (tabIcons.size() < 3 || tabTexts.size() < 3 || tabThirdIcons.size() <= 3) {

                    return;
                }
                tabIcons.get(2).setImageResource(tabThirdIcons.get(2));
                tabTexts.get(2).setVisibility(View.VISIBLE);
            }
        };
        // Starts the load, and all the view updates above run from the loader's calls on this
        // listener.
        new TabAdLoader(context).loadTabs(tabAdCallback);
    }

}
