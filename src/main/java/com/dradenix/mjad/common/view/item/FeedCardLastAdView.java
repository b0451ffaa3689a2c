/*
 * Card-style icon ad for a feed. buildView hands off to buildCardView, which inflates its own
 * layout, looks up the icon, title and description views, limits the icon to a card width and
 * height, and then binds the ad data. bindView has to run before the size calls, because they use
 * iconView.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.tool.DeviceUtil;

public class FeedCardLastAdView extends com.dradenix.mjad.common.view.base.IconAdView {
    public FeedCardLastAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View rootView) {
        iconView = (ImageView) rootView.findViewById(R.id.iv_item_ad);
        titleView = (TextView) rootView.findViewById(R.id.tv_item_ad_title);
        descView = (TextView) rootView.findViewById(R.id.tv_item_ad_desc);
    }


    @Override
    public View buildView(AdCommon adCommon) {
        return buildCardView(adCommon);
    }

    //build card ad view
    public View buildCardView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.layout_feed_card_last_ad);
        // forceReload2 is a base-class field. It is set here, before bindView and bind(adCommon)
        // run for this card.
        forceReload2 = true;
        bindView(rootView);
        // Width and height come from two separate dimensions, so unlike the square icon items the
        // card image can be non-square.
        int adaptWidth = (int) DeviceUtil.getDimension(R.dimen.feed_card_last_ad_width);
        int adaptHeight = (int) DeviceUtil.getDimension(R.dimen.feed_card_last_ad_height);
        iconView.setMaxWidth(adaptWidth);
        iconView.setMaxHeight(adaptHeight);
        setMaxSize(adaptWidth, adaptHeight);
        bind(adCommon);
        return rootView;
    }
}
