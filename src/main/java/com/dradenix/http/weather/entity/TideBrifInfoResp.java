/*
 * Response entity exposing a raw JSONObject payload next to the common BaseResponse fields.
 */
package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import org.json.JSONObject;

public class TideBrifInfoResp extends BaseResponse {

    public JSONObject job;

    public TideBrifInfoResp() {
    }
}
