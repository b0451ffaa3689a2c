/*
 * Requests the service list for a city and a weather icon code, with toasts off as SfcRequest sets
 * them.
 */
package com.dradenix.http.sfc;

public class ServicesRequest extends SfcRequest {

    public ServicesRequest(int cityId, int weatherIcon) {
        super("json/getServices");
        addParam("cityID", cityId);
        addParam("weatherIcon", weatherIcon);
    }
}
