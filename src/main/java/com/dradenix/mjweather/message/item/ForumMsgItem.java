/*
 * Message-center row for type 11, the type whose click BaseMsgItem also logs as a forum event; it
 * shows the msg_forum title and icon.
 */
package com.dradenix.mjweather.message.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.R;

/**
 * 
 * 气象论坛消息中心控制器
 * 
 */
public class ForumMsgItem extends BaseMsgItem {

    public ForumMsgItem(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated(View view) {
        setMsgType(11);
        super.onViewCreated(view);
        titleText.setText(R.string.msg_forum);
        iconView.setImageResource(R.drawable.msg_forum);
    }
}
