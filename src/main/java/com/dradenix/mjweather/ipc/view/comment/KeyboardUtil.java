/*
 * Keeps the soft keyboard height in a static field, starting at 300, and persists it in the
 * default SharedPreferences under DEF_KEYBOARDHEIGHT; also shows the keyboard for an EditText.
 */
package com.dradenix.mjweather.ipc.view.comment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘高度的读取与保存，以及弹出软键盘
 */
public class KeyboardUtil {
    private static int keyboardHeight = 300;

    public static int getKeyboardHeight(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final int DEF = 0;
        int def = sp.getInt("DEF_KEYBOARDHEIGHT", DEF);
        // A stored positive value that differs from the cached one replaces it. With nothing
        // stored (0), the cached value is returned, which is 300 at first.
        if (def > 0 && keyboardHeight != def) {
            saveKeyboardHeight(context, def);
        }
        return keyboardHeight;
    }

    public static void saveKeyboardHeight(Context context, int height) {
        // Writes only when the value changes, using asynchronous apply.
        if (keyboardHeight != height) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            sp.edit().putInt("DEF_KEYBOARDHEIGHT", height).apply();
        }
        keyboardHeight = height;
    }

    public static void showKeyboard(EditText editText) {

        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    }

}
