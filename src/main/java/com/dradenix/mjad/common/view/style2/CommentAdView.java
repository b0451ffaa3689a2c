/*
 * Builds an image ad for the comment list, sized so its picture fills the width left beside a
 * comment icon. buildView works out that width from the screen size and dimension resources, then
 * looks up the child views and binds the ad.
 */
package com.dradenix.mjad.common.view.style2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.tool.DeviceUtil;

/**
 * 评论广告
 */
public class CommentAdView extends com.dradenix.mjad.common.view.base.ImageAdView {

    public CommentAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        descView = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        imageView = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        titleView = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.feed_details_item_comment_ad);
        float margin = DeviceUtil.getDimension(R.dimen.ad_dimen_10)*2.0F;
        float padding=DeviceUtil.getDimension(R.dimen.ad_dimen_5);
        float hotImgWidth=DeviceUtil.getDimension(R.dimen.feed_comment_icon_size);
        // The width is the screen width minus both side margins, one padding and the icon width.
        // For example, a 1080 px screen with 30 px margins, 15 px padding and a 90 px icon gives
        // 1080 - 60 - 15 - 90 = 915. The cast drops any fraction.
        targetWidth = (int) (DeviceUtil.getScreenWidth() -margin-padding-hotImgWidth);
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }
}
