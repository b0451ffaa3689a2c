/*
 * Square icon ad item for voice. It keeps the style2 icon binding and then limits the icon to one
 * voice dimension.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.style2.IconAdView;
import com.dradenix.tool.DeviceUtil;

public class VoiceAdView extends IconAdView {
    public VoiceAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View rootView) {
        super.bindView(rootView);
        // A single value bounds the icon's width and height, so the image is held within a square
        // on every bindView call.
        int adaptWidth = (int) DeviceUtil.getDimension(R.dimen.ad_voice_width);
        iconView.setMaxWidth(adaptWidth);
        iconView.setMaxHeight(adaptWidth);
        setMaxSize(adaptWidth, adaptWidth);
    }
}
