/*
 * Square icon ad item for the second voice slot. It reuses the style2 icon binding and caps the
 * icon to the voice dimension.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.style2.IconAdView;
import com.dradenix.tool.DeviceUtil;

public class VoiceAdSecondView extends IconAdView {
    public VoiceAdSecondView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View rootView) {
        super.bindView(rootView);
        // This is the same voice width dimension that VoiceAdView uses, applied to both width and
        // height and to setMaxSize.
        int adaptWidth = (int) DeviceUtil.getDimension(R.dimen.ad_voice_width);
        iconView.setMaxWidth(adaptWidth);
        iconView.setMaxHeight(adaptWidth);
        setMaxSize(adaptWidth, adaptWidth);
    }
}
