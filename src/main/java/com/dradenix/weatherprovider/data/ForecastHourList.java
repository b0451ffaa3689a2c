/*
 * Holds an hourly forecast as a list of per-hour records with condition, temperatures, humidity,
 * pressure, wind, UV, dew point, cloud cover and a prediction timestamp. merge replaces the stored
 * hours only when the incoming list has entries, and callers set the emptiness flag separately
 * through setEmpty. ForecastHour is a non-static inner class, so each one is created through an
 * enclosing ForecastHourList and is serialized with it.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForecastHourList implements Serializable {

    private static final long serialVersionUID = 1L;

    public class ForecastHour implements Serializable {

        private static final long serialVersionUID = 1L;

        public int mIcon;
        public String mCondition = "";
        public int mTemperature;  /** 温度 */
        public int mRealFeel;  /** 体感温度 */
        public int mHumidity;  /** 湿度 */
        public int mPressure;  /** 气压 */
        public String mWindLevel = "";  /** 风级 */
        public String mWindDir = "";  /** 风向 */
        public String mUvi = "";  /** 紫外线描述 */
        public int mDewPoint;  /** 露点 */
        public int mCloudCover;  /** 云量 */
        public long mPredictTime;  /** 用于存储时间戳 **/
        public int mWindSpeed; /** 风速 **/

        /**
         * Returns Object's default string unless Logger.isDebug() is true, so hour values appear
         * in logs only in debug mode.
         */
        @Override
        public String toString() {
            if (!Logger.isDebug()) {
                return super.toString();
            }
            return "ForecastHour{" +
                    "mIcon=" + mIcon +
                    ", mCondition='" + mCondition + '\'' +
                    ", mTemperature=" + mTemperature +
                    ", mRealFeel=" + mRealFeel +
                    ", mHumidity=" + mHumidity +
                    ", mPressure=" + mPressure +
                    ", mWindLevel='" + mWindLevel + '\'' +
                    ", mWindDir='" + mWindDir + '\'' +
                    ", mUvi='" + mUvi + '\'' +
                    ", mDewPoint=" + mDewPoint +
                    ", mCloudCover=" + mCloudCover +
                    ", mPredictTime=" + mPredictTime +
                    ", mWindSpeed=" + mWindSpeed +
                    '}';
        }
    }

    /**
     * Copied by merge on every call, including when the incoming hour list is empty and the old
     * hours are kept.
     */
    public long mUpdatetime;
    public List<ForecastHour> mForecastHour = new ArrayList<ForecastHour>();

    /**
     * Adopts the incoming list by reference only when it is non-null and non-empty, so the two
     * lists share one object afterwards. An empty incoming list leaves the current hours in place
     * while the timestamp still advances.
     */
    public void merge(ForecastHourList forecast) {
        this.mUpdatetime = forecast.mUpdatetime;
        if (forecast.mForecastHour != null && !forecast.mForecastHour.isEmpty()) {
            this.mForecastHour = forecast.mForecastHour;
        }
    }

    /**
     * Starts true and is changed only by setEmpty. Neither merge nor the list contents update it.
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
        return "ForecastHourList{" +
                "mUpdatetime=" + mUpdatetime +
                ", mForecastHour=" + mForecastHour +
                ", mIsEmpty=" + mIsEmpty +
                '}';
    }
}
