/*
 * Shows a pop-up action menu for a topic or a reply and carries out the chosen action. The three
 * showTopicMenu overloads all reduce to showTopicActionDialog. That method shows or hides the
 * reply, report and delete buttons based on reply mode, whether the current sns user wrote the
 * post, and the moderator and top flags. Delete goes through a confirmation dialog and then a
 * DelTopicRequest. Reply is handed back through TopicActionListener, and report opens
 * ReportOrGagActivity for logged-in users.
 */
package com.dradenix.forum.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.DelTopicRequest;
import com.dradenix.http.mqn.entity.Topic;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.tool.DeviceUtil;

public class TopicMenuHelper {

    /**
     * isReply is not forwarded. This overload always opens the topic-mode menu with isTop false
     * and no replyId, taking the author and moderator flags from the list entry.
     */
    public static void showTopicMenu(final Context context, final TopicList.Topic topic, boolean isReply, final TopicActionListener listener) {
        showTopicActionDialog(context, topic.sns_id, topic.is_moderator, false, topic.id, null, false, listener);
    }

    /**
     * Forwards the topic's own is_top flag and the caller's isReply. replyId stays null, so a
     * delete from here sends only the topic id.
     */
    public static void showTopicMenu(final Context context, final Topic topic, boolean isReply, final TopicActionListener listener) {
        showTopicActionDialog(context, topic.sns_id, topic.is_moderator, topic.is_top, topic.id, null, isReply, listener);
    }

    /**
     * The only path that supplies a replyId. The moderator and top flags are fixed at false, so
     * delete appears only when snsId matches the logged-in user.
     */
    public static void showTopicMenu(final Context context, String snsId, String topicId, String replyId, boolean isReply, final TopicActionListener listener) {
        showTopicActionDialog(context, snsId, false, false, topicId, replyId, isReply, listener);
    }

    public static void showTopicActionDialog(final Context context, final String snsId, final boolean isModerator, final boolean isTop, final String topicId, final String replyId, boolean isReply, final TopicActionListener listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog_report);
        View mView = LayoutInflater.from(context).inflate(R.layout.sns_picture_menu, null);
        TextView mBtnSendCommentLike = (TextView) mView.findViewById(R.id.tv_send_comment_like);
        ImageView mIvSendCommentLike = (ImageView) mView.findViewById(R.id.iv_send_comment_like);
        TextView mBtnSaveToSD = (TextView) mView.findViewById(R.id.btn_save_to_sd);
        ImageView mIvSaveToSD = (ImageView) mView.findViewById(R.id.iv_save_to_sd);
        TextView mBtnReport = (TextView) mView.findViewById(R.id.btn_report);
        ImageView mIvReport = (ImageView) mView.findViewById(R.id.iv_report);
        TextView mBtnDelete = (TextView) mView.findViewById(R.id.btn_delete);
        ImageView mIvDelete = (ImageView) mView.findViewById(R.id.iv_delete);
        TextView mBtnCancel = (TextView) mView.findViewById(R.id.btn_cancle);
        TextView mBtnGag = (TextView) mView.findViewById(R.id.btn_gag);
        ImageView mIvGag = (ImageView) mView.findViewById(R.id.iv_gag);
        TextView mBtnUnGag = (TextView) mView.findViewById(R.id.btn_ungag);
        ImageView mIvUnGag = (ImageView) mView.findViewById(R.id.iv_ungag);

        dialog.setContentView(mView);

        // Like and save-to-SD start hidden, and gag/ungag are never shown here. In reply mode the
        // save-to-SD slot is reused as the reply button.
        mBtnSendCommentLike.setVisibility(View.GONE);
        mIvSendCommentLike.setVisibility(View.GONE);

        mBtnSaveToSD.setVisibility(View.GONE);
        mIvSaveToSD.setVisibility(View.GONE);

        mBtnGag.setVisibility(View.GONE);
        mIvGag.setVisibility(View.GONE);
        mBtnUnGag.setVisibility(View.GONE);
        mIvUnGag.setVisibility(View.GONE);

