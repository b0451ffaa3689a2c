/*
 * Message-center row for message type 15 with the msg_feed title and mj_information icon, set
 * after super.onViewCreated has assigned those views.
 */
package com.dradenix.mjweather.message.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.R;

/**
 * 
 * 小情报消息中心控制器
 * 
 */
public class FeedMsgItem extends BaseMsgItem {

    public FeedMsgItem(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated(View view) {
        setMsgType(15);
        super.onViewCreated(view);
        titleText.setText(R.string.msg_feed);
        iconView.setImageResource(R.drawable.mj_information);
    }
}
