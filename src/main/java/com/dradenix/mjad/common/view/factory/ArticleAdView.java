package com.dradenix.mjad.common.view.factory;

import android.content.Context;

import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.style.ChannelOneAdView;
import com.dradenix.mjad.common.view.style.ChannelThreeAdView;
import com.dradenix.mjad.common.view.style.ChannelTwoAdView;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/**
 * Picks the view of an article's ad: styles 1 to 3 the feed channel's big, small and three images
 * (not for an Intowow ad, which has no image), the others as on the weather page.
 */
public class ArticleAdView extends WeatherAdView {

    public ArticleAdView(Context context) {
        super(context);
    }

    @Override
    public AdView2 create(ThirdAdPartener partener, int adStyle) {
        if (partener != ThirdAdPartener.PARTENER_ICLICK) {
            switch (adStyle) {
                case 1:
                    return new ChannelOneAdView(context);
                case 2:
                    return new ChannelTwoAdView(context);
                case 3:
                    return new ChannelThreeAdView(context);
            }
        }
        return super.create(partener, adStyle);
    }
}
