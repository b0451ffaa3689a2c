/*
 * Builds a full-width banner image ad with a sign icon, the picture, its container and a close
 * button, but no text views.
 */
package com.dradenix.mjad.common.view.style2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.ImageAdView;

/**
 * 横幅
 */

public class StyleOneAdView extends ImageAdView {
    public StyleOneAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        // This lookup goes through rootView instead of the view argument. The two are the same
        // object when called from buildView, which sets rootView first.
        signView = (ImageView) rootView.findViewById(R.id.iv_moji_ad_icon);
        imageView = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_style_one);
        targetWidth = getScreenWidth();
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }
}
