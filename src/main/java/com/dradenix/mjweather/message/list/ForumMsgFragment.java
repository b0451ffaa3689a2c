/*
 * Lists forum messages, type "11", and opens the topic screen on tap while keeping per-message
 * draft input across visits. bindItem styles the content line as a padded reply box and fills a
 * forum-name line from coterie_name, or from square_name for types 64 to 66. It picks the content
 * text by message type and builds a sender line with emoji spans, a blue sender prefix and, for
 * some types, a praise icon. onItemClick copies topic and page fields from expand_param, plus the
 * stored draft, into the intent and starts TopicActivity for a result. onActivityResult then
 * writes the returned draft back into every message of the same topic.
 */
package com.dradenix.mjweather.message.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.forum.ui.TopicActivity;
import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.message.adapter.ViewHolder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息列表 -> 论坛消息
 */
public class ForumMsgFragment extends BaseMsgListFragment {
    /**
     * Request code that onActivityResult matches to pick out results from the topic screen.
     */
    final private int topicRequestCode = 184;

    private Drawable praiseIcon;// 点赞图标

    @Override
    protected void onInitViews() {
        super.onInitViews();
        titleBar.setTitleText(R.string.msg_forum);
    }

    @Override
    void requestData() {
        loadData("11", pageCursor);
    }

