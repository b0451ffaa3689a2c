/*
 * Holds an air-quality forecast as a named result with a list of daily entries. Every entry field,
 * including the numeric value and colour level, is kept as a string.
 */
package com.dradenix.domain.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 空气质量预报
 */
public class AqiForecastFiveDays extends BaseResultEntity {

    public ResultBean result;

    public static class ResultBean implements Serializable{
        public String name;
        public List<ResultData> datas;

    }

    public static class ResultData implements Serializable{
        public String value;
        public String public_time;
        public String level;
        public String forecast_time;
        public String colour_level;

        /**
         * This is the only declared constructor and it takes all five fields, so the class has no
         * no-argument constructor.
         */
        public ResultData(String value, String public_time, String level, String forecast_time, String colour_level) {
            this.value = value;
            this.public_time = public_time;
            this.level = level;
            this.forecast_time = forecast_time;
            this.colour_level = colour_level;
        }
    }
}
