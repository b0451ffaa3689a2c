/*
 * onCreate inflates the five message rows and gives each the badge type at its index in BADGES.
 * Each onResume asks the server for the current area's unread counts and latest messages. The
 * reply fills the rows by index, stores four counts as badge numbers, and posts an update-all
 * badge event.
 */
package com.dradenix.mjweather.message.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeHelper;
import com.dradenix.base.MJActivity;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.msg.UnReadMsgResp;
import com.dradenix.http.ugc.UnreadMsgCountRequest;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.message.item.BaseMsgItem;
import com.dradenix.mjweather.message.item.FeedMsgItem;
import com.dradenix.mjweather.message.item.ForumMsgItem;
import com.dradenix.mjweather.message.item.LiveCommentMsgItem;
import com.dradenix.mjweather.message.item.NoticeMsgItem;
import com.dradenix.mjweather.message.item.PraiseMsgItem;
import com.dradenix.tool.preferences.ProcessPrefer;

/**
 * The message centre: one row per kind of message (notices, comments on my live photos, praises,
 * forum and feed replies), each with its unread badge and the latest message; a row opens that
 * list (MsgDetailActivity). The latest messages come with the unread counts (UnReadMsgResp.list, in
 * the rows' order); the notices' badge is the red point's (RedPointManager).
 */
public class MsgCenterActivity extends MJActivity {
    /**
     * Parallel to items: BADGES[i] belongs to items[i], and the server's list is read in the same
     * order. Entry 0, the notices, is never written from the reply.
     */
    private static final BadgeEvent.TYPE[] BADGES = {BadgeEvent.TYPE.MESSAGE_NUM_MO_NEW_MESSAGE,
            BadgeEvent.TYPE.MESSAGE_NUM_LIVEVIEW_COMMENT, BadgeEvent.TYPE.MESSAGE_NUM_LIVEVIEW_NEW_LIKE,
            BadgeEvent.TYPE.MESSAGE_NUM_FORUM, BadgeEvent.TYPE.MESSAGE_NUM_FEED};
    private BaseMsgItem[] items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        LinearLayout container = (LinearLayout) findViewById(R.id.rl_msg_container);
        // The order must match BADGES and the server's list.
        items = new BaseMsgItem[]{new NoticeMsgItem(this), new LiveCommentMsgItem(this), new PraiseMsgItem(this),
                new ForumMsgItem(this), new FeedMsgItem(this)};
        for (int i = 0; i < items.length; i++) {
            container.addView(items[i].inflate(container, false));
            items[i].updateBadge(BADGES[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new UnreadMsgCountRequest(new ProcessPrefer().getCurrentAreaId()).enqueueWithCallback(new MJHttpCallback<UnReadMsgResp>() {
            @Override
            public void onSuccess(UnReadMsgResp resp) {
                // Stops at the shorter of the reply list and the rows; with 3 entries only rows 0
                // to 2 change. A null list leaves every row as it was.
                for (int i = 0; resp.list != null && i < resp.list.size() && i < items.length; i++) {
                    items[i].setData(resp.list.get(i));
                }
                // The four counts belong to rows 1 to 4, hence BADGES[i + 1]: unread[0], the
                // live-photo comments, is saved under MESSAGE_NUM_LIVEVIEW_COMMENT, and unread[3]
                // under MESSAGE_NUM_FEED.
                int[] unread = {resp.unread_topic_conmment_message_count, resp.unread_topicmessage_praise_count,
                        resp.unread_topicmessage_count, resp.unread_feedstream_count};
                for (int i = 0; i < unread.length; i++) {
                    BadgeHelper.saveBadgeNum(MsgCenterActivity.this, BADGES[i + 1], unread[i]);
                }
                BadgeHelper.postBadgeEvent(BadgeEvent.TYPE.MESSAGE_UPDATE_ALL);
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }
}
