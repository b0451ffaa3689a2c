/*
 * Collects a contact name, an 11-character phone number, an address and an optional QQ value for
 * one message, then sends them with that message's id and remark as a FeedbackRequest. When the
 * dialog is created, the fields are filled from MoMsgPrefer, and a snapshot of those stored values
 * is kept in the saved fields. On commit, the inputs are checked in a fixed order, and a resend is
 * refused when the stored message id matches and no field differs from the snapshot. A successful
 * send stores the fields and the message id, then closes the dialog; a failed send leaves it open
 * for another try.
 */
package com.dradenix.mjweather.message.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.msg.FeedbackRequest;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.message.MoMsgPrefer;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.tool.ToastUtils;

public class MoMsgDialog extends Dialog {
    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;
    private EditText qqInput;
    /**
     * Sent as the feedback's message id and compared with the stored MSG_ID to refuse a repeat
     * submission with unchanged details.
     */
    private int msgId;
    /**
     * May be null or empty; either becomes "" in the request.
     */
    private String remark;
    /**
     * The saved fields are set only by loadUserInfo and stay null until it runs; hasInfoChanged
     * compares the current inputs against them.
     */
    private String savedName;
    private String savedPhone;
    private String savedAddress;
    private String savedQq;
    /**
     * Kept to inflate the layout, open MoMsgPrefer and read the display width.
     */
    private Context dialogContext;

    public MoMsgDialog(Context context, int msgId, String remark) {
        super(context, R.style.MJ_Dialog_Light);
        dialogContext = context;
        this.msgId = msgId;
        this.remark = remark;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here, not in the constructor, so the inputs and the commit listener
        // exist only once the dialog is created, for example by show().
        initView();
    }

    public void initView() {
        // Inflated with a null parent, so root layout params are not applied; the window width is
        // set explicitly at the end of this method.
        View contentView = LayoutInflater.from(dialogContext).inflate(R.layout.layout_mo_msg_dialog, null);
        setContentView(contentView);
        nameInput = (EditText) contentView.findViewById(R.id.et_mo_msg_name);
        phoneInput = (EditText) contentView.findViewById(R.id.et_mo_msg_phone);
        addressInput = (EditText) contentView.findViewById(R.id.et_mo_msg_address);
        qqInput = (EditText) contentView.findViewById(R.id.et_mo_msg_qq);
        // Must run after the four inputs are looked up, because it writes the stored text into
        // them and fills the snapshot.
        loadUserInfo();
        TextView commitView = (TextView) contentView.findViewById(R.id.tv_mo_msg_commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Checks run as name, phone present, phone length, address; the first failure
                // shows its toast and returns without sending anything.
                if (TextUtils.isEmpty(nameInput.getText())) {
                    ToastUtils.showShortToastRes(R.string.msg_mo_name_not_null);
                    return;
                }
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    ToastUtils.showShortToastRes(R.string.msg_mo_phone_not_null);
                    return;
                }
                // Only the character count is checked: "1380013800" (10 characters) is rejected,
                // and any 11 characters pass.
                if (phoneInput.getText().length() != 11) {
                    ToastUtils.showShortToastRes(R.string.msg_mo_phone_not_right);
                    return;
                }
                if (TextUtils.isEmpty(addressInput.getText())) {
                    ToastUtils.showShortToastRes(R.string.msg_mo_address_not_null);
                    return;
                }
                // QQ is optional, and an empty field is sent as "".
                String qq = "";
                if (!TextUtils.isEmpty(qqInput.getText())) {
                    qq = qqInput.getText().toString();
                }

                MoMsgPrefer prefer = new MoMsgPrefer(dialogContext);
                // Defaults to -1 when no submission has been stored yet.
                int prefMsgId = prefer.getInt(MoMsgPrefer.MoMsgConstant.MSG_ID, -1);
                // Same message already submitted with unchanged user info
                if (!hasInfoChanged() && prefMsgId == msgId) {
                    ToastUtils.showShortToastRes(R.string.msg_same);
                    return;
                }
                // Values are sent untrimmed, exactly as typed.
                new FeedbackRequest(msgId, nameInput.getText().toString(),
                        phoneInput.getText().toString(), qq, addressInput.getText().toString(),
                        TextUtils.isEmpty(remark) ? "" : remark).enqueueWithCallback(
                        new MJHttpCallback<BaseResponse>() {
                            // The details are stored before dismiss, so the next dialog is
                            // prefilled and can detect a repeat of this message.
                            @Override public void onSuccess(BaseResponse baseResponse) {
                                ToastUtils.showShortToastRes(R.string.short_time_feedback_success);
                                saveUserInfo();
                                dismiss();
                            }

                            // Nothing is stored on failure, so a later commit with the same input
                            // is still allowed.
                            @Override public void onFailed(Exception e) {
                                ToastUtils.showShortToastRes(R.string.short_time_feedback_failed);
                            }
                        });
            }
        });
        // Sets the window to 80% of the screen width, e.g. (int) (1080 * 0.8) = 864 px.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (dialogContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Stores the raw, untrimmed text, opening a new MoMsgPrefer for each key; MSG_ID is what the
     * commit check later compares against.
     */
    private void saveUserInfo() {
        new MoMsgPrefer(dialogContext).putString(MoMsgPrefer.MoMsgConstant.USER_NAME, nameInput.getText().toString());
        new MoMsgPrefer(dialogContext).putString(MoMsgPrefer.MoMsgConstant.USER_PHONE, phoneInput.getText().toString());
        new MoMsgPrefer(dialogContext).putString(MoMsgPrefer.MoMsgConstant.USER_ADDRESS,
                addressInput.getText().toString());
        new MoMsgPrefer(dialogContext).putString(MoMsgPrefer.MoMsgConstant.USER_QQ, qqInput.getText().toString());
        new MoMsgPrefer(dialogContext).putInt(MoMsgPrefer.MoMsgConstant.MSG_ID, msgId);
    }

    /**
     * Each read defaults to "", so after this runs no saved field is null and the trim calls in
     * hasInfoChanged cannot fail on a missing value.
     */
    private void loadUserInfo() {
        savedName = new MoMsgPrefer(dialogContext).getString(MoMsgPrefer.MoMsgConstant.USER_NAME, "");
        nameInput.setText(savedName);
        savedPhone = new MoMsgPrefer(dialogContext).getString(MoMsgPrefer.MoMsgConstant.USER_PHONE, "");
        phoneInput.setText(savedPhone);
        savedAddress = new MoMsgPrefer(dialogContext).getString(MoMsgPrefer.MoMsgConstant.USER_ADDRESS, "");
        addressInput.setText(savedAddress);
        savedQq = new MoMsgPrefer(dialogContext).getString(MoMsgPrefer.MoMsgConstant.USER_QQ, "");
        qqInput.setText(savedQq);
    }

    /**
     * Values are compared after trimming, so "abc " and "abc" count as unchanged; a difference in
     * any one of the four fields is enough.
     */
    private boolean hasInfoChanged() {
        return !savedName.trim().equals(nameInput.getText().toString().trim())
                || !savedPhone.trim().equals(phoneInput.getText().toString().trim())
                || !savedAddress.trim().equals(addressInput.getText().toString().trim())
                || !savedQq.trim().equals(qqInput.getText().toString().trim());
    }

}