    @Override
    public void bindItem(ViewHolder holder, int position, MsgInfo info) {
        holder.pictureView.setVisibility(View.GONE);
        holder.forumNameText.setVisibility(View.VISIBLE);
        // setTextSize(float) takes scaled pixels. Size, colour, background and padding are all
        // reapplied on every bind.
        holder.contentText.setTextSize(15);
        holder.contentText.setTextColor(getColorById(R.color.msg_half_alpha_black_text));
        holder.contentText.setBackgroundResource(R.drawable.reply_background);
        // Padding is given in dp and multiplied by the density. At density 3.0, it is 15, 18, 15
        // and 12 pixels for left, top, right and bottom.
        holder.contentText.setPadding((int) (5.0f * getDensity()), (int) (6.0f * getDensity()), (int) (5.0f * getDensity()), (int) (4.0f * getDensity()));
        JSONObject json = null;
        try {
            // An empty expand_param leaves json null, which also skips the to_content lookup for
            // type 62 below.
            if (!TextUtils.isEmpty(info.expand_param)) {
                json = new JSONObject(info.expand_param);
                if (json != null) {
                    // coterie_name wins whenever present. Otherwise square_name is used only for
                    // types 64, 65 and 66, and every other case clears the name. For example, type
                    // 61 with only square_name shows an empty forum name.
                    if (json.has("coterie_name")) {
                        holder.forumNameText.setText(json.getString("coterie_name"));
                    } else if ((info.type != 64 && info.type != 65 && info.type != 66) || !json.has("square_name")) {
                        holder.forumNameText.setText("");
                    } else {
                        holder.forumNameText.setText(json.getString("square_name"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Content is chosen by type. Types 62 and 61 get a reply label, 63 shows a non-empty
        // title, 64 to 69 show the title, and any other type leaves contentText untouched.
        if (info.type == 62) {
            // The plain label is set first, so it remains if to_content is absent or reading it
            // fails.
            holder.contentText.setText(R.string.msg_reply_my_forum);
            if (json != null) {
                try {
                    if (json.has("to_content")) {
                        holder.contentText.setText(getStringById(R.string.msg_reply_my_forum) + ": " + json.getString("to_content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (info.type == 61) {
            if (!TextUtils.isEmpty(info.title)) {
                holder.contentText.setText(getStringById(R.string.msg_reply_my_topic) + ": " + info.title);
            } else {
                holder.contentText.setText(getStringById(R.string.msg_reply_my_topic));
            }
        } else if (info.type == 63) {
            if (!TextUtils.isEmpty(info.title)) {
                holder.contentText.setText(info.title);
            }
        } else if (info.type == 64 || info.type == 65 || info.type == 66 || info.type == 67 || info.type == 68 || info.type == 69) {
            // The title is set as is, with no emptiness check.
            holder.contentText.setText(info.title);
        }
        if (TextUtils.isEmpty(info.content)) {
            holder.nameText.setText("");
        } else if (info.type == 64 || info.type == 65) {
            if (TextUtils.isEmpty(info.from_nick)) {
                info.from_nick = getStringById(R.string.msg_mojifriend);
            }
            // Colour and icon offsets are counted on the raw string, so they line up only while
            // the emoji conversion keeps character positions. Nickname "A" with content "x: hi"
            // colours the first 3 characters, "Ax:".
            SpannableStringBuilder infoBuilder = new SpannableStringBuilder(CommonUtils.buildEmojiSpannable(getContext(), info.from_nick + info.content));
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
            SpannableStringBuilder infoBuilder = new SpannableStringBuilder(CommonUtils.buildEmojiSpannable(getContext(), info.from_nick + ": " + info.content));
            // Prefix length, e.g. 3 for "A: ". The icon at index infoLength replaces the first
            // content character.
            int infoLength = (info.from_nick + ": ").length();
            infoBuilder.setSpan(new ForegroundColorSpan(getColorById(R.color.blue)), 0, infoLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (info.type == 63 || info.type == 66 || info.type == 67) {
                if (praiseIcon == null) {
                    praiseIcon = getDrawableById(R.drawable.msg_praise_icon);
                    praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                }
                ImageSpan imageSpan = new ImageSpan(praiseIcon);
                infoBuilder.setSpan(imageSpan, infoLength, infoLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.nameText.setText(infoBuilder);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns early for a null list, for positions at or past the end of the list, and for
        // null entries.
        if (messages == null || position >= messages.size() || messages.get(position) == null) {
            return;
        }
        try {
            // A malformed expand_param throws and is caught below, so nothing opens and no event
            // is logged.
            JSONObject object = new JSONObject(messages.get(position).expand_param);
            if (object != null) {
                // Each key is copied only if present. Every value is read as a string, so
                // TopicActivity receives string extras even for numeric ids.
                Intent intent = new Intent(getContext(), TopicActivity.class);
                if (object.has("topicId")) {
                    Logger.debug(ForumMsgFragment.class.getSimpleName(), "json topicId = " + object.getString("topicId"));
                    intent.putExtra("topic_id", object.getString("topicId"));
                }
                if (object.has("page_no")) {
                    intent.putExtra("page_no", object.getString("page_no"));
                }
                if (object.has("page_seat")) {
                    intent.putExtra("page_seat", object.getString("page_seat"));
                }
                if (object.has("page_length")) {
                    intent.putExtra("page_length", object.getString("page_length"));
                }
                if (object.has("comment_id")) {
                    intent.putExtra("comment_id", object.getString("comment_id"));
                }
                if (object.has("square_id")) {
                    intent.putExtra("square_id", object.getString("square_id"));
                }
                if (!TextUtils.isEmpty(messages.get(position).from_nick)) {
                    intent.putExtra("from_name", messages.get(position).from_nick);
                }
                // The stored draft text, @-mentions and images are handed over unconditionally,
                // even when nothing has been stored for this message.
                intent.putExtra("input_content", messages.get(position).mInput);
                intent.putExtra("input_at_info_list", messages.get(position).mAtInfoList);
                intent.putExtra("input_image_list", messages.get(position).mImageList);
                // Started for a result so the edited draft can come back through onActivityResult.
                startActivityForResult(intent, topicRequestCode);
                // 点消息进入论坛详情页次数
                EventManager.getInstance().logEvent(
                        EVENT_TAG.MSG_FORUM_TO_DETAIL, String.valueOf(messages.get(position).type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns that are not RESULT_OK are ignored, as is any request code other than
        // topicRequestCode.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Usable as a case label because it is a final int initialised with a constant
            // expression.
            case topicRequestCode:
                String topicID = intent.getStringExtra("input_topic_id");
                try {
                    // Every message whose topicId equals the returned id gets the draft, so
                    // several messages on one topic share it. Iteration stops at the first entry
                    // whose expand_param fails to parse, leaving later matches unchanged.
                    for (int i = 0; i < messages.size(); i++) {
                        JSONObject json = new JSONObject(messages.get(i).expand_param);
                        if (json.has("topicId") && json.getString("topicId").equals(topicID)) {
                            messages.get(i).mInput = intent.getStringExtra("input_content");
                            // getSerializableExtra returns null for a missing extra, which then
                            // overwrites the stored list.
                            messages.get(i).mAtInfoList = (ArrayList) intent.getSerializableExtra("input_at_info_list");
                            messages.get(i).mImageList = (ArrayList) intent.getSerializableExtra("input_image_list");
                        }
                    }
                } catch (Exception e1) {
                    Logger.error("", e1);
                }
                break;
        }
    }
}
