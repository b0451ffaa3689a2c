/*
 * Gathers everything known about one city's weather: current condition, day and hour forecasts,
 * indices, alerts, air quality, avatar, advertisements and voice, plus the city id, name and GMT
 * offset. merge folds a newer Detail into this one part by part and keeps stored parts when the
 * incoming ones are empty. isDay compares the present time with the condition's sunrise and sunset
 * in the zone that getTimeZone builds from the offset.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class Detail implements Serializable {

    private static final long serialVersionUID = 1L;
    public Condition mCondition = new Condition();
    public ForecastDayList mForecastDayList = new ForecastDayList();
    public ForecastHourList mForecastHourList = new ForecastHourList();
    public IndexList mIndexList = new IndexList();
    public AlertList mAlertList = new AlertList();
    public Aqi mAqi = new Aqi();
    public Avatar mAvatar = new Avatar();
    public long mTimeStamp;
    public long mCityId;
    public String mCityName = "";
    public String mStreetName;
    /**
     * Use {@link #getTimeZone()} instead
     * **/
    @Deprecated
    public int mTimeZone;
    public Advertisement mAdvertisement = new Advertisement();
    public String mWeatherShare = "";// 天气分享的内容
    public Voice mVoice = new Voice(); // 语音播报
    public int mRetry;
    public String cityBriefName;
    public ShortDataResp.RadarData mShortData;
    public ForecastDayList mForecastDayExtraList = new ForecastDayList();
    public int mHasShort;

    /**
     * 将当前时间、日出、日落都设为同一天，只比较一天中的时刻
     */
    public boolean isDay() {
        // Starts true, so any exception during the calculation leaves the result as day.
        boolean isDay = true;
        try {
            TimeZone timeZone = getTimeZone();
            Calendar nowCalendar = Calendar.getInstance(timeZone);
            nowCalendar.setTimeZone(timeZone);
            Calendar sunRiseCalendar = Calendar.getInstance();
            sunRiseCalendar.setTimeZone(timeZone);
            sunRiseCalendar.setTimeInMillis(mCondition.mSunRise);
            Calendar sunDownCalendar = Calendar.getInstance();
            sunDownCalendar.setTimeZone(timeZone);
            sunDownCalendar.setTimeInMillis(mCondition.mSunSet);
            // Setting the same year and day of year on all three calendars leaves only the time of
            // day to compare, so sunrise and sunset stamps from another date still work. For
            // example, with sunrise at 06:00 and sunset at 18:00, 12:00 is day and 19:30 is night.
            nowCalendar.set(Calendar.DAY_OF_YEAR, 0);
            nowCalendar.set(Calendar.YEAR, 2016);
            sunRiseCalendar.set(Calendar.DAY_OF_YEAR, 0);
            sunRiseCalendar.set(Calendar.YEAR, 2016);
            sunDownCalendar.set(Calendar.DAY_OF_YEAR, 0);
            sunDownCalendar.set(Calendar.YEAR, 2016);
            // Both comparisons are strict, so the exact sunrise or sunset instant counts as night.
            // When both stamps are at their default of 0 they are equal, and every moment counts
            // as night.
            if (!(nowCalendar.after(sunRiseCalendar) && nowCalendar.before(sunDownCalendar))) {
                isDay = false;
            }
        } catch (Exception e) {
            Logger.logException("Detail", e);
        }
        return isDay;
    }

    /**
     * Builds a zone from the offset in mTimeZone: 8 becomes GMT+8, -5 becomes GMT-5 and 0 becomes
     * GMT+0.
     */
    public TimeZone getTimeZone() {
        int timeZone = mTimeZone;
        return TimeZone.getTimeZone(getTimeZone(timeZone));
    }

    private static String getTimeZone(int gmtOffset) {
        // Negative values already carry their minus sign through string concatenation, so only
        // non-negative ones need an explicit plus.
        return gmtOffset < 0 ? ("GMT" + gmtOffset) : ("GMT+" + gmtOffset);
    }
    
    /**
     * A part is replaced, or passed to its own merge, only when r holds a non-null and non-empty
     * one, so an empty response does not wipe stored data. The id, name, offset, time stamp, share
     * text, retry count, short-data flag and brief name are copied unconditionally. mStreetName
     * and mShortData are not touched here.
     */
    public void merge(Detail r) {
        if (r.mCondition != null && !r.mCondition.isEmpty()) {
            mCondition = r.mCondition;
        }
        if (r.mForecastDayList != null && !r.mForecastDayList.isEmpty()) {
            mForecastDayList.merge(r.mForecastDayList);
        }
        if (r.mForecastHourList != null && !r.mForecastHourList.isEmpty()) {
            mForecastHourList.merge(r.mForecastHourList);
        }
        if (r.mIndexList != null && !r.mIndexList.isEmpty()) {
            mIndexList.merge(r.mIndexList);
        }
        if (r.mAlertList != null && !r.mAlertList.isEmpty()) {
            mAlertList.merge(r.mAlertList);
        }
        // aqi缺省的都为空,告示为1时强刷
        if (r.mAqi.mForceUpdate == 1) {
            mAqi = new Aqi();
        } else if (mCityId == 0 || mCityId == r.mCityId) {
            if (!r.mAqi.isEmpty()) {
                mAqi = r.mAqi;
            }
        } else {
            mAqi = r.mAqi;
        }
        if (r.mAvatar != null && !r.mAvatar.isEmpty()) {
            mAvatar = r.mAvatar;
        }
        mTimeStamp = r.mTimeStamp;
        mCityId = r.mCityId;
        mCityName = r.mCityName;
        mTimeZone = r.mTimeZone;
        if (r.mAdvertisement != null && !r.mAdvertisement.isEmpty()) {
            mAdvertisement = r.mAdvertisement;
        }
        mWeatherShare = r.mWeatherShare;
        if (r.mVoice != null && !r.mVoice.isNull()) {
            mVoice = r.mVoice;
        }
        mRetry = r.mRetry;
        if (r.mForecastDayExtraList != null && !r.mForecastDayExtraList.isEmpty()) {
            mForecastDayExtraList.merge(r.mForecastDayExtraList);
        }
        mHasShort = r.mHasShort;
        cityBriefName = r.cityBriefName;
    }

    @Override
    public String toString() {
        if (Logger.isEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Detail{");
            builder.append("mCondition=").append(mCondition);
            builder.append(", mForecastDayList=").append(mForecastDayList);
            builder.append(", mForecastHourList=").append(mForecastHourList);
            builder.append(", mIndexList=").append(mIndexList);
            builder.append(", mAlertList=").append(mAlertList);
            builder.append(", mAqi=").append(mAqi);
            builder.append(", mAvatar=").append(mAvatar);
            builder.append(", mTimeStamp=").append(mTimeStamp);
            builder.append(", mCityId=").append(mCityId);
            builder.append(", mCityName='").append(mCityName).append('\'');
            builder.append(", mStreetName='").append(mStreetName).append('\'');
            builder.append(", mTimeZone=").append(mTimeZone);
            builder.append(", mAdvertisement=").append(mAdvertisement);
            builder.append(", mWeatherShare='").append(mWeatherShare).append('\'');
            builder.append(", mVoice=").append(mVoice);
            builder.append(", mRetry=").append(mRetry);
            builder.append(", mForecastDayExtraList=").append(mForecastDayExtraList);
            builder.append(", mHasShort=").append(mHasShort);
            builder.append(", cityBriefName=").append(cityBriefName);
            builder.append('}');
            return builder.toString();
        }
        return super.toString();
    }
}
