/*
 * Lists live-picture comment messages, type "2", with emoji-rendered content, and drives the
 * shared menu dialog for reply, report, delete and view-picture. Each tap rebinds all four
 * listeners to the tapped message and hides delete for type 4. Report and delete send enqueued
 * HTTP requests whose callbacks pass the raw response through to onSuccess and then show a toast.
 * A successful delete also removes the message from the list and refreshes the adapter.
 */
package com.dradenix.mjweather.message.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.http.ugc.DeletePictureCommentRequest;
import com.dradenix.http.ugc.ReportPictureRequest;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.message.activity.ReplyCommentActivity;
import com.dradenix.mjweather.message.adapter.ViewHolder;
import com.dradenix.tool.ToastUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * 消息列表 -> 直播评论
 */
public class LiveCommentFragment extends BaseMsgFragment {

    @Override
    protected void onInitViews() {
        super.onInitViews();
        titleBar.setTitleText(R.string.msg_live_comment);
    }

    @Override
    protected void requestData() {
        // "2" is the message type sent to loadData, along with the inherited pageCursor.
        loadData("2", pageCursor);
    }

    @Override
    public void bindItem(final ViewHolder holder, int position, MsgInfo info) {
        if (!TextUtils.isEmpty(info.from_nick)) {
            holder.nameText.setText(info.from_nick);
        } else {
            holder.nameText.setText("");
        }
        if (!TextUtils.isEmpty(info.content)) {
            if (!TextUtils.isEmpty(info.to_nick)) {
                // Label, recipient nickname and content form one string before emoji conversion,
                // e.g. label + "B: hi".
                holder.contentText.setText(CommonUtils.buildEmojiSpannable(getContext(), getStringById(R.string.msg_reply) + info.to_nick + ": " +
                        info.content));
            } else {
                holder.contentText.setText(CommonUtils.buildEmojiSpannable(getContext(), info.content));
            }
        } else {
            holder.contentText.setText(CommonUtils.buildEmojiSpannable(getContext(), info.content));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base call creates or rebuilds menuDialog, so it must come first.
        super.onItemClick(parent, view, position, id);
        // Positions at or beyond messages.size() open no menu.
        if (position < messages.size()) {
            // Type 4 hides delete, and other types show it again. Resetting is needed because the
            // dialog is shared and an earlier tap may have hidden the entry.
            if (messages.get(position).type == 4) {
                menuDialog.deleteText.setVisibility(View.GONE);
                menuDialog.deleteIcon.setVisibility(View.GONE);
            } else {
                menuDialog.deleteText.setVisibility(View.VISIBLE);
                menuDialog.deleteIcon.setVisibility(View.VISIBLE);
            }
            // Captured as final so the listeners below act on this exact message object.
            final MsgInfo info = messages.get(position);
            // Every listener dismisses the dialog before acting. All four are replaced on each
            // tap, so none keeps an earlier message.
            menuDialog.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dialog.dismiss();
                    if (info != null) {
                        Intent intent = new Intent(getActivity(), ReplyCommentActivity.class);
                        intent.putExtra(ReplyCommentActivity.MSG_OBJECT, info);
                        startActivity(intent);
                    }
                }
            });
            menuDialog.reportText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dialog.dismiss();
                    if (info != null) {
                        // Sends content type 2 and an empty source id along with the picture id.
                        reportPicture(2, "", info.pic_id);
                    }
                }
            });
            menuDialog.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dialog.dismiss();
                    if (info != null) {
                        deletePicture(info);
                    }
                }
            });
            menuDialog.checkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dialog.dismiss();
                    if (info != null) {
                        Intent intent = new Intent(getActivity(), PictureActivity.class);
                        intent.putExtra("", info.pic_id);
                        intent.putExtra("", LiveCommentFragment.class.getSimpleName());
                        startActivity(intent);
                    }
                }
            });
            menuDialog.dialog.show();
        }
    }

    private void reportPicture(int contentType, String source_id, String pic_id) {
        // A failed report is silent, and success shows a toast.
        new ReportPictureRequest(source_id, contentType, pic_id).enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((Response) obj);
            }

            @Override
            public void onFailed(Exception e) {
            }

            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                // The response is passed through unchanged and arrives in onSuccess as obj, hence
                // the cast there.
                return convertResponse(response);
            }

            public Response convertResponse(Response response) throws IOException {
                return response;
            }

            public void handleSuccess(Response response) {
                ToastUtils.showShortToastRes(R.string.sns_report_pictrue_success);
            }
        });
    }


    private void deletePicture(final MsgInfo info) {
        if (info != null) {
            // The request carries the message's picture id and source id.
            new DeletePictureCommentRequest(info.pic_id, info.source_id).enqueueWithCallback2(new MJHttpCallback2() {
                @Override
                public void onSuccess(Object obj) {
                    handleSuccess((Response) obj);
                }

                @Override
                public void onFailed(Exception e) {
                    Toast.makeText(getActivity(), R.string.delete_pic_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public Object onConvertNotUI(Response response) throws IOException {
                    return convertResponse(response);
                }

                public Response convertResponse(Response response) throws IOException {
                    return response;
                }

                public void handleSuccess(Response response){
                    Toast.makeText(getActivity(), R.string.delete_pic_success, Toast.LENGTH_SHORT).show();
                    // remove(Object) drops the first list entry equal to the captured info, and
                    // notifyDataSetChanged redraws the list without it.
                    messages.remove(info);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
