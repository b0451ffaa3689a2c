/*
 * Loads one Tencent GDT native ad and copies its content into an AdCommon. The list constructor
 * checks the list, takes its first entry and reports to an EmptyAdListCallback, while the single
 * constructor passes no list or callback. requestGdtAd can turn on the SDK multi-process flag,
 * rejects an AdCommon missing appId or adRequeestId, builds a NativeAD with trimmed ids and starts
 * the load. The listener then records a third-party end or failure by key and position value, and
 * reports onSuccess or NODATA.
 */
package com.dradenix.mjad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.parse.EmptyAdListCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.log.Logger;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
 * 腾讯广点通广告
 */
public class GdtAdLoader {
    /**
     * A null or empty list yields NODATA with no request. Otherwise only entry 0 is loaded and the
     * full list goes to onSuccess. For example, with two entries only the first receives GDT
     * content.
     */
    public GdtAdLoader(Context context, final String key, boolean isSupportMultiProcess, List<AdCommon> adList,
                       EmptyAdListCallback callback) {
        if (adList == null || adList.isEmpty()) {
            if (callback != null) {
                callback.onError(ERROR_CODE.NODATA, key);
            }
            return;
        }
        final AdCommon adCommon = adList.get(0);
        requestGdtAd(context, key, isSupportMultiProcess, adCommon, adList, callback);
    }

    /**
     * No callback exists here, so outcomes appear only on adCommon and in the statistics. A null
     * or incomplete adCommon records a failure where a position exists and then returns.
     */
    public GdtAdLoader(Context context, String key, boolean isSupportMultiProcess, AdCommon adCommon) {
        requestGdtAd(context, key, isSupportMultiProcess, adCommon, null, null);
    }

    private void requestGdtAd(Context context, final String key, boolean isSupportMultiProcess, final AdCommon adCommon, final List<AdCommon> adList,
                              final EmptyAdListCallback callback) {
        // The flag is global to the SDK and is only ever set to true here. Passing false leaves
        // whatever value was set before.
        if (isSupportMultiProcess) {
            MultiProcessFlag.setMultiProcess(true);
        }
        // A null or empty appId or adRequeestId fails before any SDK object is created. It records
        // a failure when a position is known and reports NODATA.
        if (adCommon == null || TextUtils.isEmpty(adCommon.appId) || TextUtils.isEmpty(adCommon.adRequeestId)) {
            if (adCommon != null && adCommon.position != null) {
                AdStatistics.getInstance().recordThirdFailure(
                        key,
                        adCommon.position.value);
            }
            if (callback != null) {
                callback.onError(ERROR_CODE.NODATA, key);
            }
            return;
        }
        // The ids are trimmed, so surrounding whitespace does not reach the SDK. trim cannot meet
        // null here because of the check above.
        NativeAD gdt = new NativeAD(context, adCommon.appId.trim(), adCommon.adRequeestId.trim(),
                new NativeAD.NativeAdListener() {

                    // This path only logs: it neither records a failure nor calls the callback.
                    @Override
                    public void onADError(NativeADDataRef adData, int errorCode) {
                        Logger.info("LoadGDTAd", "LoadGDTAd---onADError:" + errorCode);
                    }

                    // No ad is available, which counts as a third-party failure and is reported as
                    // NODATA.
                    @Override
                    public void onNoAD(int errorCode) {
                        Logger.info("LoadGDTAd", "LoadGDTAd---onNoAD:" + errorCode);
                        if (adCommon != null && adCommon.position != null) {
                            AdStatistics.getInstance().recordThirdFailure(
                                    key,
                                    adCommon.position.value);
                        }
                        if (callback != null) {
                            callback.onError(ERROR_CODE.NODATA, key);
                        }
                    }

                    // Status changes are ignored.
                    @Override
                    public void onADStatusChanged(NativeADDataRef adData) {

                    }

                    @Override
                    public void onADLoaded(List<NativeADDataRef> dataList) {
                        // Only the first returned item is used. An empty list or a null first item
                        // counts as a failure.
                        if (dataList != null && dataList.size() > 0) {
                            NativeADDataRef nativeADDataRef = dataList.get(0);
                            if (null != nativeADDataRef && null != adCommon) {
                                Logger.info("LoadGDTAd", "LoadGDTAd---onADLoaded:");
                                // The raw NativeADDataRef is kept on tencentAd next to the copied
                                // fields.
                                adCommon.tencentAd = nativeADDataRef;
                                // Each field is replaced only when GDT's value is non-empty, so
                                // earlier values survive. For example, an ad without an icon URL
                                // keeps any iconInfo that was already set.
                                if (!TextUtils.isEmpty(nativeADDataRef.getTitle())) {
                                    adCommon.title = nativeADDataRef.getTitle();
                                }
                                if (!TextUtils.isEmpty(nativeADDataRef.getDesc())) {
                                    adCommon.description = nativeADDataRef.getDesc();
                                }
                                if (!TextUtils.isEmpty(nativeADDataRef.getIconUrl())) {
                                    AdIconInfo iconInfo = new AdIconInfo();
                                    iconInfo.iconUrl = nativeADDataRef.getIconUrl();
                                    adCommon.iconInfo = iconInfo;
                                }
                                if (!TextUtils.isEmpty(nativeADDataRef.getImgUrl())) {
                                    AdImageInfo imageInfo = new AdImageInfo();
                                    imageInfo.imageUrl = nativeADDataRef.getImgUrl();
                                    adCommon.imageInfo = imageInfo;
                                }
                                adCommon.isRecord = false;
                                // The end time is recorded before the callback. It is skipped when
                                // position is null, but onSuccess still runs.
                                if (adCommon.position != null) {
                                    AdStatistics.getInstance().recordThirdEnd(
                                            key,
                                            adCommon.position.value,
                                            System.currentTimeMillis());
                                }
                                if (callback != null) {
                                    callback.onSuccess(adList, key);
                                }
                            } else {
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
        // An exception thrown directly by loadAD is caught and reported like a no-ad result, so
        // the caller still receives an error.
        try {
            // Asks for 1 ad, which matches the listener's use of only the first item.
            gdt.loadAD(1);
        } catch (Exception e) {
            e.printStackTrace();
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
}
