package com.dradenix.http.log;

import com.dradenix.http.BaseRequest;

import org.json.JSONObject;

/**
 * Uploads one ad statistics record (EventUploader.uploadAdEvent); the record's keys go up as the
 * request params, with the common device info.
 */
public class AdStatRequest extends BaseRequest {

    public AdStatRequest(JSONObject json) {
        super("http://stat.weather.example/adStat");
        addJsonParams(json);
    }
}
