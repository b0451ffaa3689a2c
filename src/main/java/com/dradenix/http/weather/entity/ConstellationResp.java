/*
 * Response entity holding an unparsed JSONObject payload alongside the inherited BaseResponse
 * fields.
 */
package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import org.json.JSONObject;

public class ConstellationResp extends BaseResponse {

    public JSONObject job;

    public ConstellationResp() {
    }
}
