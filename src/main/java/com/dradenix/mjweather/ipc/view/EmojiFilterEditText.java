/*
 * EditText that rejects inserted text containing characters outside an allowed range, which
 * excludes the surrogate pairs used by emoji. A TextWatcher takes a snapshot of the text before
 * every change. When an inserted run of two or more chars fails the check, it shows a toast,
 * restores the snapshot and moves the cursor to the end. The ignoreChange flag makes the watcher
 * skip the callbacks caused by that restoring setText.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.ToastUtils;

/**
 * 表情过滤
 */
public class EmojiFilterEditText extends EditText {
    private int selectionEnd;
    private String lastText;
    /**
     * Set just before the restoring setText and cleared by the onTextChanged it triggers, so the
     * restore is not itself checked.
     */
    private boolean ignoreChange;

    public EmojiFilterEditText(Context context) {
        super(context);
        addWatcher();
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addWatcher();
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addWatcher();
    }

    private void addWatcher() {
        addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!ignoreChange) {
                selectionEnd = getSelectionEnd();
                // Snapshot of the text before the edit, used to undo a rejected insertion.
                lastText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!ignoreChange) {
                // Only insertions of at least two chars are checked. A single emoji outside the
                // Basic Multilingual Plane arrives as two surrogate chars, so it still qualifies,
                // while one-char edits pass unchecked.
                if (count >= 2 && s.length() >= start + count) {
                    if (containsEmoji(s.subSequence(start, start + count)
                            .toString())) {
                        ignoreChange = true;
                        ToastUtils.showShortToastRes(R.string.tip_emoji_input);
                        setText(lastText);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
            } else {
                ignoreChange = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return true包含，false没有
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // Any char failing isValidChar counts as emoji; for example, both halves of a
            // surrogate pair fall in 0xD800 to 0xDFFF, outside every allowed range.
            if (!isValidChar(codePoint)) {
                //判断到了这里表明，确认有表情字符
                return true;
            }
        }
        return false;
    }

    private static boolean isValidChar(char codePoint) {
        return (codePoint == 0x0) || //NUL,0x0,
                (codePoint == 0x9) || // HT  ,9,
                (codePoint == 0xA) || // LF ,10,
                (codePoint == 0xD) || // CR,13,
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
