/*
 * Fills the news card: the first feed item becomes a banner sized to the screen width, and up to
 * three further items become list rows. Those rows are cached in the holder and reused on later
 * binds. The card is shown only when the feed list has at least one item.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.fdsapi.entity.cards.FeedCard;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.feed.util.ClickThrottle;
import com.dradenix.mjweather.typhoon.model.BannerHolder;
import com.dradenix.mjweather.typhoon.model.FeedItemHolder;
import com.dradenix.mjweather.typhoon.view.TyphoonActivityView;
import com.dradenix.tool.DeviceUtil;

public class NewsPresenter extends BasePresenter<TyphoonActivityView> {

    public NewsPresenter(TyphoonActivityView view) {
        super(view);
    }

    public void bindData(BannerHolder holder, final FeedCard data) {
        boolean show = false;
        if (data.feed_list != null && !data.feed_list.isEmpty()) {
            show = true;
            final FeedCard.FeedItem banner = data.feed_list.get(0);
            holder.praiseCount.setText(banner.favour_number + "");
            holder.titleText.setText(banner.feed_title);
            holder.praiseCount.setText(banner.praise_number + "");
            holder.commentCount.setText(banner.comment_number + "");

            // Banner width is the screen width less 10 dp, and the height keeps the banner's
            // aspect ratio: with a 1050 px width and a 750 by 300 banner, h = 1050 / 750 * 300 =
            // 420.
            int deviceWidth = DeviceUtil.getScreenWidth();
            int w = deviceWidth - DeviceUtil.dpToPx(10.0F);
            int h = (int) ((float) w / banner.banner_width * banner.banner_height);
            ViewGroup.LayoutParams params = holder.bannerLayout.getLayoutParams();
            params.width = w;
            params.height = h;
            holder.bannerLayout.setLayoutParams(params);

            loadImage(holder.bannerImage, banner.banner_url, w, h);
            holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.allowClick()) {
                        String title;
                        if (TextUtils.isEmpty(data.recommend_title)) {
                            title = view.getHostActivity().getString(R.string.typhoon_feeds_title);
                        } else {
                            title = data.recommend_title;
                        }
                        openFeed(view.getHostActivity(), banner.feedExpand, banner.feed_url, banner.feed_id, title);
                    }
                }
            });
        }

        // Rows are detached before re-adding them; without this, adding a cached view that still
        // has this parent would throw.
        holder.contentLayout.removeAllViews();
        int size = data.feed_list == null ? 0 : data.feed_list.size();
        // At most items 1 to 3 become rows, because index 0 is the banner: a list of 6 gives
        // maxSize 4 and rows for items 1, 2 and 3.
        int maxSize = size > 4 ? 4 : size;
        for (int i = 1; i < maxSize; i++) {

            final FeedCard.FeedItem feedItem = data.feed_list.get(i);
            View adapterNew;
            // Row i reuses cached view i - 1 when it exists; otherwise a new row is inflated and
            // appended, which keeps the cache in list order.
            if (holder.itemViews.size() >= i) {
                adapterNew = holder.itemViews.get(i - 1);
            } else {
                adapterNew = inflateFeedItem(view.getHostActivity().getLayoutInflater());
                holder.itemViews.add(adapterNew);
            }
            FeedItemHolder adapterNewHolder = (FeedItemHolder) adapterNew.getTag();
            holder.contentLayout.addView(adapterNew);
            bindFeedItem(view.getHostActivity(), feedItem, adapterNewHolder, view.getHostActivity().getString(R.string.typhoon_detail_title));
        }

        view.setVisible(show);
    }
}
