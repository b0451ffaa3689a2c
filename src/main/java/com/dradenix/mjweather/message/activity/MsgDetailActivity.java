/*
 * Chooses one message-list fragment from the "OwnerMessageTypes" extra and adds it as the whole
 * content view, with no layout of its own.
 */
package com.dradenix.mjweather.message.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.message.list.FeedMsgFragment;
import com.dradenix.mjweather.message.list.ForumMsgFragment;
import com.dradenix.mjweather.message.list.LiveCommentFragment;
import com.dradenix.mjweather.message.list.MojiNoticeFragment;
import com.dradenix.mjweather.message.list.PraiseFragment;

/**
 * One list of the message centre, by the message type in "OwnerMessageTypes" (NavigationManager
 * .openMsgDetail): 1 notices, 2 comments on my live photos, 3 praises, 11 forum replies, 15 feed
 * replies.
 */
public class MsgDetailActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was added before.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, listOf(getIntent().getIntExtra("OwnerMessageTypes", 1))).commit();
        }
    }

    static Fragment listOf(int type) {
        // Any type not listed, 1 or an unknown one such as 4, falls through to the notices list.
        switch (type) {
            case 2:
                return new LiveCommentFragment();
            case 3:
                return new PraiseFragment();
            case 11:
                return new ForumMsgFragment();
            case 15:
                return new FeedMsgFragment();
            default:
                return new MojiNoticeFragment();
        }
    }
}
