/*
 * Keeps the list of splash-screen entries. Each entry has an image, start and end times, duration,
 * priority, show count, target and callback addresses, and an id. merge applies a downloaded list,
 * and the incoming mForceUpdate flag can wipe the stored entries instead of replacing them. Splash
 * is a non-static inner class, so each entry is created through, and serialized together with, an
 * enclosing SplashList.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplashList implements Serializable {

    private static final long serialVersionUID = 1L;

    public class Splash implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mName = ""; /** 名字 **/
        public Image mImage = new Image(); /** 启屏图片 **/
        public long mTimeStart; /** 时间戳开始时间 **/
        public long mTimeEnd; /** 时间戳结束时间 **/
        public int mDuration;
        public int mPriority; /** 优先级 **/
        public int mShowTimes; /** 展现次数 **/
        public String mUrl = ""; /** 跳转地址 **/
        public int mType; /** 展示的类型 **/
        public String mCallback = ""; /** 点击后回调地址 **/
        public String mImgCallback = ""; /** 曝光后回调地址 **/
        public long mId; /** 唯一id **/
        public int mNet;

        @Override
        public String toString() {
            if (!Logger.isDebug()) {
                return super.toString();
            }
            return "Splash{" +
                    "mImage=" + mImage +
                    ", mTimeStart=" + mTimeStart +
                    ", mTimeEnd=" + mTimeEnd +
                    ", mDuration=" + mDuration +
                    ", mPriority=" + mPriority +
                    ", mShowTimes=" + mShowTimes +
                    ", mName='" + mName + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    ", mType=" + mType +
                    ", mCallback='" + mCallback + '\'' +
                    ", mImgCallback='" + mImgCallback + '\'' +
                    ", mId=" + mId +
                    ", mNet=" + mNet +
                    '}';
        }
    }

    /**
     * Copied on every merge, including a forced clear.
     */
    public long mUpdateTime;

    /**
     * 为1时合并会清空启屏列表
     */
    public int mForceUpdate;

    /** 启屏图片列表 */
    public List<Splash> mSplash = new ArrayList<Splash>();

    /**
     * This reads the argument's mForceUpdate. When it is 1, the current list is
     * cleared and the incoming splashes are dropped. Otherwise the incoming list is adopted by
     * reference if it is non-null and non-empty.
     */
    public void merge(SplashList aSplashList) {
        // Taken before the branch, so the timestamp moves forward whether the list is cleared,
        // replaced or kept.
        this.mUpdateTime = aSplashList.mUpdateTime;
        if (aSplashList.mForceUpdate == 1) {
            // clear() empties the list object in place instead of assigning a new one. If this
            // list was earlier adopted from another SplashList, that object loses its entries too.
            // For example, an incoming mForceUpdate of 1 with 3 splashes leaves this list at 0
            // entries and the 3 unused. This object's own mForceUpdate is not changed.
            this.mSplash.clear();
        } else if (aSplashList.mSplash != null && !aSplashList.mSplash.isEmpty()) {
            this.mSplash = aSplashList.mSplash;
        }
    }

    /**
     * Returns Object's default string unless Logger.isDebug() is true; in debug mode each Splash
     * prints its own fields and its Image.
     */
    @Override
    public String toString() {
        if (!Logger.isDebug()) {
            return super.toString();
        }
        return "SplashList{" +
                "mUpdateTime=" + mUpdateTime +
                ", mForceUpdate=" + mForceUpdate +
                ", mSplash=" + mSplash +
                '}';
    }
}
