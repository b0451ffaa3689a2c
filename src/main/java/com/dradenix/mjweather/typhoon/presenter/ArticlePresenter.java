/*
 * Builds the article card: showArticle clears the view, then either hides the card for a null item
 * or inflates one feed row, binds it and adds it before showing the card.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.view.View;

import com.dradenix.http.fdsapi.entity.cards.FeedCard;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.typhoon.model.FeedItemHolder;
import com.dradenix.mjweather.typhoon.view.TyphoonDetailView;

public class ArticlePresenter extends BasePresenter<TyphoonDetailView> {

    public ArticlePresenter(TyphoonDetailView view) {
        super(view);
    }

    public void showArticle(FeedCard.FeedItem feedItem, String title) {
        view.onRefresh();
        if (feedItem == null) {
            view.showLoading(false);
            return;
        }

        View adapterNew = inflateFeedItem(view.getHostActivity().getLayoutInflater());
        // Hidden with INVISIBLE, so the divider still takes up its space in the row.
        adapterNew.findViewById(R.id.divider_line).setVisibility(View.INVISIBLE);
        FeedItemHolder adapterNewHolder = (FeedItemHolder) adapterNew.getTag();
        bindFeedItem(view.getHostActivity(), feedItem, adapterNewHolder, title);

        view.addHeaderView(adapterNew);
        view.showLoading(true);

    }
}
