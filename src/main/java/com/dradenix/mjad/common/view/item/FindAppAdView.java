/*
 * My-page ad item that shows the fixed find-app drawable as its placeholder instead of a random
 * one.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

public class FindAppAdView extends MyAdItemView {
    public FindAppAdView(Context context) {
        super(context);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        return buildMyAdView(adCommon);
    }

    @Override
    public View buildMyAdView(AdCommon adCommon) {
        // Setting the id before the shared build means MyAdItemView.bind skips its random pick,
        // because that pick only runs while placeholderResId is -1.
        placeholderResId = R.drawable.find_app_icon;
        return super.buildMyAdView(adCommon);
    }
}
