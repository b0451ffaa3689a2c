/*
 * Shows the replies to one comment as a vertical list of text lines built from a tree of
 * ReplyComment objects. setData clears the inner layout and walks the tree depth-first, so every
 * reply sits directly above its own nested replies. Each line is a TextView reading "nick:
 * comment" with emoji rendering, and the nick part is in a faded colour. A tap passes the line and
 * its reply, stored as the view tag, to the listener from setOnReplyCommentListener.
 */
package com.dradenix.mjweather.feed.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.FeedComment.Comment.ReplyComment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.util.EmojiTextHelper;
import com.dradenix.mjweather.feed.util.ResourceUtils;
import com.dradenix.mjweather.ipc.callback.CommentClickListener;

import java.util.List;

public class ReplayCommentView extends LinearLayout {

    private LinearLayout rootLayout;

    private CommentClickListener replyListener;

    private Context context;

    /**
     * One handler is shared by all lines; the tag set in addReplyItem supplies the reply. Taps are
     * ignored while no listener is set.
     */
    private View.OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (replyListener != null) {
                replyListener.onCommentClick(view, (FeedComment.Comment.ReplyComment) view.getTag());
            }
        }
    };

    public ReplayCommentView(Context context) {
        this(context, null);
    }

    public ReplayCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_reply_comment, this);
        // The reply lines are added to this inflated inner layout, not to this view directly.
        rootLayout = (LinearLayout) this.findViewById(R.id.ll_root);
    }

    public void setData(List<ReplyComment> replayComments) {
        // Clearing first makes repeated calls replace the lines instead of appending to them.
        rootLayout.removeAllViews();
        addReplies(replayComments);
    }

    // Adds each reply followed by its nested replies.
    private void addReplies(List<ReplyComment> replys) {
        // A null or empty list ends the recursion. Example order for replies A (with A1, which has
        // A1a) and B: A, A1, A1a, B.
        if (replys != null && replys.size() > 0) {
            for (int i = 0; i < replys.size(); i++) {
                ReplyComment reply = replys.get(i);
                addReplyItem(reply);
                addReplies(reply.reply_comment_list);
            }
        }
    }

    public void addReplyItem(ReplyComment replyComment) {
        TextView itemView = new TextView(context);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        itemView.setTextColor(ResourceUtils.getColor(context, R.color.c_1a1a1a));
        itemView.setBackgroundResource(R.drawable.bg_comment_reply_item);
        SpannableString ss = EmojiTextHelper.buildEmojiText(context, replyComment.nick + ": " + replyComment.comment);
        // The faded span covers the nick plus the colon. For nick "Ann" it spans indices 0 to 4,
        // which is "Ann:".
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#801a1a1a")), 0, replyComment.nick.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemView.setText(ss);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first line gets a top margin of 22 raw pixels, since layout margins are in
        // pixels.
        if (rootLayout.getChildCount() == 0) {
            params.topMargin = 22;
        }
        itemView.setTag(replyComment);
        itemView.setOnClickListener(itemClickListener);
        rootLayout.addView(itemView, params);
    }

    public void setOnReplyCommentListener(CommentClickListener replyListener) {
        this.replyListener = replyListener;
    }
}
