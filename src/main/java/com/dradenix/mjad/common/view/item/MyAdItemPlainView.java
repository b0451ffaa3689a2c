/*
 * My-page ad item that adds no behaviour. buildView and buildMyAdView both pass straight through
 * to MyAdItemView's layout, sizing and binding.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.data.AdCommon;

public class MyAdItemPlainView extends MyAdItemView {
    @Override
    public View buildView(AdCommon adCommon) {
        return buildMyAdView(adCommon);
    }

    public MyAdItemPlainView(Context context) {
        super(context);
    }

    @Override
    public View buildMyAdView(AdCommon adCommon) {
        return super.buildMyAdView(adCommon);
    }
}
