/*
 * Limits an EditText to maxLength characters. onTextChanged keeps the changed text, and
 * afterTextChanged checks it: if it is too long, the character before the cursor is removed, the
 * cursor moves back one place, and a toast shows the limit.
 */
package com.dradenix.mjweather.me.comment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dradenix.tool.ToastUtils;

/**
 * 点评评论字数统计
 *
 */
public class MaxLengthWatcher implements TextWatcher {

    private int maxLength;// 最大输入长度
    private EditText editText;// 输入框

    private int selectionStart;// start position of input cursor
    private int selectionEnd;// end position of input cursor

    /**
     * Set in onTextChanged and read in afterTextChanged, so the check depends on that callback
     * order.
     */
    private CharSequence lastText;// text after the latest change

    public MaxLengthWatcher(EditText editText, int maxLength) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();

        if (lastText.length() > maxLength) {
            // Removes from just before the cursor to the selection end; with maxLength 5 and the
            // cursor at 6 after typing a sixth character, this deletes the range 5..6 and the
            // cursor is then set to 5.
            s.delete(selectionStart - 1, selectionEnd);

            int tempSelection = selectionStart - 1;

            // setText fires this watcher again, and the nested pass trims only if the text is
            // still over maxLength.
            editText.setText(s);
            editText.setSelection(tempSelection);

            ToastUtils.showShortToast("最多输入" + maxLength + "个字");
        }

    }
}
