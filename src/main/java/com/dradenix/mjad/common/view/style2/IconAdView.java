/*
 * Shows an ad as a single pressable icon and routes taps on the icon to the root view's own click
 * handling.
 */
package com.dradenix.mjad.common.view.style2;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.imageview.PressableImageView;
import com.dradenix.mjad.common.data.AdCommon;

public class IconAdView extends com.dradenix.mjad.common.view.base.IconAdView implements View.OnClickListener {

    public IconAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        // Looks up through rootView rather than the view argument, so buildView must assign
        // rootView before calling this. It also makes this class the icon's click listener.
        iconView = (PressableImageView) rootView.findViewById(R.id.gf_icon);
        iconView.setOnClickListener(this);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_icon);
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }

    /**
     * Forwards icon clicks to the root view.
     */
    @Override
    public void onClick(View v) {
        if (rootView != null) {
            // performClick runs whatever click listener the root view holds. Its return value is
            // ignored.
            rootView.performClick();
        }
    }
}
