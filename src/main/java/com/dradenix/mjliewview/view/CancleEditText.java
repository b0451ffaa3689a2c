/*
 * EditText that shows a clear icon as its right compound drawable, but only while it has focus and
 * non-empty text. Taps on the right or left drawable are reported to optional listeners. The focus
 * listener and the text watcher both call setClearIconVisible, which rebuilds the drawables and
 * keeps the other three sides. The widget never clears the text itself, so a right listener has to
 * do that.
 */
package com.dradenix.mjliewview.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dradenix.mjliewview.R;

public class CancleEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;
    private boolean focused;
    /**
     * Indexes into getCompoundDrawables: 0 left, 1 top, 2 right, 3 bottom; flagNone also serves as
     * zero in bounds and length checks.
     */
    final int flagNone = 0;
    final int flagOne = 1;
    final int flagTwo = 2;
    final int flagThree = 3;
    public CancleEditText(Context context) {
        super(context);
    }

    public CancleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CancleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    private void initView() {
        // A right drawable set in XML becomes the clear icon; otherwise the default resource is
        // used. setBounds is needed because setCompoundDrawables draws with the drawable's own
        // bounds.
        clearIcon = getCompoundDrawables()[flagTwo];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.search_weather_clear);
        }
        if (clearIcon != null) {
            clearIcon.setBounds(flagNone, flagNone, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        // The icon starts hidden, which also hides an XML right drawable until the field has focus
        // and text.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus){
        // The focus state is stored so onTextChanged can tell whether it is focused; text set
        // while unfocused must not show the icon.
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > flagNone);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setClearIconVisible(boolean visible) {
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.search_weather_clear);
            if(clearIcon != null) {
                clearIcon.setBounds(flagNone, flagNone, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
            }
        }
        // Hiding removes the right drawable entirely, so the touch check finds null and the right
        // listener is not called.
        Drawable rigth = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[flagNone],getCompoundDrawables()[flagOne],rigth,getCompoundDrawables()[flagThree]);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While focused, the icon follows whether the text is empty on every edit.
        setClearIconVisible(focused && getText().length() > flagNone);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }

    DrawableRightListener rightListener;

    DrawableLeftListener leftListener;

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.rightListener = listener;
    }
    public void setDrawableLeftListener(DrawableLeftListener leftListener) {
        this.leftListener = leftListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (rightListener != null) {
                    Drawable right = getCompoundDrawables()[2];
                    if (null != right) {
                        // Right hit test: with a view width of 600 and an icon 48 wide, any x from
                        // 552 up counts; padding is not taken into account.
                        if (event.getX() >= (getWidth() - right.getBounds().width())) {
                            rightListener.onClick(this);
                        }
                    }
                }

                if (leftListener != null) {
                    Drawable left = getCompoundDrawables()[0];
                    if (null != left) {
                        // Left hit test: any x up to the icon width, e.g. 48, counts.
                        if (event.getX() <= left.getBounds().width()) {
                            leftListener.onClick(this);
                        }
                    }
                }

                break;
        }

        // The event always goes on to EditText, so a tap on an icon still moves the cursor or
        // takes focus.
        return super.onTouchEvent(event);
    }

    public interface DrawableRightListener {
        public void onClick(View view);
    }

    public interface DrawableLeftListener {
        public void onClick(View view);
    }
}
