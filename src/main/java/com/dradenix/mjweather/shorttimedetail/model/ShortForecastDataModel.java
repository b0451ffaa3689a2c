/*
 * Sends the short-term forecast, service and coupon requests, passing each response to the
 * caller's callback. Only the forecast request is tracked: each new call cancels the previous
 * forecast request before enqueuing its own. Service and coupon requests are not kept and cannot
 * be cancelled here.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.sfc.CityCouponRequest;
import com.dradenix.http.sfc.ServicesRequest;
import com.dradenix.http.sfc.ShortForecastRequest;
import com.dradenix.http.sfc.entity.SFCCouponResp;
import com.dradenix.http.sfc.entity.ShortForCastServiceResp;
import com.dradenix.http.sfc.forecast.ShortDataResp;

public class ShortForecastDataModel {
    private ShortForecastRequest shortDataRequest;

    public void requestShortData(double lat, double lon, MJHttpCallback<ShortDataResp> httpCallback) {
        // A latitude or longitude of zero or below returns without a request or any callback.
        if (lat <= 0 || lon <= 0) {
            return;
        }
        if (shortDataRequest != null) {
            shortDataRequest.cancel();
        }
        // The request takes longitude before latitude.
        shortDataRequest = new ShortForecastRequest(lon, lat);
        shortDataRequest.enqueueWithCallback(httpCallback);
    }

    public void requestServiceData(int countryId, int cityId, MJHttpCallback<ShortForCastServiceResp> httpCallback) {
        new ServicesRequest(countryId,cityId).enqueueWithCallback(httpCallback);
    }

    public void requestCoupon(int countryId, MJHttpCallback<SFCCouponResp> httpCallback) {
        new CityCouponRequest(countryId).enqueueWithCallback(httpCallback);
    }
}
