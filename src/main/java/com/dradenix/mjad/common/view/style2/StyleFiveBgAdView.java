/*
 * Builds the style-five feed ad as an image ad with a background, inflating the same layout as the
 * plain style-five view. Besides the shared children, it looks up the outer layout as
 * backgroundView and the picture view itself.
 */
package com.dradenix.mjad.common.view.style2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.ImageAdView;
import com.dradenix.tool.DeviceUtil;

/**
 * 带背景的 流广告 样式五
 */
public class StyleFiveBgAdView extends ImageAdView {
    public StyleFiveBgAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        // The outer layout of the style-five layout serves as the background target here.
        backgroundView = (RelativeLayout) view.findViewById(R.id.rl_moji_ad);
        signView = (ImageView) view.findViewById(R.id.iv_moji_ad_icon);
        imageView = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        titleView = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        descView = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_style_five);
        float margin = DeviceUtil.getDimension(R.dimen.moji_ad_margin_left);
        // Uses the same width rule as the plain style five: the screen width minus the left and
        // right margins.
        targetWidth = (int) (DeviceUtil.getScreenWidth() - margin * 2.0F);
        bindView(rootView);
        // applyBackground is called after bindView, which is the step that assigns backgroundView
        // from this layout.
        applyBackground(adCommon);
        bind(adCommon);
        return rootView;
    }

}
