/*
 * Groups text in an EditText as three, four and four characters by inserting spaces as single
 * characters are typed. The submit view is enabled only at 13 characters, and the clear button
 * shows whenever there is text.
 */
package com.dradenix.mjweather.me.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class FormatTextWatcher implements TextWatcher {
    private EditText editText;
    private View submitButton;
    private ImageView clearButton;

    public FormatTextWatcher(EditText editText, View submitButton, ImageView clearButton) {
        this.editText = editText;
        this.submitButton = submitButton;
        this.clearButton = clearButton;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 输入到第3位和第8位后自动补空格
        if (count == 1) {
            int number = s.toString().length();
            if (number == 3 || number == 8) {
                editText.setText(s + " ");
                editText.setSelection(editText.getText().toString().length());
            }
        }
        int length = s.toString().length();
        // 13 is eleven typed characters plus the two inserted spaces.
        if (length == 13) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        if (length > 0){
            clearButton.setVisibility(View.VISIBLE);
        }else{
            clearButton.setVisibility(View.GONE);
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
