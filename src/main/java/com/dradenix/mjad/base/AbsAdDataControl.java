/*
 * Holds one ad record of type T and turns its show, click and close actions into analytics events
 * sent through EventManager. setAdInfo stores the record that every record method reads, and each
 * of those methods returns quietly when there is no record, no position, or no tag mapped for it.
 * The tag is chosen from the record's position through three lookup tables, or from its index when
 * isReplaceAvatra is set. Events carry the ad id as a string and a statistics URL for the MIAOZHEN
 * receiver; show and click events also carry the new-ad params. setClick fixes contextAd before
 * logging the click, so subclasses can use that context once super.setClick returns.
 */
package com.dradenix.mjad.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;

public class AbsAdDataControl<T extends MojiRecordData> extends BaseAdControl {
    /**
     * Current record, replaced by setAdInfo. It is null until then, and while it is null every
     * record method does nothing.
     */
    private T adData;
    /**
     * Context for launching click targets. Only setClick writes it, so it is null before the first
     * click; an Activity context taken from the clicked view is preferred over mContext.
     */
    protected Context contextAd;

    /**
     * Set back to true by every setAdInfo call, so each newly installed record starts out flagged
     * as needing a show event.
     */
    public boolean isNeedRecordShow = true;

    public AbsAdDataControl(Context context) {
        super(context);
    }

    /**
     * Installing a record resets isNeedRecordShow even when the same object is passed again. A
     * null argument clears the record, which turns the record methods into no-ops.
     */
    public void setAdInfo(T data) {
        isNeedRecordShow = true;
        this.adData = data;
    }

    public T getAdInfo() {
        return adData;
    }

    /**
     * Logs at most one show event. Replace-avatar records pick the tag by index and others by
     * position, but the position null check guards both paths. When no tag comes back, nothing is
     * logged: for example, a replace-avatar record with index 4 gets null from
     * getEventTagShowForReplaceAvatar.
     */
    public void recordShow() {
        if (adData == null || adData.position == null) {
            return;
        }
        EVENT_TAG showTag;
        if (adData.isReplaceAvatra) {
            showTag = getEventTagShowForReplaceAvatar(adData);
        } else {
            showTag = getShowTagFromPos(adData.position);
        }
        if (showTag != null) {
            // String.valueOf turns a numeric id such as 42 into "42". showStaticsUrl goes to the
            // MIAOZHEN receiver, and adShowParams are attached as new-ad params.
            EventManager.getInstance().logEvent(showTag, String.valueOf(adData.id), new EventParams().setParams(EVENT_RECEIVER.MIAOZHEN, adData.showStaticsUrl).setNewAdParams(adData.adShowParams));
        }
    }

    /**
     * Maps index 1, 2 or 3 to the card show tag with the same number; any other index, including 0
     * or a negative one, yields null.
     */
    public EVENT_TAG getEventTagShowForReplaceAvatar(T adData) {
        EVENT_TAG tag = null;
        switch (adData.index) {
            case 1:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD1_SHOW;
                break;
            case 2:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD2_SHOW;
                break;
            case 3:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD3_SHOW;
                break;
        }
        return tag;
    }

    /**
     * Only index 1 has a click tag here. Index 2, index 3 and every other value return null, so
     * recordClick logs no click event for them.
     */
    public EVENT_TAG getEventTagClickForReplaceAvatar(T adData) {
        EVENT_TAG tag = null;
        switch (adData.index) {
            case 1:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD1_CLICK;
                break;
        }
        return tag;
    }

    /**
     * Logs a tag chosen by the caller, without reading the stored record, so it works even when no
     * adData is set. A null tag is ignored.
     */
    public void recordReplaceAvatar(EVENT_TAG tag, String id, String showStaticUrl, String adParam) {
        if (tag != null) {
            EventManager.getInstance().logEvent(tag, id, new EventParams().setParams(EVENT_RECEIVER.MIAOZHEN, showStaticUrl).setNewAdParams(adParam));
        }
    }

    /**
     * Picks the launch context and then logs the click. A view whose context is an Activity wins;
     * a null view, or one with any other context, falls back to mContext. Overrides call this
     * first because they read contextAd afterwards.
     */
    public void setClick(View view) {
        if (null != view && view.getContext() instanceof Activity) {
            contextAd = view.getContext();
        } else {
            contextAd = mContext;
        }
        recordClick();
    }

    /**
     * Close events are chosen by position only, with no replace-avatar branch. They send
     * closeStaticsUrl and attach no new-ad params.
     */
    public void recordClose() {
        if (adData == null || adData.position == null) {
            return;
        }
        EVENT_TAG closeTag = getCloseTagFromPos(adData.position);
        if (closeTag != null) {
            EventManager.getInstance().logEvent(closeTag, String.valueOf(adData.id), new EventParams().setParams(EVENT_RECEIVER.MIAOZHEN, adData.closeStaticsUrl));
        }
    }

