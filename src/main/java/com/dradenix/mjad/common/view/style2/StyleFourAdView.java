/*
 * Builds the style-four feed ad on the CrystalAdView base, at the screen width less both side
 * margins. Compared with style five, it also looks up the layout that holds the description and
 * stores it in descContainer.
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
 * 流广告 样式四
 */
public class StyleFourAdView extends CrystalAdView {
    public StyleFourAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        signView = (ImageView) view.findViewById(R.id.iv_moji_ad_icon);
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        titleView = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        descView = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
        // descContainer is the description's enclosing layout, kept alongside descView.
        descContainer = (RelativeLayout) view.findViewById(R.id.rl_content_bg);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_style_four);
        float margin = DeviceUtil.getDimension(R.dimen.moji_ad_margin_left);
        // For example, a 1080 px screen with a 40 px margin gives 1080 - 80 = 1000 px.
        targetWidth = (int) (DeviceUtil.getScreenWidth() - margin * 2.0F);
        bindView(rootView);
        bind(adCommon);

        return rootView;
    }
}
