/*
 * Card entry for the main weather view, carrying the current condition, air quality, alerts,
 * short-term radar data, city identity, time zone and share text. It is built either empty or
 * copied field by field from a Detail together with a flag telling whether the city is the located
 * one.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Aqi;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;

import java.util.TimeZone;

public class MainWeatherCard extends BaseCard {
    public Condition mCondition;
    public Aqi mAqi;
    public AlertList mAlertList;
    public ShortDataResp.RadarData mShortData;
    public int mCityId;
    public String mCityName;
    public long mTimeStamp;
    public String mWeatherShare;
    public TimeZone mTimeZone;
    public int mShowSearch;
    public int mHasShort;
    /**
     * Private, unlike the other fields, so it is read and written only through isLocation,
     * setIsLocation and the Detail constructor.
     */
    private boolean mIsLocation;


    public void setIsLocation(boolean isLocation) {
        this.mIsLocation = isLocation;
    }

    public boolean isLocation() {
        return this.mIsLocation;
    }

    public MainWeatherCard() {

    }

    /**
     * mShowSearch is not copied from the Detail and stays 0 here.
     */
    public MainWeatherCard(Detail detail, boolean isLocation) {
        mCondition = detail.mCondition;
        mAlertList = detail.mAlertList;
        mAqi = detail.mAqi;
        // The Detail id is narrowed to int, so only ids inside the int range survive the cast
        // unchanged.
        mCityId = (int) detail.mCityId;
        mCityName = detail.mCityName;
        mTimeStamp = detail.mTimeStamp;
        mTimeZone = detail.getTimeZone();
        mWeatherShare = detail.mWeatherShare;
        mHasShort = detail.mHasShort;
        mIsLocation = isLocation;
        mShortData = detail.mShortData;
    }
}
