/*
 * Builds an AdRequest protocol message for feed ads and sends it through the shared
 * AdSocketClient. Callers go through requestAd or loadAds, which both reach the base class's
 * requestAd, while loadAd sends at once. The request is built from fields inherited from
 * AdRequestLoader: the positions, the feed intervals, the ad index and the ad id list.
 */
package com.dradenix.mjad.common.parse;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.base.download.AdRequestLoader;
import com.dradenix.mjad.base.adsocket.AdSocketClient;
import com.dradenix.mjad.common.data.AdFeedInterval;

import java.util.List;

/**
 * 信息流请求loader
 */
public class FeedAdRequestLoader extends AdRequestLoader<AdListResponseHandler> {

    @Override
    protected void loadAd(AdListResponseHandler callback) {
        sendRequest(callback);
    }

    @Override
    public void requestAd(AdListResponseHandler callback) {
        loadAds(callback);
    }

    public FeedAdRequestLoader(Context context, AdCommonInterface.AdPosition position) {
        super(context, position);
    }

    public FeedAdRequestLoader(Context context, AdCommonInterface.AdPosition position, List<AdFeedInterval> adDataList, int feedIndex, List<Long> adIds) {
        super(context, position, adDataList, feedIndex, adIds);
    }

    /**
     * Calls the base requestAd directly and skips this class's override, which would otherwise
     * route back here.
     */
    public void loadAds(AdListResponseHandler callback) {
        super.requestAd(callback);
    }

    protected void sendRequest(AdListResponseHandler callback) {
        AdCommonInterface.AdRequest adInfoProto = AdCommonInterface.AdRequest.getDefaultInstance();
        AdCommonInterface.AdRequest.Builder builder = AdCommonInterface.AdRequest.newBuilder();
        builder.setType(AdCommonInterface.AdType.OTHERS_TYPE);
        // A non-empty positions list wins over the single position; if both are missing, the
        // request carries no position.
        if (positions != null && !positions.isEmpty()) {
            builder.addAllPosition(positions);
        } else if (position != null) {
            builder.addPosition(position);
        }
        if (adDataList != null && !adDataList.isEmpty()) {
            // Each AdFeedInterval becomes one FeedInterval entry, with lastShowTime, interval and
            // startIndex copied into advertId, feedSelfCount and feedTab in that pairing.
            for (AdFeedInterval feedInterval : adDataList) {
                AdCommonInterface.FeedInterval.Builder feedBuilder = AdCommonInterface.FeedInterval.newBuilder();
                feedBuilder.setAdvertId(feedInterval.lastShowTime);
                feedBuilder.setFeedSelfCount(feedInterval.interval);
                feedBuilder.setFeedTab(feedInterval.startIndex);
                builder.addFeedInterval(feedBuilder);
            }
        }
        // Set on every request, even when adIndex is zero.
        builder.setFeedTab(adIndex);
        if (adIds != null && adIds.size() > 0) {
            builder.addAllAdvertIds(adIds);
        }
        // The callback goes to the socket client unchanged, so success or failure reaches it from
        // there.
        AdSocketClient.getInstance().sendRequest(context, builder, callback);
    }

}
