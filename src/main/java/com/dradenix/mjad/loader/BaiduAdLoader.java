/*
 * Loads one Baidu native feed ad and copies its title, description, icon and image into an
 * AdCommon. Both constructors lead to requestAd. The list form uses the first entry and reports to
 * an EmptyAdListCallback. The single form passes no list or callback, so it only fills the
 * AdCommon and records statistics. requestAd registers the app id, creates a BaiduNative with a
 * listener and fires the request. The outcome arrives later through that listener, which records a
 * third-party end or failure keyed by key and position value.
 */
package com.dradenix.mjad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.parse.EmptyAdListCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.log.Logger;

import java.util.List;

/**
 * 百度广告
 */
public class BaiduAdLoader {

    /**
     * adCommon must be non-null here, because requestAd reads its appId before any check. No
     * callback exists on this path, so results show only on adCommon and in the statistics.
     */
    public BaiduAdLoader(final Context context, final String key, final AdCommon adCommon) {
        requestAd(context, key, adCommon, null, null);
    }

    /**
     * A null or empty list is reported as NODATA at once, and no request is made. Otherwise only
     * adList.get(0) is requested, yet the whole list goes to onSuccess. For example, with three
     * entries only the first receives Baidu content.
     */
    public BaiduAdLoader(final Context context, final String key, final List<AdCommon> adList,
                         final EmptyAdListCallback callback) {
        if (adList == null || adList.isEmpty()) {
            if (callback != null) {
                callback.onError(ERROR_CODE.NODATA, key);
            }
            return;
        }
        final AdCommon adCommon = adList.get(0);
        requestAd(context, key, adCommon, adList, callback);
    }

    private void requestAd(final Context context, final String key, final AdCommon adCommon,
                           final List<AdCommon> adList, final EmptyAdListCallback callback) {
        //设置百度联盟APPID
        AdView.setAppSid(context, adCommon.appId);
        // This listener is the only way results come back. It runs after makeRequest at the end of
        // this method, not during construction.
        BaiduNative baiduNative = new BaiduNative(context, adCommon.adRequeestId, new BaiduNative.BaiduNativeNetworkListener() {
            // A Baidu failure counts as a third-party failure when a position is known, and it
            // always reaches the callback as NODATA.
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Logger.d("LoadBaiduAd", "onNativeFail reason:");
                if (adCommon != null && adCommon.position != null) {
                    AdStatistics.getInstance().recordThirdFailure(
                            key,
                            adCommon.position.value);
                }
                if (callback != null) {
                    callback.onError(ERROR_CODE.NODATA, key);
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                // Only the first returned ad is used
                if (nativeResponses != null && nativeResponses.size() > 0) {
                    NativeResponse nativeResponse = nativeResponses.get(0);
                    // A null first response is treated the same as an empty result. Each field is
                    // replaced only when Baidu's value is non-empty, so earlier values survive.
                    // For example, an ad with an empty description keeps the description adCommon
                    // already had. The raw response is also kept on baiduAd.
                    if (null != nativeResponse && null != adCommon) {
                        adCommon.baiduAd = nativeResponse;
                        if (!TextUtils.isEmpty(nativeResponse.getTitle())) {
                            adCommon.title = nativeResponse.getTitle();
                        }
                        if (!TextUtils.isEmpty(nativeResponse.getDesc())) {
                            adCommon.description = nativeResponse.getDesc();
                        }
                        if (!TextUtils.isEmpty(nativeResponse.getIconUrl())) {
                            AdIconInfo iconInfo = new AdIconInfo();
                            iconInfo.iconUrl = nativeResponse.getIconUrl();
                            adCommon.iconInfo = iconInfo;
                        }
                        if (!TextUtils.isEmpty(nativeResponse.getImageUrl())) {
                            AdImageInfo imageInfo = new AdImageInfo();
                            imageInfo.imageUrl = nativeResponse.getImageUrl();
                            adCommon.imageInfo = imageInfo;
                        }
                        // isRecord is cleared on every successful load, before the end time is
                        // recorded and before the callback fires.
                        adCommon.isRecord = false;
                        if (adCommon.position != null) {
                            // The end statistic takes the wall-clock time of the load. It is
                            // skipped when position is null, but onSuccess still runs.
                            AdStatistics.getInstance().recordThirdEnd(
                                    key,
                                    adCommon.position.value,
                                    System.currentTimeMillis());
                        }
                        if (callback != null) {
                            callback.onSuccess(adList, key);
                        }
                    } else {
                        // A failure statistic needs a position. Without one, only the NODATA
                        // callback is sent.
                        if (adCommon != null && adCommon.position != null) {
                            AdStatistics.getInstance().recordThirdFailure(
                                    key,
                                    adCommon.position.value);
                        }
                        if (callback != null) {
                            callback.onError(ERROR_CODE.NODATA, key);
                        }
                    }
                } else {
                    // An empty or null response list takes the same failure path as a null first
                    // response.
                    if (adCommon != null && adCommon.position != null) {
                        AdStatistics.getInstance().recordThirdFailure(
                                key,
                                adCommon.position.value);
                    }
                    if (callback != null) {
                        callback.onError(ERROR_CODE.NODATA, key);
                    }
                }
            }
        });
        // Sending the request is the last step. Every outcome after this point reaches the caller
        // only through the listener above.
        RequestParameters.Builder builder = new RequestParameters.Builder();
        baiduNative.makeRequest(builder.downloadAppConfirmPolicy(1).build());
    }
}
