/*
 * Shows a single feed article as a header row inside a card: bindData hands the item and a title
 * to an ArticlePresenter, which clears feedContainer, adds one inflated feed row and then shows or
 * hides articleContainer through the TyphoonDetailView callbacks. createView must run first,
 * because bindViews both looks up the containers and creates the presenter.
 */
package com.dradenix.mjweather.typhoon.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.http.fdsapi.entity.cards.FeedCard;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.typhoon.presenter.ArticlePresenter;
import com.dradenix.mjweather.typhoon.view.TyphoonDetailView;

public class ArticleView extends BaseView<FeedCard.FeedItem, ArticlePresenter> implements TyphoonDetailView {

    private LinearLayout feedContainer;
    private RelativeLayout articleContainer;

    public ArticleView(Activity activity) {
        setActivity(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_typhoon_article;
    }

    @Override
    public void bindViews(View v) {
        this.articleContainer = (RelativeLayout) v.findViewById(R.id.typhoon_article);
        this.feedContainer = (LinearLayout) v.findViewById(R.id.typhoon_article_feeds);
        setPresenter(new ArticlePresenter(this));
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Does nothing until bindViews has set a presenter, and nothing after destroy has cleared it;
     * without an activity the title passed on is an empty string.
     */
    @Override
    public void bindData(FeedCard.FeedItem feedItem) {
        if (presenter != null) {
            if (activity != null)
                presenter.showArticle(feedItem, activity.getString(R.string.typhoon_feeds_title));
            else
                presenter.showArticle(feedItem, "");
        }
    }

    @Override
    public Activity getHostActivity() {
        return this.activity;
    }

    @Override
    public void addHeaderView(View headView) {
        feedContainer.addView(headView);
    }

    @Override
    public void onRefresh() {
        feedContainer.removeAllViews();
    }

    /**
     * Toggles the whole article card rather than a spinner, and GONE also gives up the card's
     * layout space.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            articleContainer.setVisibility(View.VISIBLE);
        } else {
            articleContainer.setVisibility(View.GONE);
        }
    }
}
