/*
 * Models the air-quality detail response, where each result entry combines a city summary, nearby
 * monitoring points, and hourly and forecast trend series. The points and the city summary reuse
 * AqiBean for their per-pollutant readings. The trend beans hold only a time, a value, a level
 * text and a colour level. The two trend classes have identical fields but are separate types, so
 * a list of one cannot be assigned to the other.
 */
package com.dradenix.domain.entity;

import java.io.Serializable;
import java.util.List;

public class AqiDetailEntity extends BaseResultEntity {

    public List<ResultBean> result;


    public static class ResultBean implements Serializable {

        public CityAqiBean city_aqi;

        public List<PointListBean> point_list;

        public List<TrendForecastBean> trend_forecast;
        public List<TrendHourBean> trend_hour;

        public static class PointListBean implements Serializable {

            /**
             * Per-pollutant breakdown for this point, alongside its overall value and
             * colour_level.
             */
            public AqiBean aqi;
            public int colour_level;
            public String distance;
            public double lat;
            public String level;
            public double lng;
            public String name;
            public String primary_pollutants;
            public long public_time;
            public int value;
        }

        public static class TrendHourBean implements Serializable {
            public int colour_level;
            public String level;
            public long time;
            public int value;
        }

        public static class TrendForecastBean implements Serializable {
            public int colour_level;
            public String level;
            public long time;
            public int value;
        }

        public static class CityAqiBean implements Serializable {

            public AqiBean aqi;

            public int colour_level;
            public String level;
            public String name;
            /**
             * 气象条件描述
             */
            public String nearby;
            public String primary_pollutants;
            public long public_time;
            public String rank_desc;
            /**
             * rank, total, latitude and longitude start at -1, so a value that was never set can
             * be told apart from a real rank or coordinate of 0.
             */
            public int rank = -1;
            public int total = -1;
            public double latitude = -1;
            public double longitude = -1;
            public String source;
            public int value;
            public boolean isLocation;

            /**
             * Calls aqi.toString() directly, so aqi must be non-null here or a
             * NullPointerException is thrown; latitude, longitude and the point lists are not
             * printed.
             */
            @Override
            public String toString() {
                return "CityAqiBean{" +
                        "aqi=" + aqi.toString() +
                        ", colour_level=" + colour_level +
                        ", level='" + level + '\'' +
                        ", name='" + name + '\'' +
                        ", nearby='" + nearby + '\'' +
                        ", primary_pollutants='" + primary_pollutants + '\'' +
                        ", public_time=" + public_time +
                        ", rank_desc='" + rank_desc + '\'' +
                        ", rank=" + rank +
                        ", total=" + total +
                        ", source='" + source + '\'' +
                        ", value=" + value +
                        ", isLocation=" + isLocation +
                        '}';
            }
        }
    }
}
