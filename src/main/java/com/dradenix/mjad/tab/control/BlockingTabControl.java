/*
 * Supplies show and click event tags for the tab image tied to a blocking ad, for the me-page and
 * live-view positions, and returns null for any other position. Unlike the other two controls it
 * extends AbsAdDataControl rather than AdClickDataControl. The click data the parser gives it
 * carries only the position and the tab monitor fields, with no click URL.
 */
package com.dradenix.mjad.tab.control;

import android.content.Context;

import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.statistics.EVENT_TAG;

/**
 * 压屏广告Tab上报拦截类
 */
public class BlockingTabControl extends AbsAdDataControl<MojiClickData> {

    public BlockingTabControl(Context mContext) {
        super(mContext);
    }

    @Override
    protected EVENT_TAG getShowTagFromPos(MojiAdPosition position) {
        EVENT_TAG tag = null;
        switch (position) {
            case POS_BLOCKING_TAB_MY_PAGE:
                tag = EVENT_TAG.NEW_AD_TAB_ME_SHOW;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                tag = EVENT_TAG.NEW_AD_TAB_LIVEVIEW_SHOW;
                break;
            default:
                break;
        }
        return tag;
    }

    @Override
    protected EVENT_TAG getClickTagFromPos(MojiAdPosition position) {
        EVENT_TAG tag = null;
        switch (position) {
            case POS_BLOCKING_TAB_MY_PAGE:
                tag = EVENT_TAG.NEW_AD_TAB_ME_CLICK;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:

                tag = EVENT_TAG.NEW_AD_TAB_LIVEVIEW_CLICK;
                break;
            default:
                break;
        }
        return tag;
    }

    /**
     * No close tag is mapped here; every position defers to the base class.
     */
    @Override
    protected EVENT_TAG getCloseTagFromPos(MojiAdPosition position) {

        return super.getCloseTagFromPos(position);
    }
}
