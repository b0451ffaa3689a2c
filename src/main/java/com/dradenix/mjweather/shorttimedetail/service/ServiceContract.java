/*
 * Defines the two-way contract for a services panel: the view shows a coupon and service entries
 * and exposes its Context, and the presenter handles entry and coupon clicks, DIOpenSDK
 * registration and map marker changes.
 */
package com.dradenix.mjweather.shorttimedetail.service;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.http.sfc.entity.SFCCouponResp;
import com.dradenix.http.sfc.entity.ShortForCastServiceResp;
import com.dradenix.mjweather.shorttimedetail.MapMarkerListener;

import java.util.List;

public class ServiceContract {

    public interface ServiceView {

        void setServiceViewPresenter(ServiceViewPresenter presenter);

        void showRedPacket(SFCCouponResp.CouponEntity couponEntity);

        void showServices(List<ShortForCastServiceResp.ListEntity> services);

        Context getContext();

    }

    public interface ServiceViewPresenter extends MapMarkerListener {
        /**
         * Substring matched against a service entry's name to send that entry to DIOpenSDK instead
         * of the in-app browser.
         */
        CharSequence    DIDI_TAG = "滴滴";

        void openServiceDetail(ShortForCastServiceResp.ListEntity entry);

        void openRedPacket(SFCCouponResp.CouponEntity entry);

        void registerDidi();

        @Override
        void onMapClickedMarkerPositionChange(LatLng latLng, String currentAdCode, String address,
                                              boolean isNormal, boolean hasAlert, int alertLevel);
    }

}
