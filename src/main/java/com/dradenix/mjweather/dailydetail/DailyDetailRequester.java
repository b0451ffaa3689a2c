/*
 * Builds a DailyDetailRequest for a city id and timestamp and enqueues it, delivering the parsed
 * DailyDetailEntity to the caller's HttpCallback. The two variants differ in the two leading int
 * arguments and in whether extra info is passed.
 */
package com.dradenix.mjweather.dailydetail;

import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.http.sch.DailyDetailRequest;
import com.dradenix.requestcore.callback.HttpCallback;

public class DailyDetailRequester {

    public DailyDetailRequester() {

    }

    public void requestDailyDetail(String cityId, long timestamp, final HttpCallback<DailyDetailEntity> callback){
        // Passes flags 1,0 and an empty string for the extra info.
        DailyDetailRequest request = new DailyDetailRequest(1,0,cityId,timestamp,"");
        request.enqueue(callback);

    }
    public void requestDailyDetailWithExtra(String cityId, long timestamp,String extra_info, final HttpCallback<DailyDetailEntity> callback){
        // Flags are 0,1 here, the reverse of requestDailyDetail, and the caller's extra_info is
        // forwarded.
        DailyDetailRequest request = new DailyDetailRequest(0,1,cityId,timestamp,extra_info);
        request.enqueue(callback);
    }
}
