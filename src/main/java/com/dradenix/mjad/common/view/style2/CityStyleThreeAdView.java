/*
 * Builds an image ad from the city style-three layout and fits its picture to a fixed height.
 * buildView inflates the layout, sets the sizing fields it shares with the base class, looks up
 * the child views and then hands the ad data to bind.
 */
package com.dradenix.mjad.common.view.style2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

public class CityStyleThreeAdView extends com.dradenix.mjad.common.view.base.ImageAdView {

    public CityStyleThreeAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        // Each lookup reads from the view passed in, which buildView supplies as the freshly
        // inflated root. findViewById returns null for any id the layout lacks.
        imageView = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        titleView = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        descView = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_city_ad_style_three);
        fitByWidth = true;
        targetHeight = (int) dimensionOf(R.dimen.moji_ad_three_height);
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }
}
