/*
 * Full-width image banner ad. buildView routes to buildBannerView, which inflates the banner
 * layout and sets the target image width to the screen width. It then binds the title, image and
 * header background views and binds the ad data.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.ImageAdView;
import com.dradenix.tool.DeviceUtil;

public class LiveBannerAdView extends ImageAdView {
    private ImageView headerBgView;

    @Override
    public View buildView(AdCommon adCommon) {
        return buildBannerView(adCommon);
    }

    public LiveBannerAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.subject_title);
        imageView = (ImageView) rootView.findViewById(R.id.iv_moji_ad);
        headerBgView = (ImageView) rootView.findViewById(R.id.iv_banner_header_ad_bg);
    }

    //build banner ad view
    public View buildBannerView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.live_banner_third_ad);
        // targetWidth is set before bindView and bind(adCommon), so the screen width is already in
        // place when the ad data is bound.
        targetWidth = DeviceUtil.getScreenWidth();
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }
}
