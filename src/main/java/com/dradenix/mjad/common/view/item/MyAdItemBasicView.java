/*
 * My-page ad item with no changes of its own. Both overrides forward to MyAdItemView, so it
 * builds, binds and picks its placeholder exactly as that class does.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.data.AdCommon;

public class MyAdItemBasicView extends MyAdItemView {
    @Override
    public View buildView(AdCommon adCommon) {
        return buildMyAdView(adCommon);
    }

    public MyAdItemBasicView(Context context) {
        super(context);
    }

    @Override
    public View buildMyAdView(AdCommon adCommon) {
        return super.buildMyAdView(adCommon);
    }
}
