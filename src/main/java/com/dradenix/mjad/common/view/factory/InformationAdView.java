package com.dradenix.mjad.common.view.factory;

import android.content.Context;

import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.style.StreamOneAdView;
import com.dradenix.mjad.common.view.style.StreamThreeAdView;
import com.dradenix.mjad.common.view.style.StreamTwoAdView;
import com.dradenix.mjad.common.view.style2.FeedStreamOneAdView;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/**
 * Picks the view of an ad in the information feed: an Intowow ad shows the SDK's view in the feed's
 * frame; styles 1 to 3 the feed stream's big, small and three images; the others as on the weather page.
 */
public class InformationAdView extends WeatherAdView {

    public InformationAdView(Context context) {
        super(context);
    }

    @Override
    public AdView2 create(ThirdAdPartener partener, int adStyle) {
        if (partener == ThirdAdPartener.PARTENER_ICLICK) {
            return new FeedStreamOneAdView(context);
        }
        switch (adStyle) {
            case 1:
                return new StreamOneAdView(context);
            case 2:
                return new StreamTwoAdView(context);
            case 3:
                return new StreamThreeAdView(context);
            default:
                return super.create(partener, adStyle);
        }
    }
}
