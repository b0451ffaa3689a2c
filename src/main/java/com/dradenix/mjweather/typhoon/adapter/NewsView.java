/*
 * Typhoon news card: bindViews collects the banner and list widgets into one BannerHolder and
 * creates a NewsPresenter. bindData passes that same holder and a FeedCard to the presenter, which
 * fills the holder and calls setVisible back through TyphoonActivityView. Reusing one holder lets
 * the presenter keep its inflated feed rows between binds.
 */
package com.dradenix.mjweather.typhoon.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.fdsapi.entity.cards.FeedCard;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.typhoon.model.BannerHolder;
import com.dradenix.mjweather.typhoon.presenter.NewsPresenter;
import com.dradenix.mjweather.typhoon.view.TyphoonActivityView;

public class NewsView extends BaseView<FeedCard, NewsPresenter> implements TyphoonActivityView {
    /**
     * Created once per createView; its itemViews list caches the feed rows that the presenter
     * inflates.
     */
    private BannerHolder holder;
    private LinearLayout container;

    public NewsView(Activity activity) {
        setActivity(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.typhoon_item_normal_news;
    }

    @Override
    public void bindViews(View v) {
        this.container = (LinearLayout) v.findViewById(R.id.typhoon_feeds);
        holder = new BannerHolder();
        holder.bannerImage = (ImageView) v.findViewById(R.id.iv_banner);
        holder.bannerLayout = (RelativeLayout) v.findViewById(R.id.rl_banner);
        holder.titleText = (TextView) v.findViewById(R.id.tv_name);
        holder.praiseCount = (TextView) v.findViewById(R.id.tv_praise_count);
        holder.commentCount = (TextView) v.findViewById(R.id.tv_command_count);
        holder.contentLayout = (LinearLayout) v.findViewById(R.id.ll_item_content);
        setPresenter(new NewsPresenter(this));
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void bindData(FeedCard data) {
        // A no-op before bindViews or after destroy, when presenter is null.
        if (presenter != null) {
            presenter.bindData(holder, data);
        }

    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Hides or shows the typhoon_feeds container; the presenter passes false when the card has no
     * feed items.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }


}
