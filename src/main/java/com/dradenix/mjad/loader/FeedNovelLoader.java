/*
 * Requests feed novel content through AdPageRequest with 1 and the ad's showNum, and stores the
 * result on the AdCommon when the request succeeds. A null adCommon skips the request. On failure,
 * feedNovel is left unchanged. The result arrives asynchronously, so feedNovel is unset until
 * then.
 */
package com.dradenix.mjad.loader;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.admin.AdPageRequest;
import com.dradenix.http.admin.FeedNovel;
import com.dradenix.mjad.common.data.AdCommon;

public class FeedNovelLoader {

    public FeedNovelLoader(final AdCommon adCommon) {
        if (adCommon != null) {
            AdPageRequest adFeedNovelRequest = new AdPageRequest(1, adCommon.showNum);
            adFeedNovelRequest.enqueueWithCallback(new MJHttpCallback<FeedNovel>() {
                @Override
                public void onSuccess(FeedNovel feedNovel) {
                    adCommon.feedNovel = feedNovel;
                }

                @Override
                public void onFailed(Exception exception) {

                }
            });
        }
    }


}
