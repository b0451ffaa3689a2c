/*
 * Message-center row for type 3 with the praise title and icon, plus a 16 dp left padding on its
 * top divider, converted to pixels by dpToPx.
 */
package com.dradenix.mjweather.message.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.R;

/**
 * 
 * 点赞消息中心控制器
 * 
 */
public class PraiseMsgItem extends BaseMsgItem {

    public PraiseMsgItem(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated(View view) {
        setMsgType(3);
        super.onViewCreated(view);
        titleText.setText(R.string.msg_praise);
        iconView.setImageResource(R.drawable.msg_praise);
        // 顶部分割线左侧内边距
        topLine.setPadding(dpToPx(16), 0, 0, 0);
    }
}
