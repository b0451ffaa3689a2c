/*
 * Holds a serializable set of advertisement slots and an avatar for one update. Each Ad pairs a
 * position code with an Item payload, a force-update flag and start and end times, and callers
 * look slots up by exact position code. The TYPE_ constants are string codes that can be passed to
 * those lookups. An instance counts as empty until setEmpty(false) is called, and Detail.merge
 * adopts an incoming Advertisement only when it is not empty. Full field dumps from toString
 * appear only while Logger is enabled.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Advertisement implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Three of these codes, TYPE_INDEX, TYPE_INDEX_ADD and TYPE_DRESS, end in an underscore.
     * Because getAd and getWeatherBgAdInfo compare with equals, each code matches only an
     * mPosition identical to it.
     */
    public static final String TYPE_WEATHER_0 = "weather_0";
    public static final String TYPE_DETAIL_AD = "detail_0";
    public static final String TYPE_COUPON_AD = "coupon_0";
    public static final String TYPE_WEATHER_1 = "weather_1";
    public static final String TYPE_WEATHER_2 = "weather_2";
    public static final String TYPE_DAILY_0 = "daily_0";
    public static final String TYPE_LIVEVIEW_0 = "liveview_0";
    public static final String TYPE_INDEX = "index_";
    public static final String TYPE_WEATHER_BG_AD = "weather_bg_ad_0";
    public static final String TYPE_GLIM_0 = "glim_0";
    public static final String TYPE_SPECIAL_WEATHER_0 = "specialweather_0";
    public static final String TYPE_VOICE_FRONT = "voice_0";
    public static final String TYPE_COMMENT_FEED = "comment_feed_0";
    public static final String TYPE_VOICE_BACK = "voice_1";
    public static final String TYPE_FORUM = "forum_0";
    public static final String TYPE_TYPHOON = "disaster_0";
    public static final String TYPE_AQI_0 = "aqi_0";
    public static final String TYPE_INDEX_ADD = "index_add_";
    public static final String TYPE_FEEDS_ENTRY = "feeds_0";
    public static final String TYPE_DRESS = "dress_";
    public static final String TYPE_GAME_ENTRY = "game_0";
    public static final String TYPE_DRAWER_AD = "drawer_0";
    public static final String TYPE_SPRITE_AD = "sprite_0";
    public static final String TYPE_WEATHER_BG = "weather_bg_0";
    public static final String TYPE_THIRDPART_AD = "thirdparty_0";
    public static final String TYPE_COUPON_AD_SECONDARY = "coupon_1";
    public long mUpdatetime;
    public List<Ad> mAd = new ArrayList<Ad>();
    public Avatar mAvatar = new Avatar();
    public int mAvatarForceUpdate;// 头像强刷
    /**
     * Starts true, so Detail.merge treats a freshly built instance as empty until whoever fills it
     * calls setEmpty(false).
     */
    private boolean mIsEmpty = true;

    public void setEmpty(boolean empty) {
        mIsEmpty = empty;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * Ad and Item are non-static inner classes. An instance can only be created through an
     * Advertisement, as in adv.new Ad(), and serializing one also writes its enclosing
     * Advertisement.
     */
    public class Ad implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * getAd and getWeatherBgAdInfo call equals on this value, so it must not be null; it
         * defaults to an empty string.
         */
        public String mPosition = "";
        public Item mItem = new Item();
        public int mForceUpdate;
        public long mEndTime;
        public long mStartTime;

        @Override
        public String toString() {
            // When logging is off, the dump is skipped and Object.toString is returned instead.
            // The nested Item is printed through its own toString, which follows the same rule.
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Ad{");
                builder.append("mPosition='").append(mPosition).append('\'');
                builder.append(", mItem=").append(mItem);
                builder.append(", mForceUpdate=").append(mForceUpdate);
                builder.append(", mEndTime=").append(mEndTime);
                builder.append(", mStartTime=").append(mStartTime);
                builder.append('}');
                return builder.toString();
            }
            return super.toString();
        }
    }

    public class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        public int mType;
        public String mTitle = "";
        public String mDescription = "";
        public String mIcon = "";
        public Image mImage = new Image();
        public String mUrl = "";
        public int mShowType;
        public long mId;
        public String mCallback = "";// 流广告点击返回
        public String mIconCallback = "";// 流广告图标点击返回

        @Override
        public String toString() {
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Item{");
                builder.append("mType=").append(mType);
                builder.append(", mTitle='").append(mTitle).append('\'');
                builder.append(", mDescription='").append(mDescription).append('\'');
                builder.append(", mIcon='").append(mIcon).append('\'');
                builder.append(", mImage=").append(mImage);
                builder.append(", mUrl='").append(mUrl).append('\'');
                builder.append(", mShowType=").append(mShowType);
                builder.append(", mId=").append(mId);
                builder.append(", mCallback='").append(mCallback).append('\'');
                builder.append(", mIconCallback='").append(mIconCallback).append('\'');
                builder.append('}');
                return builder.toString();
            }
            return super.toString();
        }
    }

    /**
     * Scans the list and returns the first Ad whose position equals code, or null when none does.
     * Later Ads with the same position are never returned, and a null code finds nothing because
     * equals(null) is false.
     */
    public Ad getAd(String code) {
        for (int i = 0; i < mAd.size(); ++i) {
            if (mAd.get(i).mPosition.equals(code)) {
                return mAd.get(i);
            }
        }
        return null;
    }

    /**
     * Unlike getAd, collects every Ad with the given position, in list order, into a new list that
     * is empty rather than null when nothing matches. For example, positions [weather_bg_ad_0,
     * daily_0, weather_bg_ad_0] with code weather_bg_ad_0 give the first and third Ads.
     */
    public List<Ad> getWeatherBgAdInfo(String code) {
        List<Ad> adInfo = new ArrayList<Advertisement.Ad>();
        for (int i = 0; i < mAd.size(); ++i) {
            if (mAd.get(i).mPosition.equals(code)) {
                adInfo.add(mAd.get(i));
            }
        }
        return adInfo;
    }
    
    @Override
    public String toString() {
        if (Logger.isEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Advertisement{");
            builder.append("mUpdatetime=").append(mUpdatetime);
            builder.append(", mAd=").append(mAd);
            builder.append(", mAvatar=").append(mAvatar);
            builder.append(", mAvatarForceUpdate=").append(mAvatarForceUpdate);
            builder.append(", mIsEmpty=").append(mIsEmpty);
            builder.append('}');
            return builder.toString();
        }
        return super.toString();
    }
}
