/*
 * Gives an EditText whose input connection sends delete key presses to a registered listener
 * instead of editing the text. onCreateInputConnection wraps the platform connection in
 * DelKeyInputConnection. The wrapper turns a one-character backward deleteSurroundingText into a
 * DEL down/up pair and passes both through sendKeyEvent. sendKeyEvent hands each DEL down to
 * delKeyListener and consumes it when a listener is set; with no listener, or for any other key or
 * delete length, calls go on to the wrapped connection.
 */
package com.dradenix.gridpassword.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class ImeDelBugFixedEditText extends EditText {

    /**
     * Set through setDelKeyEventListener; while it is null, delete keys edit the text normally.
     */
    private DelKeyListener delKeyListener;
    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each connection the IME asks for is wrapped, so the interception still holds after the
        // keyboard reconnects; passing true as mutable allows the target to be replaced later
        // through setTarget.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {


        public DelKeyInputConnection (InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyListener != null) {
                    delKeyListener.onDelKey();
                    // Returning true marks the event as handled, so the wrapped connection never
                    // sees it and the field's text stays unchanged.
                    return true;
                } else {
                    return super.sendKeyEvent(event);
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // a single-character backward delete is sent as a DEL key press and release
            if (beforeLength == 1 && afterLength == 0) {
                // The UP event also goes through sendKeyEvent, but only DOWN reaches the listener,
                // so one deletion fires onDelKey once; the && skips the UP when the DOWN is
                // reported unhandled.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public interface DelKeyListener {
        void onDelKey();
    }

    public void setDelKeyEventListener(DelKeyListener listner) {
        this.delKeyListener = listner;
    }
}
