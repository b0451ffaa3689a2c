/*
 * Builds the daily detail request parsed into DailyDetailEntity. The two int flags and
 * calendar_day are always sent as given.
 */
package com.dradenix.http.sch;

import android.text.TextUtils;

public class DailyDetailRequest extends SchRequest<DailyDetailEntity> {

    public DailyDetailRequest(int is_constell, int is_calendar, String constell_id, long calendar_day, String cityId) {
        super("json/third/daily_detail");
        addParam("is_constell", is_constell);
        addParam("is_calendar", is_calendar);
        // A null or empty constell_id or cityId is left out instead of sent blank, because
        // TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(constell_id)) {
            addParam("constell_id", constell_id);
        }
        addParam("calendar_day", calendar_day);
        if (!TextUtils.isEmpty(cityId)) {
            addParam("city_id", cityId);
        }
    }

}
