/*
 * Lists feed messages, type "15", and opens the feed details screen on tap. bindItem puts the feed
 * title from the JSON in expand_param into the content line, then builds a name line whose sender
 * prefix is coloured blue. For types 63, 66 and 67, an ImageSpan shows a praise icon in place of
 * the first character after that prefix. Tapping a row parses expand_param again and passes its
 * feedid, if any, to ZakerDetailsActivity.
 */
package com.dradenix.mjweather.message.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.feed.ZakerDetailsActivity;
import com.dradenix.mjweather.message.adapter.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表 -> Feed消息
 */
public class FeedMsgFragment extends BaseMsgListFragment {
    /**
     * Loaded and sized once on first use, then shared by every row's ImageSpan.
     */
    private Drawable praiseIcon;

    @Override
    protected void onInitViews() {
        super.onInitViews();
        titleBar.setTitleText(R.string.msg_feed);
    }

    @Override
    void requestData() {
        loadData("15", pageCursor);
    }

    @Override
    public void bindItem(ViewHolder holder, int position, MsgInfo info) {
        holder.pictureView.setVisibility(View.GONE);
        holder.contentText.setTextColor(getColorById(R.color.msg_half_alpha_black_text));
        JSONObject object = null;
        try {
            // Any parse failure is caught below and only logged, leaving the content text
            // unchanged.
            object = new JSONObject(info.expand_param);
            if (object != null) {
                if (object.has("feedtitle")) {
                    String feedTitle = object.getString("feedtitle");
                    holder.contentText.setText(getStringById(R.string.msg_des_feed_pre) + feedTitle + getStringById(R.string.msg_des_feed_last));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no content, the name line is cleared and no sender text is built.
        if (TextUtils.isEmpty(info.content)) {
            holder.nameText.setText("");
        } else if (info.type == 64 || info.type == 65) {
            if (TextUtils.isEmpty(info.from_nick)) {
                // The fallback name is written back into the MsgInfo itself, so later bindings of
                // the same message see it too.
                info.from_nick = getStringById(R.string.msg_mojifriend);
            }
            SpannableStringBuilder infoBuilder = new SpannableStringBuilder(info.from_nick + info.content);
            int length = info.content.indexOf(":") + 1;
            if (!TextUtils.isEmpty(info.from_nick)) {
                length += info.from_nick.length();
            }
            infoBuilder.setSpan(new ForegroundColorSpan(getColorById(R.color.blue)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameText.setText(infoBuilder);
        } else {
            if (TextUtils.isEmpty(info.from_nick)) {
                info.from_nick = getStringById(R.string.msg_mojifriend);
            }
            SpannableStringBuilder infoBuilder = new SpannableStringBuilder(info.from_nick + ": " + info.content);
            // Prefix length covers the nickname plus ": ", e.g. 3 for "A: ".
            int infoLength = (info.from_nick + ": ").length();
            infoBuilder.setSpan(new ForegroundColorSpan(getColorById(R.color.blue)), 0, infoLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (info.type == 63 || info.type == 66 || info.type == 67) {
                if (praiseIcon == null) {
                    praiseIcon = getDrawableById(R.drawable.msg_praise_icon);
                    praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                }
                ImageSpan imageSpan = new ImageSpan(praiseIcon);
                // The icon covers exactly one character, the first one of the content. Content is
                // non-empty on this branch, so infoLength + 1 stays inside the text. For "A: xyz",
                // that is index 3, the "x".
                infoBuilder.setSpan(imageSpan, infoLength, infoLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.nameText.setText(infoBuilder);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the loading footer lies past the end of the list
        if (position >= messages.size()) {
            return;
        }
        MsgInfo info = messages.get(position);
        if (info != null) {
            JSONObject object = null;
            try {
                // expand_param is parsed on every tap, and a JSONException skips the navigation
                // entirely.
                object = new JSONObject(info.expand_param);
                Intent intent = new Intent(getActivity(), ZakerDetailsActivity.class);
                if (object.has("feedid")) {
                    // The id is stored as a string in the JSON and handed on as a Long extra.
                    Long feedid = Long.parseLong(object.getString("feedid"));
                    intent.putExtra("feeddetail_feed_id", feedid);
                }
                // Without a feedid key, the activity still starts, just with no id extra.
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
