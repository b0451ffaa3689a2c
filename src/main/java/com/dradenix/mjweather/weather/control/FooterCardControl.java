/*
 * Renders the footer at the end of the weather card list. It picks which of four views is visible
 * from the card's numeric type. onViewCreated must run before bindData, because bindData uses the
 * view references it caches. attachView does nothing.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.fdsapi.entity.cards.FooterCard;
import com.dradenix.mjweather.R;

public class FooterCardControl extends WeatherCardControl<FooterCard> {
    /**
     * This is the inflated root itself, so hiding it collapses the whole footer.
     */
    private View container;
    private View emptyView;
    private View loadMoreView;
    private TextView loadMoreText;
    private View progressBar;

    public FooterCardControl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_weather_item_footer;
    }

    @Override
    protected void onViewCreated(View view) {
        container = view;
        emptyView = view.findViewById(R.id.empty);
        loadMoreView = view.findViewById(R.id.rl_load_more);
        loadMoreText = (TextView) view.findViewById(R.id.tv_load_more);
        progressBar = view.findViewById(R.id.process_bar);
    }

    @Override
    public void attachView(View view) {
    }

    @Override
    public void bindData(FooterCard card) {

        // Every handled type sets all four views, so the result never depends on the previous
        // bind. 0 shows the root and the empty view only. 1 hides everything. 2 shows the
        // load-more row with footerText and the progress bar. 3 shows the same row without the
        // progress bar.
        switch (card.type) {
            case 0:
                container.setVisibility(View.VISIBLE);
                loadMoreView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 1:
                container.setVisibility(View.GONE);
                loadMoreView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case 2:
                container.setVisibility(View.VISIBLE);
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreText.setText(card.footerText);
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 3:
                container.setVisibility(View.VISIBLE);
                loadMoreView.setVisibility(View.VISIBLE);
                // footerText is written only in types 2 and 3, so other types leave any earlier
                // text in place, hidden.
                loadMoreText.setText(card.footerText);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            // An unknown type changes nothing, so the visibility set by the last handled bind
            // stays.
            default:
                break;
        }
    }
}
