/*
 * Holds a multi-day forecast as a list of per-day records, each with day and night conditions,
 * temperatures, wind, sun times, traffic-limit and air-quality values, plus a nested dressing
 * block of items with images. merge lets a newer download replace the stored days, but keeps the
 * old ones when the new list is empty. Callers keep a separate emptiness flag through setEmpty.
 * Every nested type is a non-static inner class, so each instance is bound to an enclosing
 * ForecastDayList and must be created through one, e.g. list.new ForecastDay(). Serializing a day
 * therefore also writes that enclosing list.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForecastDayList implements Serializable {
    private static final long serialVersionUID = 1L;

    public class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        public int mIndex;
        public Image mImage = new Image();
        public String mWapUrl = "";

        /**
         * When Logger.isDebug() is false this falls back to Object's class-and-hash string, so
         * field values are printed only while debug logging is on. Every toString in these classes
         * uses the same switch.
         */
        @Override
        public String toString() {
            if (!Logger.isDebug()) {
                return super.toString();
            }
            return "Item{" +
                    "mIndex=" + mIndex +
                    ", mImage=" + mImage +
                    ", mWapUrl='" + mWapUrl + '\'' +
                    '}';
        }
    }

    public class Dressing implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mDescription = "";
        /**
         * Printed through the list's own toString, which calls Item.toString on each element, so
         * each element follows the same debug switch.
         */
        public List<Item> mItem = new ArrayList<Item>();
        public String mUrl = "";

        @Override
        public String toString() {
            if (!Logger.isDebug()) {
                return super.toString();
            }
            return "Dressing{" +
                    "mDescription='" + mDescription + '\'' +
                    ", mItem=" + mItem +
                    ", mUrl='" + mUrl + '\'' +
                    '}';
        }
    }

    public class ForecastDay implements Serializable {

        private static final long serialVersionUID = 1L;

        public int mIconDay;

        public int mIconNight;

        public String mConditionDay = "";

        public String mConditionNight = "";

        public int mTemperatureHigh; /** 最高温度 */

        public int mTemperatureLow;  /** 最低温度 */

        public String mWindLevelDay = "";   /** 风级 */

        public String mWindLevelNight = ""; /** 风级 */

        public String mWindDirDay = "";   /** 风向 */

        public String mWindDirNight = ""; /** 风向 */

        public long mSunRise;      /** 日出时间 */

        public long mSunSet;       /** 日落时间 */

        public long mPredictDate;      /** 预报日期 */

        public int mWindSpeedDay; /** 风速 **/
        public int mWindSpeedNight; /** 风速 **/
        public String mLimitTail = "";   /** 限行尾号描述 */
        /**
         * Created eagerly, so a day has a non-null dressing unless one is assigned later. As an
         * inner class of ForecastDayList, it is bound to the same enclosing list as this day.
         */
        public Dressing mDressing = new Dressing();  /** 穿衣指数描述 */
        public int mLimitType;     /** 限行类型 */
        public String mLimitNumber = "";   /** 限行尾号 */
        public String mWindLevelDesc = "";   /** 风级描述 */
        public String mWindDirDesc = "";   /** 风向描述 */
        public double mWindSpeedDays;   /** 风速 */
        public double mWindSpeedNights;   /** 风速 */
        public String mLunarDate = "";   /** 农历日期 */
        public String mAqiDescription = "";
        public int mAqiLevel; /** 污染等级 */
        public int mAqiValue;  /** 污染指数 */
        public String mAqiBriefDescription = "";   /** 短描述 */

        @Override
        public String toString() {
            // mDressing is expanded through Dressing.toString, which in turn expands its items and
            // their Image, so one debug print walks the whole day.
            if (Logger.isDebug()) {
                return "ForecastDay{" +
                        "mIconDay=" + mIconDay +
                        ", mIconNight=" + mIconNight +
                        ", mConditionDay='" + mConditionDay + '\'' +
                        ", mConditionNight='" + mConditionNight + '\'' +
                        ", mTemperatureHigh=" + mTemperatureHigh +
                        ", mTemperatureLow=" + mTemperatureLow +
                        ", mWindLevelDay='" + mWindLevelDay + '\'' +
                        ", mWindLevelNight='" + mWindLevelNight + '\'' +
                        ", mWindDirDay='" + mWindDirDay + '\'' +
                        ", mWindDirNight='" + mWindDirNight + '\'' +
                        ", mSunRise=" + mSunRise +
                        ", mSunSet=" + mSunSet +
                        ", mPredictDate=" + mPredictDate +
                        ", mWindSpeedDay=" + mWindSpeedDay +
                        ", mWindSpeedNight=" + mWindSpeedNight +
                        ", mLimitTail='" + mLimitTail + '\'' +
                        ", mDressing=" + mDressing +
                        ", mLimitType=" + mLimitType +
                        ", mLimitNumber='" + mLimitNumber + '\'' +
                        ", mWindLevelDesc='" + mWindLevelDesc + '\'' +
                        ", mWindDirDesc='" + mWindDirDesc + '\'' +
                        ", mWindSpeedDays=" + mWindSpeedDays +
                        ", mWindSpeedNights=" + mWindSpeedNights +
                        ", mLunarDate='" + mLunarDate + '\'' +
                        ", mAqiDescription='" + mAqiDescription + '\'' +
                        ", mAqiLevel=" + mAqiLevel +
                        ", mAqiValue=" + mAqiValue +
                        ", mAqiBriefDescription='" + mAqiBriefDescription + '\'' +
                        '}';
            } else {
                return super.toString();
            }
        }
    }

    /**
     * Overwritten by merge on every call, even when the incoming day list is empty and the stored
     * days are kept.
     */
    public long mUpdatetime;
    public List<ForecastDay> mForecastDay = new ArrayList<ForecastDay>();

    /**
     * Takes the incoming timestamp unconditionally and adopts the incoming list by reference only
     * when it is non-null and non-empty. For example, merging a list with 0 days keeps the current
     * 5 days but moves mUpdatetime forward. After adoption both objects share one list, so a later
     * change made through either is seen by both. mIsEmpty is not touched, and a null argument
     * throws NullPointerException.
     */
    public void merge(ForecastDayList forecast) {
        this.mUpdatetime = forecast.mUpdatetime;
        if (forecast.mForecastDay != null && !forecast.mForecastDay.isEmpty()) {
            this.mForecastDay = forecast.mForecastDay;
        }
    }

    /**
     * Starts true and changes only through setEmpty. It is not derived from mForecastDay, so a
     * list with entries still reports empty until a caller clears the flag.
     */
    private boolean mIsEmpty = true;

    public void setEmpty(boolean empty) {
        mIsEmpty = empty;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    @Override
    public String toString() {
        if (!Logger.isDebug()) {
            return super.toString();
        }
        return "ForecastDayList{" +
                "mUpdatetime=" + mUpdatetime +
                ", mForecastDay=" + mForecastDay +
                ", mIsEmpty=" + mIsEmpty +
                '}';
    }
}
