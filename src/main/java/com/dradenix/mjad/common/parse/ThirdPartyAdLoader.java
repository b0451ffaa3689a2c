/*
 * Fetches ads for one position through FeedAdRequestLoader, records timing and state events in
 * AdStatistics, and decides the outcome from the first ad in the response. If that ad asks for
 * third-party SDK priority, the whole list goes to the loader for its partner together with the
 * caller's EmptyAdListCallback. Otherwise the list goes straight to that callback. Errors are
 * recorded as timeout or general error before being passed on.
 */
package com.dradenix.mjad.common.parse;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.base.download.AdRequestLoader;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.loader.BaiduAdLoader;
import com.dradenix.mjad.loader.CrystalAdLoader;
import com.dradenix.mjad.loader.GdtAdLoader;
import com.dradenix.mjad.statistics.AdStatistics;

import java.util.List;

public class ThirdPartyAdLoader extends AdRequestLoader {

    private boolean gdtEnabled;

    @Override
    protected void loadAd(AdRequestCallback callback) {
        // Only an EmptyAdListCallback works here; any other callback type makes the cast throw.
        sendRequest((EmptyAdListCallback) callback);
    }

    @Override
    public void requestAd(AdRequestCallback callback) {
        loadAds((EmptyAdListCallback) callback);
    }

    public ThirdPartyAdLoader(Context context, AdCommonInterface.AdPosition position) {
        super(context, position);
    }

    public void loadAds(EmptyAdListCallback callback) {
        super.requestAd(callback);
    }

    protected void sendRequest(final EmptyAdListCallback callback) {

        // Built with only the position, so this request carries no feed intervals or ad id list.
        new FeedAdRequestLoader(context, position).loadAds(new AdListResponseHandler() {
            @Override
            public void onSuccess(List<AdCommon> adDatas, String source) {
                if (position != null) {
                    // Marks the time the server response arrived for this position.
                    AdStatistics.getInstance().recordAdEnd(source, position.getNumber(), System.currentTimeMillis());
                }
                if (adDatas != null && adDatas.size() > 0) {
                    // Only the first entry decides the branch; any later ads only travel inside
                    // the list.
                    AdCommon adData = adDatas.get(0);
                    if (adData != null) {
                        if (adData.position != null) {
                            AdStatistics.getInstance().recordAdStart(source, adData.position.value, adData.id);
                        }
                        // On the third-party branch, this handler itself never calls onSuccess.
                        // The callback goes to dispatchThirdParty, which passes it to a partner
                        // loader or reports NODATA.
                        if (adData.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            if (adData.position != null) {
                                AdStatistics.getInstance().recordThirdStart(source, adData.position.value, System.currentTimeMillis());
                            }
                            dispatchThirdParty(adDatas, source, adData.partener, callback);
                        } else {
                            callback.onSuccess(adDatas, source);
                        }
                        // Checked after dispatch, so a null or AD_UNAVAILABLE stat records local
                        // show state as well as taking the direct path.
                        if (adData.adPositionStat == null || adData.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                            if (position != null)
                                AdStatistics.getInstance().recordLocalShowState(source, position.getNumber());
                        }
                    } else {
                        // A null first entry still counts as success, and the list is passed on
                        // unchanged.
                        if (position != null)
                            AdStatistics.getInstance().recordLocalShowState(source, position.getNumber());
                        callback.onSuccess(adDatas, source);
                    }
                } else {
                    // A null or empty response also ends in onSuccess, with the same null or empty
                    // list.
                    if (position != null)
                        AdStatistics.getInstance().recordLocalShowState(source, position.getNumber());
                    callback.onSuccess(adDatas, source);
                }
            }

            @Override
            public void onError(ERROR_CODE error, String source) {
                if (position != null) {
                    // TIMEOUT is counted apart from every other error code; the error is forwarded
                    // whether or not a position is set.
                    if (error == ERROR_CODE.TIMEOUT) {
                        AdStatistics.getInstance().recordTimeoutState(source, position.getNumber());
                    } else {
                        AdStatistics.getInstance().recordErrorState(source, position.getNumber());
                    }
                }
                callback.onError(error, source);
            }
        });
    }

    /**
     * Every branch here either hands the callback to a partner loader along with the full list, or
     * reports ERROR_CODE.NODATA itself. The same happens when the partner is null or not one of
     * the three listed.
     */
    public void dispatchThirdParty(List<AdCommon> adDataList, String source, ThirdAdPartener partenerEnum, EmptyAdListCallback callback) {
        if (partenerEnum != null) {
            switch (partenerEnum) {
                case PARTENER_GDT:
                    new GdtAdLoader(context, source, gdtEnabled, adDataList, callback);
                    break;
                case PARTENER_ICLICK:
                    new CrystalAdLoader(context, source, adDataList, callback);
                    break;
                case PARTENER_BAIDU:
                    new BaiduAdLoader(context, source, adDataList, callback);
                    break;
                default:
                    callback.onError(ERROR_CODE.NODATA, source);
                    break;
            }
        } else {
            callback.onError(ERROR_CODE.NODATA, source);
        }
    }
}
