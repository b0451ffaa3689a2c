/*
 * Top-level serializable weather snapshot that bundles detail data, festival list, splash list,
 * domain list and version info with a response code, message, language and update times. merge
 * folds a newer snapshot into this one: detail, festival and splash data go through their own
 * merge methods, and the remaining listed fields are copied over. The force-update and location
 * flags are private and change only through their setters, except that merge clears force-update.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Weather implements Serializable {
    private static final long serialVersionUID = 1L;

    public Detail mDetail = new Detail();

    public FestivalList mFestivalList = new FestivalList();

    public int mCode;

    public String mMessage = "";

    public String mLanguage = "";

    public SplashList mSplashList = new SplashList();

    /** 网络更新时间，接口返回 **/
    public long mUpdatetime;

    public long mLocalUpdatetime;

    /** 动态域名 **/
    public List<String> mDomain = new ArrayList<String>();

    public Version mVersion = new Version();
    public int mUseThisAd;

    /**
     * 搜索框开关
     * 1,true
     * otherwise,false
     */
    public int mShowSearch;

    private boolean mIsForceUpdate;

    /**
     * A null argument throws NullPointerException on weather.mDetail before any field changes.
     * mDomain and mVersion are replaced by reference with no emptiness check, unlike the list
     * classes, so an empty incoming domain list replaces the stored one. mShowSearch and
     * mIsLocation are left as they were.
     */
    public void merge(Weather weather) {
        mDetail.merge(weather.mDetail);
        mFestivalList.merge(weather.mFestivalList);
        mCode = weather.mCode;
        mMessage = weather.mMessage;
        mLanguage = weather.mLanguage;
        // SplashList.merge checks the incoming mForceUpdate, so the new splash flag decides
        // whether the list is cleared.
        mSplashList.merge(weather.mSplashList);
        mUpdatetime = weather.mUpdatetime;
        mLocalUpdatetime = weather.mLocalUpdatetime;
        mDomain = weather.mDomain;
        mVersion = weather.mVersion;
        mUseThisAd = weather.mUseThisAd;
        //处理forceupdate，下次不在生效
        mIsForceUpdate = false;
    }

    /**
     * Not touched by merge, so a snapshot keeps its location flag across merges.
     */
    private boolean mIsLocation;

    public void setIsLocation(boolean isLocation) {
        mIsLocation = isLocation;
    }

    public boolean isLocation() {
        return mIsLocation;
    }

    /**
     * True only between a setForceUpdate(true) call and the next merge, which resets it.
     */
    public boolean isForceUpdate() {
        return mIsForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        mIsForceUpdate = forceUpdate;
    }

    /**
     * Leaves out mLocalUpdatetime, mShowSearch and mIsForceUpdate, and prints nothing but Object's
     * default string unless Logger.isDebug() is true.
     */
    @Override
    public String toString() {
        if (!Logger.isDebug()) {
            return super.toString();
        }
        return "Weather{" +
                "mDetail=" + mDetail +
                ", mFestivalList=" + mFestivalList +
                ", mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mLanguage='" + mLanguage + '\'' +
                ", mSplashList=" + mSplashList +
                ", mUpdatetime=" + mUpdatetime +
                ", mDomain=" + mDomain +
                ", mVersion=" + mVersion +
                ", mUseThisAd=" + mUseThisAd +
                ", mIsLocation=" + mIsLocation +
                '}';
    }
}
