package com.dradenix.forum.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * The bottom bar of a comment or topic editor: it watches the soft keyboard and shows a panel
 * (emotions, images) in the keyboard's place, at the keyboard's height.
 * getKeyBoardState: 100 nothing open, 102 the panel open, 103 the keyboard open.
 */
public class AutoHeightLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_NONE = 100;
    public static final int KEYBOARD_STATE_FUNC = 102;
    public static final int KEYBOARD_STATE_BOTH = 103;

    private View autoView;
    private int keyboardState = KEYBOARD_STATE_NONE;
    private int contentHeight;
    private int keyboardHeight;
    private OnAutoResizeListener resizeListener;
    private OnAutoViewStateChangedListener stateListener;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboard();
        }
    };

    public AutoHeightLayout(Context context) {
        super(context);
    }

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The panel shown in the keyboard's place. */
    public void setAutoHeightLayoutView(View view) {
        autoView = view;
    }

    /** The window's content height, measured by the caller where the window doesn't resize. */
    public void setContentHeight(int height) {
        contentHeight = height;
    }

    /** Watches the keyboard while true (the screen is resumed). */
    public void setListener(boolean listen) {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        if (listen) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setOnAutoResizeListener(OnAutoResizeListener listener) {
        resizeListener = listener;
    }

    public void setOnAutoViewStateChangedListener(OnAutoViewStateChangedListener listener) {
        stateListener = listener;
    }

    public int getKeyBoardState() {
        return keyboardState;
    }

    public boolean isAutoViewShowing() {
        return autoView != null && autoView.getVisibility() == VISIBLE;
    }

    public void showAutoView() {
        if (autoView == null) {
            return;
        }
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams params = autoView.getLayoutParams();
            params.height = keyboardHeight;
            autoView.setLayoutParams(params);
        }
        autoView.setVisibility(VISIBLE);
        setState(KEYBOARD_STATE_FUNC);
        if (resizeListener != null) {
            resizeListener.onFuncViewShown();
        }
    }

    public void hideAutoView() {
        if (autoView != null) {
            autoView.setVisibility(GONE);
        }
        setState(KEYBOARD_STATE_NONE);
        if (resizeListener != null) {
            resizeListener.onKeyboardHidden();
        }
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int rootHeight = contentHeight > 0 ? contentHeight : getRootView().getHeight();
        int covered = rootHeight - visible.bottom;
        if (covered > rootHeight / 4) {
            if (keyboardState != KEYBOARD_STATE_BOTH) {
                keyboardHeight = covered;
                if (autoView != null) {
                    autoView.setVisibility(GONE);
                }
                setState(KEYBOARD_STATE_BOTH);
                if (resizeListener != null) {
                    resizeListener.onKeyboardShown();
                }
            }
        } else if (keyboardState == KEYBOARD_STATE_BOTH) {
            setState(KEYBOARD_STATE_NONE);
            if (resizeListener != null) {
                resizeListener.onKeyboardHidden();
            }
        }
    }

    private void setState(int state) {
        boolean wasOpen = keyboardState != KEYBOARD_STATE_NONE;
        keyboardState = state;
        if (stateListener != null && wasOpen != (state != KEYBOARD_STATE_NONE)) {
            stateListener.onStateChanged(state != KEYBOARD_STATE_NONE);
        }
    }

    /** Told when the keyboard opens, when the panel opens and when both are closed. */
    public interface OnAutoResizeListener {
        void onKeyboardShown();
        void onFuncViewShown();
        void onKeyboardHidden();
    }

    public interface OnAutoViewStateChangedListener {
        void onStateChanged(boolean isOpen);
    }
}
