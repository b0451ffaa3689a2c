/*
 * Reads the MsgInfo extra and hints the input with the sender's nick. On a tap it trims the text
 * and rejects it if empty; otherwise it sends an AddCommentRequest with the message's pic_id and
 * source_id. Success toasts and closes the screen; failure toasts and keeps the text in place.
 */
package com.dradenix.mjweather.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradenix.base.MJActivity;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.http.ugc.AddCommentRequest;
import com.dradenix.mjweather.R;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.tool.ToastUtils;

/**
 * Replies to a comment on one of the user's live photos (the MsgInfo in MSG_OBJECT, from the
 * message centre's live comments): the reply goes to the photo as a comment on that comment.
 */
public class ReplyCommentActivity extends MJActivity implements View.OnClickListener {
    public static final String MSG_OBJECT = "msg_object";
    private MsgInfo info;
    private EditText replyInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_comment);
        // The extra must be present: info is used at once for from_nick and later for the ids.
        info = (MsgInfo) getIntent().getSerializableExtra(MSG_OBJECT);
        replyInput = (EditText) findViewById(R.id.et_reply);
        replyInput.setHint(getString(R.string.msg_reply) + info.from_nick);
        findViewById(R.id.tv_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = replyInput.getText().toString().trim();
        // After trim, input of only spaces counts as empty; it shows a toast and sends nothing.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToastRes(R.string.comment_content_null);
            return;
        }
        new AddCommentRequest(info.pic_id, info.source_id, content).enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtils.showShortToastRes(R.string.toast_send_comment_ok);
                finish();
            }

            @Override
            public void onFailed(Exception e) {
                // The screen stays open with the text kept, so the user can send again.
                ToastUtils.showShortToastRes(R.string.toast_send_comment_fail);
            }
        });
    }
}
