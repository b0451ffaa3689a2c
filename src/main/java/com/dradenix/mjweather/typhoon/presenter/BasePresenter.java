/*
 * Shared presenter helpers for the typhoon cards. Each presenter holds the view interface it was
 * built with, and subclasses use these methods to inflate feed rows, bind a feed item into a row,
 * load images and route a tapped feed to the right screen. inflateFeedItem stores a FeedItemHolder
 * as the row's tag, and bindFeedItem then fills that holder and wires a throttled click to
 * openFeed.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.credit.util.CreditRedirector;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.cards.FeedCard;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.feed.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.util.ClickThrottle;
import com.dradenix.mjweather.feed.util.ImageLoader;
import com.dradenix.mjweather.feed.util.TimeFormatter;
import com.dradenix.mjweather.typhoon.model.FeedItemHolder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.webview.BrowserActivity;

/**
 * Present需要含有对View层的引用，构造函数中获得
 */

public abstract class BasePresenter<IView> {
    protected IView view;

    public BasePresenter(IView view) {
        this.view = view;
    }

    /**
     * Uses the ImageView's tag as the last requested url, so binding the same url again starts no
     * new load; a null url is treated as empty. The tag is only ever set to a String here, and the
     * cast relies on that.
     */
    protected void loadImage(ImageView imageView, String url) {
        if (url == null) {
            url = "";
        }
        if (!url.equals((String) imageView.getTag())) {
            ImageLoader.loadImage(imageView.getContext(), "http://cdn.weather.example/images/fdstrmsa/" + url, imageView, R.drawable.black_50_drawable);
            imageView.setTag(url);
        }
    }

    /**
     * Same as above, but passes a target width and height to the loader, as the sized banner
     * needs.
     */
    protected void loadImage(final ImageView imageView, String url, int w, int h) {
        if (url == null) {
            url = "";
        }
        if (!url.equals((String) imageView.getTag())) {
            ImageLoader.loadImage(imageView.getContext(), "http://cdn.weather.example/images/fdstrmsa/" + url, imageView, w, h, R.drawable.black_50_drawable);
            imageView.setTag(url);
        }
    }

    /**
     * Logs the click with the feed id first, so the click is recorded even when feedExpand is null
     * and nothing opens. wapType picks the route: 1 opens the in-app browser, 2 hands the url to
     * any app through a VIEW intent, 3 goes through CreditRedirector with thirdUrl, and any other
     * value opens the feed detail activity with the id and title.
     */
    protected void openFeed(Context context, FeedExpand feedExpand, String feed_url, long feed_id, String title) {
        EventManager.getInstance().logEvent(EVENT_TAG.INDEX_TYPHOON_ARTICLE_CLICK, String.valueOf(feed_id));
        if (feedExpand != null) {
            if (feedExpand.wapType == 1) {
                String target = "http://read.weather.example/feed/" + feed_url;
                // thirdUrl replaces the built feed url only when isCaputer is 1 and thirdUrl is
                // non-empty; the wapType 2 branch follows the same rule.
                if (feedExpand.isCaputer == 1 && !TextUtils.isEmpty(feedExpand.thirdUrl)) {
                    target = feedExpand.thirdUrl;
                }

                Intent intent = new Intent(context, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("target_url", target);
                bundle.putString("title", title);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (feedExpand.wapType == 2) {
                String target = "http://read.weather.example/feed/" + feed_url;
                if (feedExpand.isCaputer == 1 && !TextUtils.isEmpty(feedExpand.thirdUrl)) {
                    target = feedExpand.thirdUrl;
                }

                Intent intent = new Intent("android.intent.action.VIEW");
                // The new-task flag lets the VIEW intent start from a context that is not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(target));
                context.startActivity(intent);
            } else if (feedExpand.wapType == 3) {
                CreditRedirector credit = new CreditRedirector();
                credit.redirect(feedExpand.thirdUrl, context);
            } else {
                Intent intent = new Intent(context, ZakerDetailsActivity.class);
                intent.putExtra("feeddetail_feed_id", feed_id);
                intent.putExtra("feeddetail_title", title);
                context.startActivity(intent);
            }
        }
    }

    protected View inflateFeedItem(LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes are not applied; callers add the row to
        // a container themselves.
        View adapterNew = inflater.inflate(R.layout.layout_typhoon_feed_normal_item, null);
        FeedItemHolder adapterNewHolder = new FeedItemHolder();
        adapterNewHolder.rootLayout = (LinearLayout) adapterNew.findViewById(R.id.rl_item);
        adapterNewHolder.picView = (ImageView) adapterNew.findViewById(R.id.feed_stream_pic1);
        adapterNewHolder.titleView = (TextView) adapterNew.findViewById(R.id.feed_stream_title);
        adapterNewHolder.sourceView = (TextView) adapterNew.findViewById(R.id.feed_stream_source);
        adapterNewHolder.timeView = (TextView) adapterNew.findViewById(R.id.feed_stream_time);
        adapterNew.setTag(adapterNewHolder);
        return adapterNew;
    }

    protected void bindFeedItem(final Activity activity, final FeedCard.FeedItem item, FeedItemHolder itemHolder, final String title) {
        itemHolder.titleView.setText(item.feed_title);
        itemHolder.sourceView.setVisibility(View.GONE);
        // A publish_time of 0 counts as unset, so create_time is shown instead.
        long time = item.publish_time == 0 ? item.create_time : item.publish_time;
        itemHolder.timeView.setText(TimeFormatter.formatTimeAgo(time));

        // Only the first image is used; when there is none, the placeholder drawable is set
        // directly.
        if (item.image_info.size() > 0) {
            loadImage(itemHolder.picView, item.image_info.get(0).image_url);
        } else {
            itemHolder.picView.setImageDrawable(DeviceUtil.getDrawable(R.drawable.black_50_drawable));
        }

        // Replaces any earlier listener on a reused row; taps go through only when
        // ClickThrottle.allowClick permits.
        itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.allowClick()) {
                    openFeed(activity, item.feedExpand, item.feed_url, item.feed_id, title);
                }
            }
        });
    }
}
