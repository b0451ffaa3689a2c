/*
 * Builds a menu dialog with reply, view-picture, delete and report entries, and exposes its
 * widgets as public fields so each list fragment can hide entries, attach click listeners and show
 * it. The constructor inflates the layout, looks up every entry and scales the window width to the
 * screen. isIncomplete lets callers rebuild the dialog when any lookup came back null.
 */
package com.dradenix.mjweather.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjweather.R;

/**
 * 消息弹窗
 */
public class MsgMenuDialog {
    public TextView replyText; // 回复
    public ImageView replyIcon;// 回复icon

    public TextView checkText; // 查看图
    public ImageView checkIcon;// 查看图icon

    public Dialog dialog; // 弹出框
    public TextView deleteText; // 删除
    public ImageView deleteIcon;// 删除icon
    public TextView reportText; // 举报

    public MsgMenuDialog(Context ctx) {
        dialog = new Dialog(ctx, R.style.msg_dialog_report);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.msg_dialog_menu, null);
        dialog.setContentView(inflate);
        replyText = (TextView) inflate.findViewById(R.id.tv_msg_reply);
        replyIcon = (ImageView) inflate.findViewById(R.id.iv_msg_reply);
        checkText = (TextView) inflate.findViewById(R.id.tv_msg_check);
        checkIcon = (ImageView) inflate.findViewById(R.id.iv_msg_check);
        deleteText = (TextView) inflate.findViewById(R.id.tv_msg_delete);
        deleteIcon = (ImageView) inflate.findViewById(R.id.iv_msg_delete);
        reportText = (TextView) inflate.findViewById(R.id.tv_msg_report);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is a fixed fraction of the screen width in pixels. For a 1080-pixel screen, 1080 ×
        // 0.7361111 truncates to 795.
        attributes.width = (int) (getScreenWidth(ctx) * 0.7361111F);
        // Tapping outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
    }

    protected int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * True when the dialog or any looked-up widget is null, for example when the layout lacks one
     * of the ids. In that case BaseMsgFragment creates a new instance instead of reusing this one.
     */
    public boolean isIncomplete() {
        return dialog == null || replyText == null || replyIcon == null || checkText == null || checkIcon == null || deleteText == null || deleteIcon == null ||
                reportText == null;
    }
}
