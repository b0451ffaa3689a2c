/*
 * Shows the feed list through a ZakerFeedAdapter and mixes pending square-recommendation and topic
 * items into it as loads complete. setupViews installs the adapter, which the click handler,
 * onLoadFinished, showToast and updateCommentCount then use without null checks. onLoaded tags the
 * pending extras, places them in feedList according to the load type, then empties both pending
 * lists, so each batch is merged at most once. A click logs analytics, then either starts the
 * topic screen for position 10 or routes the feed by its expansion data. It finally marks the feed
 * clicked and redraws the list half a second later.
 */
package com.dradenix.mjweather.feed;

import android.content.ComponentName;
import android.content.Intent;

import com.dradenix.credit.util.CreditRedirector;
import com.dradenix.mjweather.feed.adapter.ZakerFeedAdapter;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.model.FeedRecord;
import android.support.v7.widget.LinearLayoutManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedListWithTopicFragment extends BaseFeedFragment {

    @Override
    void setupViews() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        headerAdapter = new ZakerFeedAdapter(getActivity(), bannerFeeds, topFeeds, feedList);
        recyclerView.setAdapter(headerAdapter);

        ((ZakerFeedAdapter) headerAdapter).setOnFeedClickListener(new ZakerFeedAdapter.OnFeedClickListener() {
            @Override
            public void onFeedClick(final ZakerFeed feed, int position) {
                JSONObject object = new JSONObject();
                try {
                    object.put("property1", feed.feed_id);
                    object.put("property2", feed.previous_feed_id);
                    object.put("property3", feed.next_feed_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventManager.getInstance().logEvent(EVENT_TAG.FEED_PAGE_CLICK, categoryId + "");
                EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, categoryId + "", object);

                // Only the item at position 10 goes to the topic screen, with feed.id passed as a
                // string extra. Every other position goes through the wapType routing below.
                if (position == 10) {  // 圈子
                    Intent intent = new Intent();
                    // The activity is named by a string, so a wrong class name shows up only when
                    // startActivity runs.
                    intent.setComponent(new ComponentName(getContext(), "com.dradenix.forum.ui.TopicActivity"));
                    intent.putExtra("topic_id", String.valueOf(feed.id));
                    getContext().startActivity(intent);
                } else {
                    if (feed.feedExpand == null) {
                        // Detail opens with true here, unlike the plain feed list, which passes
                        // false.
                        openFeedDetail(feed, true);
                    } else {
                        if (feed.feedExpand.wapType == 0) {  // 内部跳转
                            openFeedDetail(feed, true);
                        } else if (feed.feedExpand.wapType == 1) { // wap链接
                            openBrowser(feed.feedExpand.thirdUrl);
                        } else if (feed.feedExpand.wapType == 2) { // APP跳转
                            openUrl(feed.feedExpand.thirdUrl);
                        } else if (feed.feedExpand.wapType == 3) { // 积分页
                            new CreditRedirector().redirect(feed.feedExpand.thirdUrl, getActivity());
                        } else {
                            openFeedDetail(feed, true);
                        }
                    }
                }

                // The flag is set before the delayed refresh, so the redraw 500 ms later shows the
                // clicked state.
                feed.clicked = true;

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
    protected void onLoaded(int okType) {
        // Types 0 and 1 append the extras at the end of feedList, and type 2 inserts them at index
        // 8. Any other type merges nothing, but the pending lists are still cleared below.
        switch (okType) {
            case 0:
            case 1:
                // Squares are tagged 101 and appended first, then topics are tagged 102. Both
                // groups keep their own order after the existing feeds.
                for (ZakerFeed feed : squareRecommendFeeds) {
                    feed.show_type = 101;
                    feedList.add(feed);
                }

                for (ZakerFeed feed : topicFeeds) {
                    feed.show_type = 102;
                    feedList.add(feed);
                }
                break;
            // With fewer than 8 items in feedList, nothing is inserted and the extras are lost to
            // the clears below.
            case 2:
                //从第8个位置开始循环插入。
                if (feedList.size() >= 8) {
                    // Each add at index 8 pushes the previous insert down, so the order ends
                    // reversed. With squares A,B and topics C,D, positions 8 to 11 become D, C, B,
                    // A.
                    for (ZakerFeed feed : squareRecommendFeeds) {
                        feed.show_type = 101;
                        feedList.add(8, feed);
                    }

                    for (ZakerFeed feed : topicFeeds) {
                        feed.show_type = 102;
                        feedList.add(8, feed);
                    }
                }
                break;
            default:
                break;
        }

        // Clearing after every load type keeps the same extras from being merged again on a later
        // load.
        squareRecommendFeeds.clear();
        topicFeeds.clear();
    }

    @Override
    void onLoadFinished() {
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * Messages become the adapter's footer text.
     */
    @Override
    void showToast(String msg) {
        ((ZakerFeedAdapter) headerAdapter).updateFooter(msg);
    }

    @Override
    public void onResume() {
        // Ads resume before the inherited resume, and only once a ZakerFeedAdapter is installed.
        if (headerAdapter != null && headerAdapter instanceof ZakerFeedAdapter) {
            ((ZakerFeedAdapter) headerAdapter).resumeAds();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ads are paused only after the inherited teardown has run.
        if (headerAdapter != null && headerAdapter instanceof ZakerFeedAdapter) {
            ((ZakerFeedAdapter) headerAdapter).pauseAds();
        }
    }

    @Override
    public void updateCommentCount(FeedRecord record) {
        super.updateCommentCount(record);
        // The whole list is redrawn after the inherited update so the new count shows.
        headerAdapter.notifyDataSetChanged();
    }

}
