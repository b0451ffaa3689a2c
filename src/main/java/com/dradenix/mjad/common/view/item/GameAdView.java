/*
 * Square icon ad item for games. It reuses the style2 icon binding and then limits the icon to one
 * game dimension.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.style2.IconAdView;
import com.dradenix.tool.DeviceUtil;

public class GameAdView extends IconAdView {
    public GameAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View rootView) {
        super.bindView(rootView);
        // The same value caps the icon's width and height and is passed to setMaxSize, so the
        // image is held within a square.
        int adaptWidth = (int) DeviceUtil.getDimension(R.dimen.ad_game_width);
        iconView.setMaxWidth(adaptWidth);
        iconView.setMaxHeight(adaptWidth);
        setMaxSize(adaptWidth, adaptWidth);
    }
}
