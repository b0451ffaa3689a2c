/*
 * Supplies the show and click event tags for the blocking ad's icon, keyed by the same two tab
 * positions as the blocking control, and returns null for any other position. Closing is left to
 * the base class.
 */
package com.dradenix.mjad.tab.control;

import android.content.Context;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.statistics.EVENT_TAG;

/**
 * 压屏广告Icon上报拦截类
 */
public class BlockingIconControl extends AdClickDataControl<MojiClickData> {

    public BlockingIconControl(Context mContext) {
        super(mContext);
    }

    /**
     * Only the me-page and live-view positions map to icon tags; the parser gives this control the
     * icon's own monitor URLs and stat parameters, separate from those of the blocking image.
     */
    @Override
    protected EVENT_TAG getShowTagFromPos(MojiAdPosition position) {
        EVENT_TAG tag = null;
        switch (position) {
            case POS_BLOCKING_TAB_MY_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKINGICON_ME_SHOW;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKINGICON_LIVEVIEW_SHOW;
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
                tag = EVENT_TAG.NEW_AD_BLOCKINGICON_ME_CLICK;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKINGICON_LIVEVIEW_CLICK;
                break;
            default:
                break;
        }
        return tag;
    }

    /**
     * 压屏广告没有关闭Icon
     */
    @Override
    protected EVENT_TAG getCloseTagFromPos(MojiAdPosition position) {

        return super.getCloseTagFromPos(position);
    }
}
