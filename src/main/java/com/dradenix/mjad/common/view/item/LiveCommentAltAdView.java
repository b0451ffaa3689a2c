/*
 * Crystal-style variant of the live comment ad. It inflates the same live comment layout and uses
 * the same target width, but extends CrystalAdView. It binds the label, container, close button,
 * title and description, and no image view.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.CrystalAdView;
import com.dradenix.tool.DeviceUtil;

public class LiveCommentAltAdView extends CrystalAdView {

    @Override
    public View buildView(AdCommon adCommon) {
        return buildCommentView(adCommon);
    }

    public LiveCommentAltAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View rootView) {
        signView = (ImageView) rootView.findViewById(R.id.iv_ad_lable_live);
        // The picture container is bound, but the image view inside it is not, unlike the
        // image-based comment ad.
        container = (RelativeLayout) rootView.findViewById(R.id.rl_moji_ad_pic_live);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_ad_close_live);
        titleView = (TextView) rootView.findViewById(R.id.tv_item_title_live);
        descView = (TextView) rootView.findViewById(R.id.tv_item_content_live);
    }

    //build comment ad view
    public View buildCommentView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.layout_live_comment_ad);
        // Screen width minus the left-margin dimension: for example, 720 px minus 24 px gives 696.
        // It is set before bind(adCommon).
        targetWidth = (int) (getScreenWidth() - DeviceUtil.getDimension(R.dimen.live_comment_ad_margin_left));
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }
}
