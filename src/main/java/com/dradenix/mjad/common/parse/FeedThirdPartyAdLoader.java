/*
 * Requests feed ads through a FeedAdRequestLoader built from this loader's position, feed
 * intervals, index and ad ids. It hands every returned ad marked for third-party SDK priority to
 * the loader for its partner. The complete list then goes on to the caller's
 * LoggingAdListCallback. Errors pass straight through with their source.
 */
package com.dradenix.mjad.common.parse;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.base.download.AdRequestLoader;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdFeedInterval;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.loader.BaiduAdLoader;
import com.dradenix.mjad.loader.CrystalAdLoader;
import com.dradenix.mjad.loader.FeedNovelLoader;
import com.dradenix.mjad.loader.GdtAdLoader;

import java.util.List;

public class FeedThirdPartyAdLoader extends AdRequestLoader {

    private boolean gdtEnabled;

    @Override
    protected void loadAd(AdRequestCallback callback) {
        // The callback must be a LoggingAdListCallback; any other AdRequestCallback makes this
        // cast throw ClassCastException. The same holds in requestAd below.
        sendRequest((LoggingAdListCallback) callback);
    }

    @Override
    public void requestAd(AdRequestCallback callback) {
        loadAds((LoggingAdListCallback) callback);
    }

    public FeedThirdPartyAdLoader(Context context, AdCommonInterface.AdPosition position, List<AdFeedInterval> feedIntervals, int feedIndex, List<Long> adIds) {
        super(context, position, feedIntervals, feedIndex, adIds);
    }

    public void loadAds(LoggingAdListCallback callback) {
        super.requestAd(callback);
    }

    protected void sendRequest(final LoggingAdListCallback callback) {
        // A new inner loader is created on each send, carrying this loader's inherited request
        // state.
        FeedAdRequestLoader requestloader = new FeedAdRequestLoader(context, position, adDataList, adIndex, adIds);
        requestloader.loadAds(new AdListResponseHandler() {
            @Override
            public void onSuccess(List<AdCommon> adDatas, String source) {
                if (adDatas != null && adDatas.size() > 0) {
                    // Null entries and ads without AD_THIRD_SDK_PRIORITY are left as they are;
                    // several priority ads in one list each get their own partner loader.
                    for (AdCommon adData : adDatas) {
                        if (adData != null && adData.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            // 请求第三方广告
                            dispatchThirdParty(adData, source, adData.partener);
                        }
                    }
                }
                // Reached whether or not any ad was dispatched. The partner loaders get no
                // callback, so this report does not wait on them, and a null or empty list is
                // passed on as it came.
                callback.onSuccess(adDatas, source);
            }

            @Override
            public void onError(ERROR_CODE error, String source) {
                callback.onError(error, source);
            }
        });
    }

    /**
     * Creates the matching partner loader and keeps no reference to it. A null or unlisted partner
     * is skipped silently, and the caller still gets the list in onSuccess.
     */
    private void dispatchThirdParty(AdCommon adData, String source, ThirdAdPartener partenerEnum) {
        if (partenerEnum != null) {
            switch (partenerEnum) {
                case PARTENER_GDT:
                    new GdtAdLoader(context, source, gdtEnabled, adData);
                    break;
                case PARTENER_ICLICK:
                    new CrystalAdLoader(context, source, adData);
                    break;
                case PARTENER_BAIDU:
                    new BaiduAdLoader(context, source, adData);
                    break;
                case PARTENER_SXYJ:
                    new FeedNovelLoader(adData);
                    break;
                default:
                    break;
            }
        }
    }
}
