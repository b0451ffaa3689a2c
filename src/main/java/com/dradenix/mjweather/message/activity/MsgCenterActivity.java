package com.dradenix.mjweather.message.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dradenix.badge.BadgeEvent;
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
 * the rows' order).
 */
public class MsgCenterActivity extends MJActivity {
    private BaseMsgItem[] items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        LinearLayout container = (LinearLayout) findViewById(R.id.rl_msg_container);
        items = new BaseMsgItem[]{new NoticeMsgItem(this), new LiveCommentMsgItem(this), new PraiseMsgItem(this),
                new ForumMsgItem(this), new FeedMsgItem(this)};
        BadgeEvent.TYPE[] badges = {BadgeEvent.TYPE.MESSAGE_NUM_MO_NEW_MESSAGE, BadgeEvent.TYPE.MESSAGE_NUM_LIVEVIEW_COMMENT,
                BadgeEvent.TYPE.MESSAGE_NUM_LIVEVIEW_NEW_LIKE, BadgeEvent.TYPE.MESSAGE_NUM_FORUM, BadgeEvent.TYPE.MESSAGE_NUM_FEED};
        for (int i = 0; i < items.length; i++) {
            container.addView(items[i].inflate(container, false));
            items[i].updateBadge(badges[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new UnreadMsgCountRequest(new ProcessPrefer().getCurrentAreaId()).enqueueWithCallback(new MJHttpCallback<UnReadMsgResp>() {
            @Override
            public void onSuccess(UnReadMsgResp resp) {
                for (int i = 0; resp.list != null && i < resp.list.size() && i < items.length; i++) {
                    items[i].setData(resp.list.get(i));
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }
}
