package com.dradenix.mjad.common.view.factory;

import android.content.Context;

import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.style2.CityStyleThreeAdView;
import com.dradenix.mjad.common.view.style2.CityStyleTwoAdView;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/**
 * Picks the view of the ad below the city list: styles 2 and 3 the city page's own, the others as on
 * the weather page.
 */
public class CitySelectionAdView extends WeatherAdView {

    public CitySelectionAdView(Context context) {
        super(context);
    }

    @Override
    public AdView2 create(ThirdAdPartener partener, int adStyle) {
        switch (adStyle) {
            case 2:
                return new CityStyleTwoAdView(context);
            case 3:
                return new CityStyleThreeAdView(context);
            default:
                return super.create(partener, adStyle);
        }
    }
}