    /**
     * Uses the same guard and the same two-way tag choice as recordShow, but with click tags,
     * clickStaticsUrl and adClickParams.
     */
    public void recordClick() {

        if (adData == null || adData.position == null) {
            return;
        }

        EVENT_TAG tag = null;
        if (adData.isReplaceAvatra) {
            tag = getEventTagClickForReplaceAvatar(adData);

        } else {
            tag = getClickTagFromPos(adData.position);
        }
        // Returning here also covers the replace-avatar records whose index has no click tag.
        if (tag == null) {
            return;
        }
        // A ClassCastException thrown while the event is built or logged is printed and swallowed,
        // so a subclass's setClick still goes on to open the target.
        try {
            EventManager.getInstance().logEvent(tag, String.valueOf(adData.id), new EventParams().setParams(EVENT_RECEIVER.MIAOZHEN, adData.clickStaticsUrl).setNewAdParams(adData.adClickParams));
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup table from position to show tag; any position without a case returns null. position
     * must be non-null, because a switch on a null enum throws NullPointerException. recordShow
     * checks for null before calling. For example, POS_SPLASH gives NEW_AD_SPLASH_SHOW.
     */
    protected EVENT_TAG getShowTagFromPos(MojiAdPosition position) {
        EVENT_TAG tag = null;
        switch (position) {
            case POS_SPLASH:
                tag = EVENT_TAG.NEW_AD_SPLASH_SHOW;
                break;
            case POS_WEATHER_BACKGROUND:
                tag = EVENT_TAG.NEW_AD_WEATHER_BG_SHOW;
                break;
            case POS_GAME_GATE:
                tag = EVENT_TAG.NEW_AD_GAME_FEED_SHOW;
                break;
            case POS_DISCOUNT_ENTRY:
                tag = EVENT_TAG.NEW_AD_WEATHER_CORNER_SHOW;
                break;
            case POS_VOICE_BROADCAST_ABOVE:
                tag = EVENT_TAG.NEW_AD_WEATHER_VOICE_UP_SHOW;
                break;
            case POS_VOICE_BROADCAST_UNDER:
                tag = EVENT_TAG.NEW_AD_WEATHER_VOICE_DOWN_SHOW;
                break;
            case POS_WEATHER_FRONT_PAGE_TOP:
                tag = EVENT_TAG.NEW_AD_WEATHER_BANNER1_SHOW;
                break;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                tag = EVENT_TAG.NEW_AD_WEATHER_BANNER2_SHOW;
                break;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                tag = EVENT_TAG.NEW_AD_WEATHER_BANNER3_SHOW;
                break;
            case POS_WEATHER_HOME_INDEX_ENTRY:
                tag = EVENT_TAG.NEW_AD_WEATHER_INDEX_SHOW;
                break;
            case POS_BELOW_CITY_SELECTION:
                tag = EVENT_TAG.NEW_AD_LEFTDRAWERBOTTOM_SHOW;
                break;
            case POS_LIVE_DETAILS_BOTTOM:
                tag = EVENT_TAG.NEW_AD_LIVEDETAILS_SHOW;
                break;
            case POS_DRESSING_INDEX:
                tag = EVENT_TAG.NEW_AD_DAILYDETAILS_CLOTHES_SHOW;
                break;
            case POS_LOWER_DAILY_DETAILS:
                tag = EVENT_TAG.NEW_AD_DAILYDETAILS_VIEW_SHOW;
                break;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                tag = EVENT_TAG.NEW_AD_WEATHER_AIR_BANNER_SHOW;
                break;
            case POS_TIME_SCENE_TOP:
                tag = EVENT_TAG.NEW_AD_LIVEVIEWTOP2_SHOW;
                break;
            case POS_TIME_SCENE_TOP_TWO:
                tag = EVENT_TAG.NEW_AD_LIVEVIEWTOP3_SHOW;
                break;
            case POS_TIME_SCENE_TOP_THREE:
                tag = EVENT_TAG.NEW_AD_LIVEVIEWTOP4_SHOW;
                break;
            case POS_TIME_VIEW_COMMENTS_LIST:
                tag = EVENT_TAG.NEW_AD_LIVEVIEW_COMMENT_SHOW;
                break;
            case POS_MY_PAGE_FIND_APP:
                tag = EVENT_TAG.NEW_AD_ME_FINDAPP_SHOW;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU:
                tag = EVENT_TAG.NEW_AD_ME_MENU1_SHOW;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                tag = EVENT_TAG.NEW_AD_ME_MENU2_SHOW;
                break;
            case POS_PUSH_ARTICLE_MIDDLE:
                tag = EVENT_TAG.NEW_AD_FEEDSNATIVEH5_PUSH_SHOW;
                break;
            case POS_OPERATING_ARTICLE_CENTRAL:
                tag = EVENT_TAG.NEW_AD_FEEDSNATIVEH5_OPERATION_SHOW;
                break;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                tag = EVENT_TAG.NEW_AD_FEEDSCOMMENT_SHOW;
                break;
            case POS_FEED_STREAM_CARD_ENTRY:
                tag = EVENT_TAG.NEW_AD_FEEDSCARDEND_SHOW;
                break;
            case POS_DRESS_ASSISTANT_CLOTHES:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_SHOW;
                break;
            case POS_DRESS_ASSISTANT_PROPS:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_PROP_SHOW;
                break;
            case POS_DISPLAY_WINDOW_CARD:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_TAG_SHOW;
                break;

            case POS_TAB_PAGE:
                tag = EVENT_TAG.NEW_AD_TAB_SHOW;
                break;
            case POS_FEED_STREAM_CARD_CENTER_ENTRY:
                tag = EVENT_TAG.NEW_AD_FEEDSADCARD_SHOW;
                break;
            case POS_DRESS_ASSISTANT_CARD_ONE:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD1_SHOW;
                break;
            case POS_DRESS_ASSISTANT_CARD_TWO:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD2_SHOW;
                break;
            case POS_DRESS_ASSISTANT_CARD_THREE:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD3_SHOW;
                break;
            case POS_FEED_NOVEL_CARD:
                tag = EVENT_TAG.NEW_AD_FEEDSREADCARD_SHOW;
                break;

            case POS_FEED_STREAM_DETAILS:
                tag = EVENT_TAG.NEW_AD_WEAHTER_FEED2RECOMMEND_SHOW;
                break;

            case POS_FEED_STREAM_INFORMATION:
                tag = EVENT_TAG.AD_NEW_FEED2_MESSAGE_SHOW;
                break;
        }
        return tag;
    }

    /**
     * Click version of getShowTagFromPos. POS_WEATHER_BACKGROUND and POS_TAB_PAGE have show cases
     * but no click case here, so a click at either position returns null and is not logged.
     */
    protected EVENT_TAG getClickTagFromPos(MojiAdPosition position) {
        EVENT_TAG tag = null;
        switch (position) {
            case POS_SPLASH:
                tag = EVENT_TAG.NEW_AD_SPLASH_CLICK;
                break;
            case POS_GAME_GATE:
                tag = EVENT_TAG.NEW_AD_GAME_FEED_CLICK;
                break;
            case POS_DISCOUNT_ENTRY:
                tag = EVENT_TAG.NEW_AD_WEATHER_CORNER_CLICK;
                break;
            case POS_VOICE_BROADCAST_ABOVE:
                tag = EVENT_TAG.NEW_AD_WEATHER_VOICE_UP_CLICK;
                break;
            case POS_VOICE_BROADCAST_UNDER:
                tag = EVENT_TAG.NEW_AD_WEATHER_VOICE_DOWN_CLICK;
                break;
            case POS_WEATHER_FRONT_PAGE_TOP:
                tag = EVENT_TAG.NEW_AD_WEATHER_BANNER1_CLICK;
                break;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                tag = EVENT_TAG.NEW_AD_WEATHER_BANNER2_CLICK;
                break;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                tag = EVENT_TAG.NEW_AD_WEATHER_BANNER3_CLICK;
                break;
            case POS_WEATHER_HOME_INDEX_ENTRY:
                tag = EVENT_TAG.NEW_AD_WEATHER_INDEX_CLICK;
                break;
            case POS_BELOW_CITY_SELECTION:
                tag = EVENT_TAG.NEW_AD_LEFTDRAWERBOTTOM_CLICK;
                break;
            case POS_LIVE_DETAILS_BOTTOM:
                tag = EVENT_TAG.NEW_AD_LIVEDETAILS_CLICK;
                break;
            case POS_DRESSING_INDEX:
                tag = EVENT_TAG.NEW_AD_DAILYDETAILS_CLOTHES_CLICK;
                break;
            case POS_LOWER_DAILY_DETAILS:
                tag = EVENT_TAG.NEW_AD_DAILYDETAILS_VIEW_CLICK;
                break;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                tag = EVENT_TAG.NEW_AD_WEATHER_AIR_BANNER_CLICK;
                break;
            case POS_TIME_SCENE_TOP:
                tag = EVENT_TAG.NEW_AD_LIVEVIEWTOP2_CLICK;
                break;
            case POS_TIME_SCENE_TOP_TWO:
                tag = EVENT_TAG.NEW_AD_LIVEVIEWTOP3_CLICK;
                break;
            case POS_TIME_SCENE_TOP_THREE:
                tag = EVENT_TAG.NEW_AD_LIVEVIEWTOP4_CLICK;
                break;
            case POS_TIME_VIEW_COMMENTS_LIST:
                tag = EVENT_TAG.NEW_AD_LIVEVIEW_COMMENT_CLICK;
                break;
            case POS_MY_PAGE_FIND_APP:
                tag = EVENT_TAG.NEW_AD_ME_FINDAPP_CLICK;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU:
                tag = EVENT_TAG.NEW_AD_ME_MENU1_CLICK;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                tag = EVENT_TAG.NEW_AD_ME_MENU2_CLICK;
                break;
            case POS_PUSH_ARTICLE_MIDDLE:
                tag = EVENT_TAG.NEW_AD_FEEDSNATIVEH5_PUSH_CLICK;
                break;
            case POS_OPERATING_ARTICLE_CENTRAL:
                tag = EVENT_TAG.NEW_AD_FEEDSNATIVEH5_OPERATION_CLICK;
                break;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                tag = EVENT_TAG.NEW_AD_FEEDSCOMMENT_CLICK;
                break;
            case POS_FEED_STREAM_CARD_ENTRY:
                tag = EVENT_TAG.NEW_AD_FEEDSCARDEND_CLICK;
                break;

            case POS_DRESS_ASSISTANT_CLOTHES:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_CLICK;
                break;
            case POS_DRESS_ASSISTANT_PROPS:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_PROP_CLICK;
                break;
            case POS_DISPLAY_WINDOW_CARD:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_TAG_CLICK;
                break;

            case POS_FEED_STREAM_CARD_CENTER_ENTRY:
                tag = EVENT_TAG.NEW_AD_FEEDSADCARD_CLICK;
                break;
            case POS_DRESS_ASSISTANT_CARD_ONE:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD1_CLICK;
                break;
            case POS_DRESS_ASSISTANT_CARD_TWO:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD2_CLICK;
                break;
            case POS_DRESS_ASSISTANT_CARD_THREE:
                tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD3_CLICK;
                break;
            case POS_FEED_NOVEL_CARD:
                tag = EVENT_TAG.NEW_AD_FEEDSREADCARD_CLICK;
                break;
            case POS_FEED_STREAM_DETAILS:
                tag = EVENT_TAG.NEW_AD_WEAHTER_FEED2RECOMMEND_CLICK;
                break;
            case POS_FEED_STREAM_INFORMATION:
                tag = EVENT_TAG.AD_NEW_FEED2_MESSAGE_CLICK;
                break;
        }
        return tag;
    }

    /**
     * Only a small set of positions has a close tag, and all others return null. POS_SPLASH maps
     * to a skip tag rather than a close tag.
     */
    protected EVENT_TAG getCloseTagFromPos(MojiAdPosition position) {
        EVENT_TAG tag = null;
        switch (position) {
            case POS_SPLASH:
                tag = EVENT_TAG.NEW_AD_SPLASH_SKIP;
                break;
            case POS_WEATHER_FRONT_PAGE_TOP:
                tag = EVENT_TAG.NEW_AD_WEATHER_BANNER1_CLOSE;
                break;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                tag = EVENT_TAG.NEW_AD_WEATHER_BANNER2_CLOSE;
                break;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                tag = EVENT_TAG.NEW_AD_WEATHER_BANNER3_CLOSE;
                break;
            case POS_BELOW_CITY_SELECTION:
                tag = EVENT_TAG.NEW_AD_LEFTDRAWERBOTTOM_CLOSE;
                break;
            case POS_LOWER_DAILY_DETAILS:
                tag = EVENT_TAG.NEW_AD_DAILYDETAILS_VIEW_CLOSE;
                break;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                tag = EVENT_TAG.NEW_AD_WEATHER_AIR_BANNER_CLOSE;
                break;
            case POS_TIME_VIEW_COMMENTS_LIST:
                tag = EVENT_TAG.NEW_AD_LIVEVIEW_COMMENT_CLOSE;
                break;
            case POS_PUSH_ARTICLE_MIDDLE:
                tag = EVENT_TAG.NEW_AD_FEEDSNATIVEH5_PUSH_CLOSE;
                break;
            case POS_OPERATING_ARTICLE_CENTRAL:
                tag = EVENT_TAG.NEW_AD_FEEDSNATIVEH5_OPERATION_CLOSE;
                break;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                tag = EVENT_TAG.NEW_AD_FEEDSCOMMENT_CLOSE;
                break;
        }
        return tag;
    }
}
