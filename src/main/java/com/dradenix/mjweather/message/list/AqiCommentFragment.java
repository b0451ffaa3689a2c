/*
 * Shows AQI comment messages, which loadData fetches with an empty type string, and offers only
 * reply and report in the shared menu dialog. Each row hides the picture area and shows the
 * sender's nickname. It prefixes the content with a reply label and the recipient's nickname when
 * both are present, and puts the city name in the home-page text.
 */
package com.dradenix.mjweather.message.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.message.adapter.ViewHolder;
import com.dradenix.tool.ToastUtils;

/**
 * 评论 -> AQI评论
 */
public class AqiCommentFragment extends BaseMsgFragment {

    @Override
    protected void onInitViews() {
        super.onInitViews();
        titleBar.setTitleText(R.string.msg_aqi_comment);
    }

    @Override
    protected void requestData() {
        // The empty string is the message type passed to loadData. The inherited pageCursor is
        // passed through unchanged.
        loadData("", pageCursor);
    }

    @Override
    public void bindItem(final ViewHolder holder, int position, MsgInfo info) {
        holder.pictureLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(info.from_nick)) {
            holder.nameText.setText(info.from_nick);
        } else {
            // An empty nickname still sets the text explicitly, so a holder bound before keeps no
            // earlier name.
            holder.nameText.setText("");
        }
        if (!TextUtils.isEmpty(info.content)) {
            if (!TextUtils.isEmpty(info.to_nick)) {
                // Built as label, recipient, ": ", content, e.g. label + "B: hi" for recipient "B"
                // and content "hi".
                holder.contentText.setText(getStringById(R.string.msg_reply) + info.to_nick + ": " + info.content);
            } else {
                holder.contentText.setText(info.content);
            }
        } else {
            holder.contentText.setText(info.content);
        }
        if (!TextUtils.isEmpty(info.city_name)) {
            holder.homePagerText.setText(info.city_name);
        }
        holder.homePagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base call creates or rebuilds menuDialog, so it must run before any entry below is
        // touched.
        super.onItemClick(parent, view, position, id);
        // Delete and view-picture entries are hidden, leaving reply and report. Visibility is set
        // on every click because the same dialog instance is kept across clicks.
        menuDialog.deleteIcon.setVisibility(View.GONE);
        menuDialog.deleteText.setVisibility(View.GONE);
        menuDialog.checkIcon.setVisibility(View.GONE);
        menuDialog.checkText.setVisibility(View.GONE);

        menuDialog.replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuDialog.dialog.dismiss();
                ToastUtils.showShortToast("");
            }
        });
        menuDialog.reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuDialog.dialog.dismiss();
                ToastUtils.showShortToast("");
            }
        });
        menuDialog.dialog.show();
    }
}
