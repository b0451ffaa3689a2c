/*
 * When an alert map marker is chosen, this presenter requests coupon and service data for the
 * cached city, stores the marker's location, and pushes the results to the view. The view is held
 * weakly, so the callbacks and the detail path check viewRef.get() for null before using it. An
 * entry whose name contains DIDI_TAG opens through DIOpenSDK with the stored location, which needs
 * registerDidi() to have succeeded first. Other entries and coupons open in BrowserActivity. The
 * callbacks are built once in the constructor and reused for every request.
 */
package com.dradenix.mjweather.shorttimedetail.service;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.account.session.AccountProvider;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.sfc.entity.SFCCouponResp;
import com.dradenix.http.sfc.entity.ShortForCastServiceResp;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.shorttimedetail.model.ShortForecastDataModel;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.PhoneUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.webview.BrowserActivity;
import com.sdu.didi.openapi.DIOpenSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortWeatherServicePresenter implements ServiceContract.ServiceViewPresenter {

    private static final String TAG = ShortWeatherServicePresenter.class.getSimpleName();
    /**
     * Set after the first non-null service list reaches the view, so later responses are ignored
     * and the buttons are filled at most once per presenter.
     */
    private boolean servicesShown = false;

    /**
     * A weak reference lets the view and its Context be collected while a request is still
     * pending.
     */
    private WeakReference<ServiceContract.ServiceView> viewRef;
    private MJHttpCallback<ShortForCastServiceResp> serviceCallback;
    private MJHttpCallback<SFCCouponResp> couponCallback;
    /**
     * Filled by onMapClickedMarkerPositionChange and read by buildDidiParams, so a DIOpenSDK page
     * opened before any alert marker gets empty parameters.
     */
    private JSONObject locationParams = new JSONObject();

    /** 是否注册了滴滴 */
    private boolean didiRegistered = false;
    private ShortForecastDataModel forecastRequest = new ShortForecastDataModel();

    /**
     * Binds itself to the view so the view's clicks reach this presenter, then builds the
     * callbacks before any request can use them.
     */
    public ShortWeatherServicePresenter(ServiceContract.ServiceView serviceView) {
        viewRef = new WeakReference<>(serviceView);
        serviceView.setServiceViewPresenter(this);
        createCallbacks();
    }

    private void createCallbacks() {
        serviceCallback = new MJHttpCallback<ShortForCastServiceResp>() {
            @Override public void onSuccess(final ShortForCastServiceResp data) {
                // servicesShown short-circuits repeat responses, and the view is re-read because
                // it may have been collected while the request was in flight.
                if (!servicesShown && data != null && data.getList() != null && viewRef.get() != null) {
                    viewRef.get().showServices(data.getList());
                    servicesShown = true;
                }
            }

            @Override public void onFailed(Exception e) {

            }
        };

        couponCallback = new MJHttpCallback<SFCCouponResp>() {
            @Override public void onSuccess(SFCCouponResp data) {
                // A coupon is shown only if it exists and the current time falls strictly inside
                // its window.
                if (data != null && data.coupon != null && isCouponActive(data.coupon) && viewRef.get() != null) {
                    viewRef.get().showRedPacket(data.coupon);
                }
            }

            @Override public void onFailed(Exception e) {
            }
        };
    }

    private boolean isCouponActive(SFCCouponResp.CouponEntity coupon) {
        long currentTime = System.currentTimeMillis();
        // Both bounds are exclusive and compared with System.currentTimeMillis(); e.g. start=1000
        // and end=2000 is active at 1500 but not at 1000 or 2000.
        return currentTime > coupon.start && currentTime < coupon.end;
    }

    @Override public void registerDidi() {
        // Once registration has succeeded, later calls from showServices return immediately.
        if (viewRef.get() == null || didiRegistered) {
            return;
        }
        try {
            ApplicationInfo appInfo = viewRef.get()
                                             .getContext()
                                             .getPackageManager()
                                             .getApplicationInfo(viewRef.get().getContext().getPackageName(),
                                                                 PackageManager.GET_META_DATA);
            // Credentials come from the app's manifest meta-data; if either is empty, nothing is
            // registered and didiRegistered stays false.
            String DIDI_APPID = appInfo.metaData.getString("DIDI_APPID");
            String DIDI_SECRET = appInfo.metaData.getString("DIDI_SECRET");
            try {
                if (!TextUtils.isEmpty(DIDI_APPID) && !TextUtils.isEmpty(DIDI_SECRET)) {
                    DIOpenSDK.registerApp(AppContext.getContext(), DIDI_APPID, DIDI_SECRET);
                    DIOpenSDK.setMapSdkType(DIOpenSDK.MapLocationType.GAODE);
                    // Set only after both SDK calls return; any Throwable leaves it false, so
                    // openDetailPage shows the init-failed toast instead.
                    didiRegistered = true;
                }
            } catch (Throwable e) {
                Logger.e(TAG, "didi register fail for " + e);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "init didi sdk error " + e.getMessage());
        }
    }

    @Override public void openRedPacket(SFCCouponResp.CouponEntity entry) {
        // Passes the coupon url as a plain extra, while openDetailPage passes its url inside a
        // Bundle.
        Intent intent = new Intent(viewRef.get().getContext(), BrowserActivity.class);
        intent.putExtra("target_url", entry.url);
        viewRef.get().getContext().startActivity(intent);

    }

    @Override public void openServiceDetail(ShortForCastServiceResp.ListEntity entry) {
        // url, name and adCode must all be non-null, or it only logs and opens nothing.
        if (entry == null || entry.getUrl() == null || entry.getName() == null || entry.getAdCode() == null) {
            Logger.e(TAG, "service data error");
            return;
        }
        openDetailPage(entry.getUrl(), entry.getName(), entry.getAdCode());
    }

    private void openDetailPage(String url, String title, String adCode) {
        if (viewRef.get() == null) {
            return;
        }
        // Routing is by title: a name containing DIDI_TAG goes to DIOpenSDK, and anything else
        // goes to BrowserActivity.
        if (ShareImageUtils.isNotEmptyString(title) && title.contains(DIDI_TAG)) {
            if (didiRegistered) {
                try {
                    // SDK errors are logged here and do not reach the click handler.
                    DIOpenSDK.showDDPage(AppContext.getContext(), buildDidiParams());
                    EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_AD_DETAIL_SHOW, "didi");
                } catch (Throwable t) {
                    Logger.logException(TAG, t);
                }
            } else {
                Toast.makeText(viewRef.get().getContext(), R.string.didi_init_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            // target_url and title travel in a Bundle, while from_state carries the adCode as a
            // separate extra.
            Intent intent = new Intent(viewRef.get().getContext(), BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("target_url", url);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            intent.putExtra("from_state", adCode);
            viewRef.get().getContext().startActivity(intent);
            EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_AD_DETAIL_SHOW, "chelaile");
        }
    }

    private HashMap<String, String> buildDidiParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Needs more than one stored key, so with no location recorded yet an empty map is
        // returned.
        if (locationParams == null || locationParams.length() <= 1) {
            return params;
        }

        // If a key is missing, JSONObject.get throws and the map keeps only the entries put before
        // it.
        try {
            params.put("fromlat", locationParams.get("latitude").toString());
            params.put("fromlng", locationParams.get("longitude").toString());
            params.put("fromaddr", locationParams.get("location").toString());
            params.put("maptype", "soso");
            String mobile = AccountProvider.getInstance().getMobile();
            // The account mobile is added only when it passes PhoneUtil.isMobileNumber.
            if (!TextUtils.isEmpty(mobile) && PhoneUtil.isMobileNumber(mobile)) {
                params.put("phone", mobile);
            }
        } catch (Exception ignore) {

        }
        return params;
    }

    @Override public void onMapClickedMarkerPositionChange(LatLng latLng, String currentAdCode, String address,
                                                           boolean isNormal, boolean hasAlert, int alertLevel) {
        // Only alert markers trigger requests or update the stored location; all other marker
        // changes are ignored.
        if (hasAlert) {
            // Both stay 0 when no cached short-term data exists.
            int cityId = 0, rainTyp = 0;
            Weather weather = WeatherCache.getInstance().getWeather(-99);
            if (weather != null && weather.mDetail != null && weather.mDetail.mShortData != null) {
                // A rain flag of 1 becomes rainTyp 3; any other value leaves it at 0.
                if (weather.mDetail.mShortData.rain == 1) {
                    rainTyp = 3;
                }
                cityId = (int) weather.mDetail.mCityId;
            }

            // Both requests use the same cityId, and their responses arrive through the callbacks
            // from createCallbacks.
            forecastRequest.requestCoupon(cityId, couponCallback);
            forecastRequest.requestServiceData(cityId, rainTyp, serviceCallback);

            try {
                // Written after the requests are issued, overwriting the previous marker's values;
                // a JSONException is only printed.
                locationParams.put("latitude", latLng.latitude);
                locationParams.put("longitude", latLng.longitude);
                locationParams.put("location", address);
                locationParams.put("coordinate_system", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
