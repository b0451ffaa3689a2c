/*
 * Square icon ad item. It keeps the style2 icon binding, then limits the icon view and the stored
 * max size to one discount dimension.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.style2.IconAdView;
import com.dradenix.tool.DeviceUtil;

public class DiscountAdView extends IconAdView {
    public DiscountAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View rootView) {
        super.bindView(rootView);
        // The single dimension is used for both width and height, so the icon stays within a
        // square. It is read again on every bindView call.
        int adaptWidth = (int) DeviceUtil.getDimension(R.dimen.ad_discount_width);
        iconView.setMaxWidth(adaptWidth);
        iconView.setMaxHeight(adaptWidth);
        setMaxSize(adaptWidth, adaptWidth);
    }
}