        if (isReply) {
            mBtnSaveToSD.setVisibility(View.VISIBLE);
            mBtnSaveToSD.setText(R.string.reply);
            mIvSaveToSD.setVisibility(View.VISIBLE);
            // Ownership test: a non-empty snsId equal to ForumUtil.getSnsId() shows delete instead
            // of report. An empty or different id shows report.
            if (!TextUtils.isEmpty(snsId) && snsId.equals(ForumUtil.getSnsId())) {
                mBtnReport.setVisibility(View.GONE);
                mIvReport.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.VISIBLE);
                mIvDelete.setVisibility(View.VISIBLE);
            } else {
                mBtnReport.setVisibility(View.VISIBLE);
                mIvReport.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);
                mIvDelete.setVisibility(View.GONE);
                mBtnReport.setText(R.string.report);
            }
        } else {
            if (!TextUtils.isEmpty(snsId) && snsId.equals(ForumUtil.getSnsId())) {
                mBtnReport.setVisibility(View.GONE);
                mIvReport.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.VISIBLE);
                mIvDelete.setVisibility(View.VISIBLE);

                // In topic mode only one action sits above cancel, so it gets the top-corner
                // background and a height of 57 dp, e.g. 171 px at density 3.
                mBtnDelete.setBackgroundResource(R.drawable.common_dialog_top_selector);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnDelete.getLayoutParams();
                params.height = (int) (57 * ResourceUtil.getDensity());
            } else {
                mBtnReport.setVisibility(View.VISIBLE);
                mIvReport.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);
                mIvDelete.setVisibility(View.GONE);

                mBtnReport.setBackgroundResource(R.drawable.common_dialog_top_selector);

                mBtnReport.setText(R.string.report);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnReport.getLayoutParams();
                params.height = (int) (57 * ResourceUtil.getDensity());
            }
        }

        //管理员按钮显示
        if (isModerator) {
            // Moderators see delete on any post not marked top, even next to report. For a top
            // post, the ownership rule alone decides.
            if (!isTop) {
                mBtnDelete.setVisibility(View.VISIBLE);
                mIvDelete.setVisibility(View.VISIBLE);
            }
        }

        mBtnCancel.setVisibility(View.VISIBLE);

        // Each action dismisses the menu first, then acts.
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmDeleteTopic(context, topicId, isModerator, replyId, listener);
            }
        });

        mBtnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without an sns login the report screen is not opened, and ForumUtil.snsLogout is
                // called instead.
                if (ForumUtil.isSnsLogin()) {
                    startReportOrGagActivity(context, topicId);
                } else {
                    ForumUtil.snsLogout(context);
                }

            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // This button is visible only in reply mode, where it is relabelled as reply and forwards
        // to listener.onReply.
        mBtnSaveToSD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onReply();
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is about 73.6% of the screen width, roughly 795 px on a 1080-px screen, and
        // tapping outside dismisses it.
        lp.width = (int) (DeviceUtil.getScreenWidth() * 0.7361111f);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Always opens the report screen with type 1 and the topic id; no replyId is passed.
     */
    private static void startReportOrGagActivity(Context context, String topicId) {
        Intent i = new Intent(context, ReportOrGagActivity.class);
        int type;
        type = 1;
        i.putExtra("report_or_gag_type", type);
        i.putExtra("topic_id", topicId);
        context.startActivity(i);
    }

    /**
     * Moderators delete with type 3 and authors with type 1. replyId goes to the request as given;
     * only the menu overload that takes a replyId passes a non-null value.
     */
    public static void deleteTopic(final String topicId, boolean isModerator, String replyId, final TopicActionListener listener) {
        int type;
        type = isModerator ? 3 : 1;
        DelTopicRequest req = new DelTopicRequest(topicId, type, replyId);
        req.enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
            @Override
            public void onFailed(Exception e) {
                // A failed request only shows a toast; the listener is not called.
                Toast.makeText(ForumUtil.appContext, R.string.delete_comment_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Only a response passing OK() notifies the listener, and it passes the topic id
                // even when a reply was deleted. Otherwise the server's rc.p text is shown as a
                // toast.
                if (response.OK()) {
                    Toast.makeText(ForumUtil.appContext, R.string.delete_skin_ok, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onDeleteSuccessListener(topicId);
                    }
                } else {
                    Toast.makeText(ForumUtil.appContext, response.rc.p, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void confirmDeleteTopic(Context context, final String topicId, final boolean isModerator, final String replyId, final TopicActionListener listener) {
        // Only the positive button triggers deleteTopic; cancelling does nothing further.
        new ConfirmDialogBuilder.BasicBuilder(context).setTitle(R.string.point_info)
                .setContent(R.string.make_sure_delete_topic)
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        TopicMenuHelper.deleteTopic(topicId, isModerator, replyId, listener);
                    }
                })
                .show();
    }

    /**
     * onReply fires from the reply button, and onDeleteSuccessListener fires after the server
     * confirms a delete. Both call sites check for a null listener first.
     */
    public interface TopicActionListener {

        void onReply();

        void onDeleteSuccessListener(String topicId);
    }
}
