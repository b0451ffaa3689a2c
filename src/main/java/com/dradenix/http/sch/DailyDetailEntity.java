/*
 * Response body for the daily detail call: a calendar block, a constellation block and a source
 * string.
 */
package com.dradenix.http.sch;

import com.dradenix.requestcore.entity.BaseResponse;

public class DailyDetailEntity extends BaseResponse {


    public CalendarBean calendar;
    public ConstellBean constell;
    public String source;

    /**
     * Calendar data for one day, all strings except the int week_day.
     */
    public static class CalendarBean {
        public String bogey;
        public String day;
        public String lunar_day;
        public String special_day;
        public String suitable;
        public int week_day;
    }

    /**
     * Constellation text for the current period plus yesterday, tomorrow, week and month, with an
     * int id and an h5_url.
     */
    public static class ConstellBean {
        public int constell_id;
        public String content;
        public String h5_url;
        public String month;
        public String tomorrow;
        public String week;
        public String yesterday;
    }
}
