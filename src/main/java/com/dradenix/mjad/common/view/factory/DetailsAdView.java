package com.dradenix.mjad.common.view.factory;

import android.content.Context;

import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.style2.CommentAdView;
import com.dradenix.mjad.common.view.style2.CommentSimpleAdView;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/**
 * Picks the view of the ad among a feed article's comments: a comment row, with the SDK's view for an
 * Intowow ad; the style doesn't matter.
 */
public class DetailsAdView extends WeatherAdView {

    public DetailsAdView(Context context) {
        super(context);
    }

    @Override
    public AdView2 create(ThirdAdPartener partener, int adStyle) {
        return partener == ThirdAdPartener.PARTENER_ICLICK ? new CommentSimpleAdView(context) : new CommentAdView(context);
    }
}
