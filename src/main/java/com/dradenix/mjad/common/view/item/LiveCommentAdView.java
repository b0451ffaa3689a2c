/*
 * Image ad shown among live comments. buildView routes to buildCommentView, which inflates the
 * live comment layout and sets the image target width. It then looks up the label, image, picture
 * container, close button, title and description views, and binds the ad. The lookups come before
 * bind so the base-class fields are filled when binding starts.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.ImageAdView;
import com.dradenix.tool.DeviceUtil;

public class LiveCommentAdView extends ImageAdView {

    @Override
    public View buildView(AdCommon adCommon) {
        return buildCommentView(adCommon);
    }

    public LiveCommentAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View rootView) {
        signView = (ImageView) rootView.findViewById(R.id.iv_ad_lable_live);
        imageView = (ImageView) rootView.findViewById(R.id.iv_moji_ad_pic_live);
        container = (RelativeLayout) rootView.findViewById(R.id.rl_moji_ad_pic_live);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_ad_close_live);
        titleView = (TextView) rootView.findViewById(R.id.tv_item_title_live);
        descView = (TextView) rootView.findViewById(R.id.tv_item_content_live);
    }

    //build comment ad view
    public View buildCommentView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.layout_live_comment_ad);
        // The target width is the screen width minus the left-margin dimension, truncated to int
        // after the float subtraction. For example, a 1080 px screen with a 30 px margin gives
        // 1050.
        targetWidth = (int) (getScreenWidth() - DeviceUtil.getDimension(R.dimen.live_comment_ad_margin_left));
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }
}
