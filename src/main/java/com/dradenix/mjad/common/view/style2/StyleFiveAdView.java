/*
 * Builds the style-five feed ad on the CrystalAdView base, sized to the screen width less a side
 * margin on each edge. It looks up a sign icon, the picture container, title, description and
 * close button, then hands the ad data to bind.
 */
package com.dradenix.mjad.common.view.style2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.CrystalAdView;
import com.dradenix.tool.DeviceUtil;

/**
 * 流广告 样式五
 */

public class StyleFiveAdView extends CrystalAdView {
    public StyleFiveAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        signView = (ImageView) view.findViewById(R.id.iv_moji_ad_icon);
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        titleView = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        descView = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_style_five);
        float margin = DeviceUtil.getDimension(R.dimen.moji_ad_margin_left);
        // For example, a 720 px screen with a 16 px margin gives a target width of 720 - 32 = 688
        // px.
        targetWidth = (int) (DeviceUtil.getScreenWidth() - margin * 2.0F);
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }
}
