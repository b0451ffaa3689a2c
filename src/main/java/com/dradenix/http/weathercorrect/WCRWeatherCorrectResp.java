/*
 * Reply to a correction submission, adding an int id to the BaseResponse fields.
 */
package com.dradenix.http.weathercorrect;

import com.dradenix.requestcore.entity.BaseResponse;

public class WCRWeatherCorrectResp extends BaseResponse {

    public int id;
}
