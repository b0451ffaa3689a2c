/*
 * Maps an ad position to the statistics event tags for showing, clicking and closing the
 * full-screen blocking ad, for the "me" page and live-view tab positions. The base control uses
 * these hooks when it reports events for the click data set on it. Each of the three methods
 * recognises only those two positions and returns null for any other position.
 */
package com.dradenix.mjad.tab.control;

import android.content.Context;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.statistics.EVENT_TAG;

/**
 * 压屏广告各种上报拦截类
 */
public class BlockingControl extends AdClickDataControl<MojiClickData> {


    public BlockingControl(Context mContext) {
        super(mContext);
    }

    @Override
    protected EVENT_TAG getShowTagFromPos(MojiAdPosition position) {
        EVENT_TAG tag = null;
        switch (position) {
            case POS_BLOCKING_TAB_MY_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_ME_SHOW;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_LIVEVIEW_SHOW;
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
                tag = EVENT_TAG.NEW_AD_BLOCKING_ME_CLICK;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_LIVEVIEW_CLICK;
                break;
            default:
                break;
        }
        return tag;
    }

    /**
     * Close tags exist for both positions here, unlike the icon and tab controls, which hand
     * closing back to the base class.
     */
    @Override
    protected EVENT_TAG getCloseTagFromPos(MojiAdPosition position) {
        EVENT_TAG tag = null;
        switch (position) {
            case POS_BLOCKING_TAB_MY_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_ME_CLOSE;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_LIVEVIEW_CLOSE;
                break;
            default:
                break;
        }
        return tag;
    }
}
