/*
 * Message-center row for type 2 with the live-comment title and icon; it hides its bottom divider
 * line once the base class has found it.
 */
package com.dradenix.mjweather.message.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.R;

/**
 * 
 * 直播评论消息中心控制器
 */
public class LiveCommentMsgItem extends BaseMsgItem {

    public LiveCommentMsgItem(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated(View view) {
        setMsgType(2);
        super.onViewCreated(view);
        titleText.setText(R.string.msg_live_comment);
        iconView.setImageResource(R.drawable.msg_live_comment);
        bottomLine.setVisibility(View.GONE);
    }
}
