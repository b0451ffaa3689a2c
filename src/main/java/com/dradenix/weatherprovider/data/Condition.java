/*
 * Holds the current weather conditions of one city as public fields, with an explicit emptiness
 * flag. Detail.merge swaps in a whole incoming Condition when it is not empty, so fields are never
 * combined one by one. Detail.isDay reads mSunRise and mSunSet as epoch milliseconds.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;

public class Condition implements Serializable {

    private static final long serialVersionUID = 1L;
    public int mIcon;// 天气图标
    public String mCondition = ""; // 天气情况
    /**
     * Starts at -100, while the other numeric fields start at 0.
     */
    public int mTemperature = -100; // 实时温度
    public int mRealFeel; // 体感温度
    public int mHumidity; // 湿度
    public int mPressure;// 气压
    public int mWindLevel;// 风力信息
    public int mWindDirectionId;// 风向id
    public String mWindDir = "";// 风向描述
    public String mUvi = "";// 紫外线级别
    /**
     * Detail.isDay passes this and mSunSet to Calendar.setTimeInMillis, so both are epoch
     * milliseconds. Only their time of day in the city's zone is used there.
     */
    public long mSunRise;// 日出时间
    public long mSunSet;// 日落时间
    public String mLunarDate = "";// 某个时区下的阴历时间yyyyMMdd
    public int mDewPoint;// 露点温度
    public long mUpdatetime;
    public String mTips = "";// 时令语
    public int mSpecialWeather; // 特殊天气提醒
    public double mWindSpeeds;// 实时风速
    public int mIsPort;// 生活气象指标，0不是，1是
    public String mWarnIcon = "";// 预警小图标
    public String mWarnTitle = "";// 预警标题
    public String mWarnDesc = "";// 预警详情
    public String mWarnUrl = "";// 预警跳转地址
    public String mWeatherPush = "";// 天气pushID
    public Image mWidgetBg = new Image();// 小部件背景
    public int mConditionId;// 天气情况对应ID
    public int mWeatherCode;// 动态天气代码ID
    public int mBgCode;// 背景代码ID
    public int mComfortId; // 舒适度ID
    public int mWarnId;

    /**
     * Public, unlike the same flag in the sibling classes, so it can be set directly as well as
     * through setEmpty. It starts true, and Detail.merge ignores a Condition that stays empty.
     */
    public boolean mIsEmpty = true;

    public void setEmpty(boolean empty) {
        mIsEmpty = empty;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    @Override
    public String toString() {
        // The full field dump is built only while Logger is enabled; otherwise Object.toString is
        // returned. mWidgetBg is printed through its own toString.
        if (Logger.isEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Condition{");
            builder.append("mIcon=").append(mIcon);
            builder.append(", mCondition='").append(mCondition).append('\'');
            builder.append(", mTemperature=").append(mTemperature);
            builder.append(", mRealFeel=").append(mRealFeel);
            builder.append(", mHumidity=").append(mHumidity);
            builder.append(", mPressure=").append(mPressure);
            builder.append(", mWindLevel=").append(mWindLevel);
            builder.append(", mWindDir='").append(mWindDir).append('\'');
            builder.append(", mUvi='").append(mUvi).append('\'');
            builder.append(", mSunRise=").append(mSunRise);
            builder.append(", mSunSet=").append(mSunSet);
            builder.append(", mLunarDate='").append(mLunarDate).append('\'');
            builder.append(", mDewPoint=").append(mDewPoint);
            builder.append(", mUpdatetime=").append(mUpdatetime);
            builder.append(", mTips='").append(mTips).append('\'');
            builder.append(", mSpecialWeather=").append(mSpecialWeather);
            builder.append(", mWindSpeeds=").append(mWindSpeeds);
            builder.append(", mIsPort=").append(mIsPort);
            builder.append(", mWarnIcon='").append(mWarnIcon).append('\'');
            builder.append(", mWarnTitle='").append(mWarnTitle).append('\'');
            builder.append(", mWarnDesc='").append(mWarnDesc).append('\'');
            builder.append(", mWarnUrl='").append(mWarnUrl).append('\'');
            builder.append(", mWeatherPush='").append(mWeatherPush).append('\'');
            builder.append(", mWidgetBg=").append(mWidgetBg);
            builder.append(", mConditionId=").append(mConditionId);
            builder.append(", mWindDirectionId=").append(mWindDirectionId);
            builder.append(", mWeatherCode=").append(mWeatherCode);
            builder.append(", mBgCode=").append(mBgCode);
            builder.append(", mIsEmpty=").append(mIsEmpty);
            builder.append('}');
            return builder.toString();
        }
        return super.toString();
    }
}
