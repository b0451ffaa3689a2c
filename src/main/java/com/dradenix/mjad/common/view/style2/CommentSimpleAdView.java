/*
 * Builds a comment-list ad on the CrystalAdView base, using the same layout and width rule as the
 * image-based comment ad. It looks up the container, title, description and close views, then
 * binds the ad data.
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
 * 评论广告
 */
public class CommentSimpleAdView extends CrystalAdView {

    public CommentSimpleAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        // No picture ImageView is fetched here, unlike the image-based comment ad.
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        titleView = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        descView = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.feed_details_item_comment_ad);
        float margin = DeviceUtil.getDimension(R.dimen.ad_dimen_10)*2.0F;
        float padding=DeviceUtil.getDimension(R.dimen.ad_dimen_5);
        float hotImgWidth=DeviceUtil.getDimension(R.dimen.feed_comment_icon_size);
        // The arithmetic matches the image comment ad. A 720 px screen with 20 px margins, 10 px
        // padding and a 60 px icon gives 720 - 40 - 10 - 60 = 610.
        targetWidth = (int) (DeviceUtil.getScreenWidth() -margin-padding-hotImgWidth);
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }
}
