/*
 * Message-center row for type 1, showing the msg_moji_notice title and icon_mo_message icon over
 * the shared base layout.
 */
package com.dradenix.mjweather.message.item;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.R;

public class NoticeMsgItem extends BaseMsgItem {

    public NoticeMsgItem(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated(View view) {
        setMsgType(1);
        super.onViewCreated(view);
        titleText.setText(R.string.msg_moji_notice);
        iconView.setImageResource(R.drawable.icon_mo_message);
    }
}
