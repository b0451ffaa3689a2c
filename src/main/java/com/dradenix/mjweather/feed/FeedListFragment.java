/*
 * Shows a vertical feed list through a ZakerFeedAdapter2 built over the banner, top and main feed
 * lists, and routes each click on a feed. A click logs two analytics events and opens the feed in
 * a way chosen by its expansion data. It then marks the feed clicked and redraws the list half a
 * second later. onLoadFinished, showToast and updateCommentCount use headerAdapter without a null
 * check, so setupViews must have run first. Their casts also need ZakerFeedAdapter2 to be the
 * adapter installed there.
 */
package com.dradenix.mjweather.feed;

import com.dradenix.credit.util.CreditRedirector;
import com.dradenix.mjweather.feed.adapter.ZakerFeedAdapter2;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.model.FeedRecord;
import android.support.v7.widget.LinearLayoutManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedListFragment extends BaseFeedFragment {

    @Override
    void setupViews() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        headerAdapter = new ZakerFeedAdapter2(getActivity(), bannerFeeds, topFeeds, feedList);
        recyclerView.setAdapter(headerAdapter);

        ((ZakerFeedAdapter2) headerAdapter).setFeedClickListener(new ZakerFeedAdapter2.FeedClickListener() {
            @Override
            public void onFeedClick(ZakerFeed feed) {
                // The three ids go under generic property keys. A JSONException from put is only
                // printed, so the event is still logged with whatever keys were added before it.
                JSONObject object = new JSONObject();
                try {
                    object.put("property1", feed.feed_id);
                    object.put("property2", feed.previous_feed_id);
                    object.put("property3", feed.next_feed_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each click logs two events: one carries only the category id as text, the other
                // also carries the id payload.
                EventManager.getInstance().logEvent(EVENT_TAG.FEED_PAGE_CLICK, categoryId + "");
                EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, categoryId + "", object);

                // Feeds with no expansion data, or with a wapType outside 0 to 3, open the in-app
                // detail. This list passes false here, where the topic list passes true.
                if (feed.feedExpand == null) {
                    openFeedDetail(feed, false);
                } else {
                    if (feed.feedExpand.wapType == 0) {  // 内部跳转
                        openFeedDetail(feed, false);
                    } else if (feed.feedExpand.wapType == 1) { // wap链接
                        openBrowser(feed.feedExpand.thirdUrl);
                    } else if (feed.feedExpand.wapType == 2) { // APP跳转
                        openUrl(feed.feedExpand.thirdUrl);
                    } else if (feed.feedExpand.wapType == 3) { // 积分页
                        new CreditRedirector().redirect(feed.feedExpand.thirdUrl, getActivity());
                    } else {
                        openFeedDetail(feed, false);
                    }
                }

                // The flag is set before the delayed refresh, so the redraw sees the clicked
                // state.
                feed.clicked = true;

                // The refresh waits 500 ms on the view's message queue, so it runs after the
                // navigation call above has returned.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        });
    }


    @Override
    void onLoadFinished() {
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * Messages appear as footer text at the end of the list rather than as a toast.
     */
    @Override
    void showToast(String msg) {
        ((ZakerFeedAdapter2) headerAdapter).setFooterText(msg);
    }

    @Override
    public void onResume() {
        // Ads resume before the inherited resume. The check skips the call when no
        // ZakerFeedAdapter2 has been assigned yet.
        if (headerAdapter != null && headerAdapter instanceof ZakerFeedAdapter2) {
            ((ZakerFeedAdapter2) headerAdapter).showAd();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ads are hidden only after the inherited teardown has run.
        if (headerAdapter != null && headerAdapter instanceof ZakerFeedAdapter2) {
            ((ZakerFeedAdapter2) headerAdapter).hideAd();
        }
    }

    @Override
    public void updateCommentCount(FeedRecord feedRecord) {
        super.updateCommentCount(feedRecord);
        // After the inherited handling, the whole list is redrawn so a changed count becomes
        // visible.
        headerAdapter.notifyDataSetChanged();
    }
}
