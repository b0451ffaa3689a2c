/*
 * Comment input bar whose target is either the main post or one comment to reply to.
 * setCommentImpl picks the target and the matching hint; making the view VISIBLE focuses the
 * EditText and opens the keyboard. The send button is enabled only while the text is non-empty.
 * Tapping it hides the layout and passes the text to the listener with the reply target, which is
 * null for the main post. Tapping the surrounding layout closes the bar without sending.
 */
package com.dradenix.mjweather.ipc.view.comment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.forum.view.AutoHeightLayout;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.mjweather.ipc.R;

/**
 * 评论输入布局。
 * 评论逻辑，默认评论主贴，设置了回复的评论时，则是回复评论。
 */
public class CommentInputView extends FrameLayout implements View.OnClickListener {
    private AutoHeightLayout autoHeightLayout;
    private EditText inputEditText;
    private TextView sendView;
    private FeedComment.CommentImpl commentImpl;
    private View spaceView;
    private OnCommentSendListener sendListener;
    private CharSequence defaultHint;

    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_comment_input, this);
        autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rrl_rize_layout);
        inputEditText = (EditText) findViewById(R.id.edit_comment);
        sendView = (TextView) findViewById(R.id.tv_send);
        spaceView = findViewById(R.id.v_input_manager_space);
        // Captured from the layout before any reply hint replaces it, so setCommentImpl(null) can
        // restore it.
        defaultHint = inputEditText.getHint();

        autoHeightLayout.setAutoHeightLayoutView(spaceView);
        autoHeightLayout.setOnAutoResizeListener(resizeListener);
        sendView.setOnClickListener(this);
        autoHeightLayout.setOnClickListener(this);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from the whole text on every change.
                sendView.setEnabled(!TextUtils.isEmpty(inputEditText.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private AutoHeightLayout.OnAutoResizeListener resizeListener = new AutoHeightLayout.OnAutoResizeListener() {
        @Override
        public void onKeyboardShown() {

        }

        @Override
        public void onKeyboardHidden() {
            // Hiding the keyboard also hides the auto view, the same call that hideLayout and both
            // click paths make.
            autoHeightLayout.hideAutoView();
        }

        @Override
        public void onFuncViewShown() {

        }
    };

    public void hideLayout() {
        autoHeightLayout.hideAutoView();
    }

    public void setListener(boolean isShow) {
        autoHeightLayout.setListener(isShow);
    }

    /**
     * A null argument restores the default hint for commenting on the main post.
     */
    public void setCommentImpl(FeedComment.CommentImpl commentImpl) {
        this.commentImpl = commentImpl;
        if (this.commentImpl != null) {
            // Example: a comment whose nick is abc gives the hint 回复abc:. The reply target stays
            // until it is set again, including after a send.
            inputEditText.setHint("回复" + commentImpl.getNick() + ":");
        } else {
            inputEditText.setHint(defaultHint);
        }
    }

    public void clearInput() {
        if (inputEditText != null) {
            inputEditText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        long id = v.getId();
        // The layout is hidden before the text is read, and it is hidden even when the text is
        // empty. The input is not cleared here; clearInput does that.
        if (id == R.id.tv_send) { //发布回复评论
            autoHeightLayout.hideAutoView();
            setVisibility(GONE);
            String content = inputEditText.getText().toString();
            // Empty content or no listener means nothing is sent.
            if (sendListener != null && !TextUtils.isEmpty(content)) {
                sendListener.onSend(content, commentImpl);
            }
        } else if (id == R.id.rrl_rize_layout) { //隐藏
            // Closes without sending; the text and reply target are kept for the next time the bar
            // is shown.
            autoHeightLayout.hideAutoView();
            setVisibility(GONE);
        }
    }

    public String getContentString() {
        return inputEditText.getText().toString();
    }

    public FeedComment.CommentImpl getCommentImpl() {
        return commentImpl;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only showing does extra work: it focuses the input, re-evaluates the send button for any
        // text left from before, and opens the keyboard.
        if (visibility == VISIBLE) {
            inputEditText.requestFocus();
            sendView.setEnabled(!TextUtils.isEmpty(inputEditText.getText().toString()));
            KeyboardUtil.showKeyboard(inputEditText);
        }
    }

    public void setOnCommentSendListener(OnCommentSendListener listener) {
        sendListener = listener;
    }

    public interface OnCommentSendListener {
        /**
         * replyImpl is null when the comment targets the main post.
         */
        void onSend(String content, FeedComment.CommentImpl replyImpl);
    }
}
