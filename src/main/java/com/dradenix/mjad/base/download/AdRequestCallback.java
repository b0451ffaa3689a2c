/*
 * Turns one ad request's outcome into a single onSuccess or onError call on a subclass, and maps
 * server protocol values from AdCommonInterface into the SDK's own enums. notifySuccess,
 * notifyError and the timer built by startTimer share the finished flag, so whichever runs first
 * cancels the timer and delivers, and later calls are dropped. Delivery is posted through
 * CallbackHandler to the Looper of the thread that built the callback when there is one and
 * handlerEnabled is true. Otherwise the abstract method runs directly on the caller's thread. A
 * timeout also removes the request's key from AdSocketClient's sessionCallbacks map.
 */
package com.dradenix.mjad.base.download;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.adsocket.AdSocketClient;
import com.dradenix.mjad.base.download.callback.AdResponseCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.tool.log.Logger;

/**
 * Delivers one result per instance. The first notifySuccess, notifyError or timeout wins, and
 * finished is reset only by setTimedOut(false), so reuse for a second request reports nothing unless
 * that is called first.
 */
public abstract class AdRequestCallback<E> implements AdResponseCallback {
    /**
     * Set by the first notify call, including the timer's notifyError; while true, both notify
     * methods return without doing anything.
     */
    private boolean finished;
    /**
     * Null when the constructing thread had no Looper, which forces direct delivery on the
     * notifying thread.
     */
    private CallbackHandler handler;
    /**
     * Replaced on each startTimer call and kept after cancelTimeout, so a later cancel still
     * reaches the last timer built.
     */
    private CountDownTimer timeoutTimer;
    private boolean timeoutEnabled = true;
    private boolean handlerEnabled = true;
    /**
     * Duration in milliseconds used by startTimeout; 5000 means onFinish fires about five seconds
     * after start unless a result arrives first.
     */
    private long timeoutMillis = 5000L;
    /**
     * Key given to startTimeout, passed unchanged as the second argument of onSuccess and onError;
     * stays null if startTimeout is never called.
     */
    public String tag;
    public AdRequestCallback() {
        // Captures the building thread's Looper, so posted results are later handled on that same
        // thread, for example the main thread when built from UI code.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new CallbackHandler(looper);

        } else {
            Logger.warn("AdRequestCallback", "current Thread have not Looper!");
        }
    }


    /**
     * 成功回调
     */
    public void notifySuccess(E obj) {
        if (!finished) {
            // Cancelling first keeps the timer's onFinish from running at all, so neither a
            // TIMEOUT attempt nor its sessionCallbacks removal follows a success.
            cancelTimeout();
            finished = true;
            if (handler != null && handlerEnabled) {
                // what 0 marks a success for CallbackHandler; the object rides in msg.obj and is
                // cast back to E there.
                Message msg = handler.obtainMessage();
                msg.obj = obj;
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                // Runs synchronously on the calling thread, before notifySuccess returns.
                this.onSuccess(obj, tag);
            }
        }
    }

    /**
     * 失败回调
     */
    public void notifyError(ERROR_CODE errorCode) {
        if (!finished) {
            cancelTimeout();
            finished = true;
            // Same routing as notifySuccess, but with what 1 so CallbackHandler calls onError.
            if (handler != null && handlerEnabled) {
                Message msg = handler.obtainMessage();
                msg.obj = errorCode;
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                this.onError(errorCode, tag);
            }
        }
    }

    /**
     * Only cancels. The next startTimer call builds a new timer.
     */
    public void cancelTimeout() {
        if (timeoutTimer != null) {
            // The reference is not cleared, so repeated calls just cancel the same stopped timer
            // again.
            timeoutTimer.cancel();
        }
    }

    /**
     * Marks the request as timed out, so it delivers nothing more, or with false as still waiting for
     * its result.
     */
    public void setTimedOut(boolean timedOut) {
        // Does not touch the timer, so a timer still running can deliver TIMEOUT after false is
        // set.
        finished = timedOut;
    }

    /**
     * 设置超时时间
     */
    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public  void startTimeout(String  key){
        // The key doubles as the tag reported to onSuccess and onError and as the sessionCallbacks
        // entry removed on timeout.
        this.tag = key;
        // Ticks every 1000 ms, but onTick is empty, so only the total duration matters; with the
        // default 5000 the error comes after about five seconds.
        startTimer(key,timeoutMillis, 1000);
    }
    /**
     * 设置是否开启超时机制
     */
    public void setTimeoutEnabled(boolean timeoutEnabled) {
        // Read only when startTimer runs; turning it off afterwards leaves an already running
        // timer going.
        this.timeoutEnabled = timeoutEnabled;
    }


    /**
     * 开始计时
     */
    public void startTimer(final String key,long start, long step) {
        // When disabled, no timer is built and any earlier timer keeps running untouched, so the
        // instance waits for an explicit notify call.
        if (timeoutEnabled) {
            // Stops a timer from an earlier start so it cannot later report TIMEOUT or remove its
            // own key.
            cancelTimeout();
            // A fresh timer is built on each call so onFinish uses this call's key and duration.
            timeoutTimer = new CountDownTimer(start, step) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Goes through the normal finished check, so if a result already arrived this
                    // reports nothing.
                    notifyError(ERROR_CODE.TIMEOUT);
                    // The session entry is removed even when notifyError delivered nothing; a null
                    // or empty key skips the lookup.
                    if (!TextUtils.isEmpty(key) && AdSocketClient.getInstance().sessionCallbacks.containsKey(key)) {
                        AdSocketClient.getInstance().sessionCallbacks.remove(key);
                    }
                }
            };

            timeoutTimer.start();
        }
    }


    /**
     * Runs on the Looper captured in the constructor; msg.what 0 and 1 are the codes written by
     * notifySuccess and notifyError.
     */
    private class CallbackHandler extends Handler {
        protected CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Unchecked cast: whatever notifySuccess stored in msg.obj is handed over as
                    // E.
                    AdRequestCallback.this.onSuccess((E) msg.obj, tag);
                    break;
                case 1:
                    AdRequestCallback.this.onError((ERROR_CODE) msg.obj, tag);
                    break;
                // Other codes are ignored; this class sends none.
                default:
                    break;
            }
        }
    }

    /**
     * convert  AdImageInfo
     */
    public AdImageInfo convertImageInfo(AdCommonInterface.ImageInfo imageInfo) {
        // A null input yields an AdImageInfo with every field left at its default rather than
        // null.
        AdImageInfo info = new AdImageInfo();
        if (imageInfo != null) {
            info.imageId = imageInfo.getImageId();
            info.imageUrl = imageInfo.getImageUrl();
            info.width = imageInfo.getWidth();
            info.height = imageInfo.getHeight();
        }
        return info;
    }

    /**
     * convert AdIconInfo
     */
    public AdIconInfo convertIconInfo(AdCommonInterface.IconInfo image) {
        // Copies the icon's id, URL, width and height one to one into a new AdIconInfo.
        AdIconInfo info = new AdIconInfo();
        info.iconId = image.getIconId();
        info.iconUrl = image.getIconUrl();
        info.width = image.getWidth();
        info.height = image.getHeight();
        return info;
    }

    /**
     * convert ShowType
     */
    public MojiAdShowType convertShowType(AdCommonInterface.AdShowType type) {
        // Stays null for a null type or any constant without a case below.
        MojiAdShowType localType = null;
        if (type != null) {
            switch (type) {
                case SPLASH_IMAGE:
                    localType = MojiAdShowType.SPLASH_IMAGE;
                    break;
                case SPLASH_VIDEO:
                    localType = MojiAdShowType.SPLASH_VIDEO;
                    break;
                case BG_IMAGE:
                    localType = MojiAdShowType.BG_IMAGE;
                    break;
                case BG_ANIMATION:
                    localType = MojiAdShowType.BG_ANIMATION;
                    break;
                case AVATAR_CLOTHING:
                    localType = MojiAdShowType.AVATAR_CLOTHING;
                    break;
                case AVATAR_PROPERTY:
                    localType = MojiAdShowType.AVATAR_PROPERTY;
                    break;
                case AVATAR_ANIMATION:
                    localType = MojiAdShowType.AVATAR_ANIMATION;
                    break;
                case AVATAR_SENTENCE:
                    localType = MojiAdShowType.AVATAR_SENTENCE;
                    break;
                case UTIL_ONLY_IMAGE:
                    localType = MojiAdShowType.UTIL_ONLY_IMAGE;
                    break;
                case UTIL_IMAGE_WORDS:
                    localType = MojiAdShowType.UTIL_IMAGE_WORDS;
                    break;
                case UTIL_ONLY_WORDS:
                    localType = MojiAdShowType.UTIL_ONLY_WORDS;
                    break;
                case UTIL_ONLY_ICON:
                    localType = MojiAdShowType.UTIL_ONLY_ICON;
                    break;
                case UTIL_ICON_WORDS:
                    localType = MojiAdShowType.UTIL_ICON_WORDS;
                    break;
                case UTIL_MP3:
                    localType = MojiAdShowType.UTIL_MP3;
                    break;
            }
        }
        return localType;
    }

    /**
     * convert PositionStat
     */
    public MojiAdPositionStat convertPositionStat(AdCommonInterface.AdPositionStat status) {
        // AD_UNAVAILABLE is also the result for null or an unlisted status.
        MojiAdPositionStat stat = MojiAdPositionStat.AD_UNAVAILABLE;
        if (status != null) {
            switch (status) {
                case AD_UNAVAILABLE: {
                    stat = MojiAdPositionStat.AD_UNAVAILABLE;
                    break;
                }
                case AD_SELF_PRIORITY: {
                    stat = MojiAdPositionStat.AD_SELF_PRIORITY;
                    break;
                }
                case AD_THIRD_SDK_PRIORITY: {
                    stat = MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
                    break;
                }
                case AD_THIRD_API_PRIORITY: {
                    stat = MojiAdPositionStat.AD_THIRD_API_PRIORITY;
                    break;
                }
            }
        }
        return stat;
    }

    /**
     * Convert SkipType
     */
    public MojiAdSkipType convertSkipType(AdCommonInterface.SkipType skipType) {
        // SKIPIN is the fallback for null or any unlisted skip type.
        MojiAdSkipType type = MojiAdSkipType.SKIPIN;
        if (skipType != null) {
            switch (skipType) {
                case SKIPIN: {
                    type = MojiAdSkipType.SKIPIN;
                    break;
                }
                case SKIPOUT: {
                    type = MojiAdSkipType.SKIPOUT;
                    break;
                }
            }
        }
        return type;
    }

    //SDK类型
    public MojiAdSdkType convertSdkType(int sdkType) {
        // Raw protocol int: 0, 1 and 2 select OPEN_URL, OPEN_JD and OPEN_TAOBAO; any other number,
        // such as 7 or -1, falls back to OPEN_URL.
        MojiAdSdkType type = MojiAdSdkType.OPEN_URL;
        switch (sdkType) {
            case 0: {
                type = MojiAdSdkType.OPEN_URL;
                break;
            }
            case 1: {
                type = MojiAdSdkType.OPEN_JD;
                break;
            }
            case 2: {
                type = MojiAdSdkType.OPEN_TAOBAO;
                break;
            }
        }
        return type;
    }

    //广告点击时候打开的方式
    public MojiAdOpenType convertOpenType(int openType) {
        // Same pattern: 0, 1 and 2 select OPEN_DEFAULT_URL, OPEN_NATIVE and OPEN_SDK, and any
        // other value, for example 3, gives OPEN_DEFAULT_URL.
        MojiAdOpenType type = MojiAdOpenType.OPEN_DEFAULT_URL;
        switch (openType) {
            case 0: {
                type = MojiAdOpenType.OPEN_DEFAULT_URL;
                break;
            }
            case 1: {
                type = MojiAdOpenType.OPEN_NATIVE;
                break;
            }
            case 2: {
                type = MojiAdOpenType.OPEN_SDK;
                break;
            }
        }
        return type;
    }

    /**
     * Convert AdPosition
     */
    public MojiAdPosition convertPosition(AdCommonInterface.AdPosition adPosition) {
        // Each case maps a protocol position to the local constant of the same name; null or an
        // unlisted position returns null.
        MojiAdPosition position = null;
        if (adPosition != null) {
            switch (adPosition) {
                case POS_SPLASH:
                    position = MojiAdPosition.POS_SPLASH;
                    break;
                case POS_WEATHER_BACKGROUND:
                    position = MojiAdPosition.POS_WEATHER_BACKGROUND;
                    break;
                case POS_GAME_GATE:
                    position = MojiAdPosition.POS_GAME_GATE;
                    break;
                case POS_DISCOUNT_ENTRY:
                    position = MojiAdPosition.POS_DISCOUNT_ENTRY;
                    break;
                case POS_VOICE_BROADCAST_ABOVE:
                    position = MojiAdPosition.POS_VOICE_BROADCAST_ABOVE;
                    break;
                case POS_VOICE_BROADCAST_UNDER:
                    position = MojiAdPosition.POS_VOICE_BROADCAST_UNDER;
                    break;
                case POS_WEATHER_FRONT_PAGE_TOP:
                    position = MojiAdPosition.POS_WEATHER_FRONT_PAGE_TOP;
                    break;
                case POS_WEATHER_FRONT_PAGE_MIDDLE:
                    position = MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
                    break;
                case POS_WEATHER_FRONT_PAGE_BOTTOM:
                    position = MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
                    break;
                case POS_WEATHER_HOME_INDEX_ENTRY:
                    position = MojiAdPosition.POS_WEATHER_HOME_INDEX_ENTRY;
                    break;
                case POS_DRESS_ASSISTANT:
                    position = MojiAdPosition.POS_DRESS_ASSISTANT;
                    break;
                case POS_BELOW_CITY_SELECTION:
                    position = MojiAdPosition.POS_BELOW_CITY_SELECTION;
                    break;
                case POS_LIVE_DETAILS_BOTTOM:
                    position = MojiAdPosition.POS_LIVE_DETAILS_BOTTOM;
                    break;
                case POS_DRESSING_INDEX:
                    position = MojiAdPosition.POS_DRESSING_INDEX;
                    break;
                case POS_LOWER_DAILY_DETAILS:
                    position = MojiAdPosition.POS_LOWER_DAILY_DETAILS;
                    break;
                case POS_INDEX_H5_BELOW:
                    position = MojiAdPosition.POS_INDEX_H5_BELOW;
                    break;
                case POS_LITTLE_INK_SISTER_TIPS:
                    position = MojiAdPosition.POS_LITTLE_INK_SISTER_TIPS;
                    break;
                case POS_AIR_INDEX_REVIEW_LIST:
                    position = MojiAdPosition.POS_AIR_INDEX_REVIEW_LIST;
                    break;
                case POS_TIME_SCENE_TOP:
                    position = MojiAdPosition.POS_TIME_SCENE_TOP;
                    break;
                case POS_TIME_SCENE_TOP_TWO:
                    position = MojiAdPosition.POS_TIME_SCENE_TOP_TWO;
                    break;
                case POS_TIME_VIEW_COMMENTS_LIST:
                    position = MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST;
                    break;
                case POS_MY_PAGE_FIND_APP:
                    position = MojiAdPosition.POS_MY_PAGE_FIND_APP;
                    break;
                case POS_MY_PAGE_DYNAMIC_MENU:
                    position = MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU;
                    break;
                case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                    position = MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO;
                    break;
                case POS_PUSH_ARTICLE_MIDDLE:
                    position = MojiAdPosition.POS_PUSH_ARTICLE_MIDDLE;
                    break;
                case POS_OPERATING_ARTICLE_CENTRAL:
                    position = MojiAdPosition.POS_OPERATING_ARTICLE_CENTRAL;
                    break;
                case POS_FEED_STREAM_MIDDLE_ARTICLE:
                    position = MojiAdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE;
                    break;
                case POS_FEED_STREAM_CARD_ENTRY:
                    position = MojiAdPosition.POS_FEED_STREAM_CARD_ENTRY;
                    break;
                case POS_FEED_STREAM_CARD_CENTER_ENTRY:
                    position = MojiAdPosition.POS_FEED_STREAM_CARD_CENTER_ENTRY;
                    break;
                case POS_FEED_STREAM_DETAILS:
                    position = MojiAdPosition.POS_FEED_STREAM_DETAILS;
                    break;
                case POS_TIME_SCENE_TOP_THREE:
                    position = MojiAdPosition.POS_TIME_SCENE_TOP_THREE;
                    break;
                case POS_TAB_PAGE:
                    position = MojiAdPosition.POS_TAB_PAGE;
                    break;
                case POS_DISCOURSE_DARD:
                    position = MojiAdPosition.POS_DISCOURSE_DARD;
                    break;
                case POS_DRESS_ASSISTANT_CARD_ONE:
                    position = MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE;
                    break;
                case POS_DRESS_ASSISTANT_CARD_TWO:
                    position = MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO;
                    break;
                case POS_DRESS_ASSISTANT_CARD_THREE:
                    position = MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE;
                    break;
                case POS_DISPLAY_WINDOW_CARD:
                    position = MojiAdPosition.POS_DISPLAY_WINDOW_CARD;
                    break;
                case POS_DRESS_ASSISTANT_CLOTHES:
                    position = MojiAdPosition.POS_DRESS_ASSISTANT_CLOTHES;
                    break;
                case POS_DRESS_ASSISTANT_PROPS:
                    position = MojiAdPosition.POS_DRESS_ASSISTANT_PROPS;
                    break;
                case POS_AIR_INDEX_MIDDLE_BANNER:
                    position = MojiAdPosition.POS_AIR_INDEX_MIDDLE_BANNER;
                    break;
                case POS_FEED_NOVEL_CARD:
                    position = MojiAdPosition.POS_FEED_NOVEL_CARD;
                    break;
                case POS_FEED_STREAM_INFORMATION:
                    position = MojiAdPosition.POS_FEED_STREAM_INFORMATION;
                    break;
                case POS_BLOCKING_TAB_MY_PAGE:
                    position = MojiAdPosition.POS_BLOCKING_TAB_MY_PAGE;
                    break;
                case POS_BLOCKING_TAB_TIME_PAGE:
                    position = MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE;
                    break;
                case POS_ASSIST_REPLACE:
                    position = MojiAdPosition.POS_ASSIST_REPLACE;
                    break;
            }
        }
        return position;
    }

    /**
     * Receives the object from notifySuccess and the key set by startTimeout, on the captured
     * Looper's thread when posted, otherwise on the thread that called notifySuccess.
     */
    public abstract void onSuccess(E e, String tag);

    /**
     * Also called with ERROR_CODE.TIMEOUT when the timer expires before any result.
     */
    public abstract void onError(ERROR_CODE errorCode, String tag);

    /**
     * With false, later results skip the Handler and run onSuccess or onError on the notifying
     * thread; only notify calls made after this are affected.
     */
    public void setHandlerEnabled(boolean handlerEnabled) {
        this.handlerEnabled = handlerEnabled;
    }
}
