/*
 * Shows a clear icon as the right compound drawable only while the field has focus and holds text.
 * It also reports finger-up taps over the left or right compound drawable to optional listeners.
 * The two attribute constructors register the view as its own text and focus listener. Every
 * visibility change goes through setClearIconVisible, which loads the icon if it is still missing.
 */
package com.garvenia.area.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvenia.area.R;

/**
 * A Model For EditText Clear Abled
 *
 */
public class EditTextCancelable extends EditText implements TextWatcher, View.OnFocusChangeListener  {
    private boolean hasFocus;
    private Drawable clearIcon;
    /**
     * Indexes into getCompoundDrawables(), whose array is ordered left, top, right, bottom.
     */
    final int drawableLeft = 0; //left
    final int drawableTop = 1;    //top
    final int drawableRight = 2;     //right
    final int drawableBottom = 3; //BOTTOM

    public EditTextCancelable(Context context) {
        super(context);
    }

    public EditTextCancelable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditTextCancelable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // A right drawable set in XML is reused as the clear icon; otherwise the default resource
        // is loaded. setBounds is required because setCompoundDrawables draws with each drawable's
        // existing bounds.
        clearIcon  = getCompoundDrawables()[drawableRight];
        if(clearIcon  == null){
            clearIcon  = getResources().getDrawable(R.drawable.search_weather_clear);
        }
        if(clearIcon  !=null) {
            clearIcon .setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        // A View keeps one OnFocusChangeListener, so a later setOnFocusChangeListener call
        // replaces this one, and the icon then stops following focus.
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    public void setClearIconVisible(boolean visible) {
        if(clearIcon  == null){
            clearIcon  = getResources().getDrawable(R.drawable.search_weather_clear);
            if(clearIcon  !=null) {
                clearIcon .setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
            }
        }
        Drawable right = visible ? clearIcon  : null;
        // Rebuilds all four drawables, keeping the other three, so hiding the icon means passing
        // null on the right.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // Gaining focus shows the icon only if there is text; losing focus always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    OnDrawableLeftClickListener leftListener;
    OnDrawableRightClickListener rightListener;

    public interface OnDrawableLeftClickListener {
        public void onDrawableClick(View v);
    }

    public interface OnDrawableRightClickListener {
        public void onDrawableClick(View v);
    }

    public void setDrawableLeftListener(OnDrawableLeftClickListener listener) {
        this.leftListener = listener;
    }

    public void setDrawableRightListener(OnDrawableRightClickListener listener) {
        this.rightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Checked on finger-up only, and super.onTouchEvent still runs afterwards, so
                // normal cursor handling goes on. The view does not clear the text itself; the
                // listener decides.
                if (rightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[this.drawableRight];
                    // Compares the touch's x in this view with its right edge. The tap counts
                    // within one icon width of that edge.
                    if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
                        rightListener.onDrawableClick(this);
                    }
                }
                if (leftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[this.drawableLeft];
                    // The left zone mirrors the right: with a 48 px icon, x from 0 to 48 counts.
                    if (drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()) {
                        leftListener.onDrawableClick(this);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
