/*
 * Draws a pill-shaped on/off switch and keeps its checked state. Colours, border width and the
 * starting state come from the SwitchButton styleable attributes, with fixed defaults. A click
 * goes through performClick to toggle and then setChecked, the only place that changes the state,
 * redraws and notifies the listener.
 */
package com.dradenix.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.dradenix.widget.R;

/**
 * On/off switch: a rounded track in the checked or unchecked colour with a round button at the
 * matching end. A click toggles it; every change of state, by click or setChecked, reaches the
 * OnCheckedChangeListener, and setting the state it already has changes nothing.
 */
public class SwitchButton extends View implements Checkable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Track colour while checked; the unchecked track uses uncheckColor only as a border around
     * background.
     */
    private int checkedColor;
    private int uncheckColor;
    private int buttonColor;
    private int background;
    /**
     * In pixels; it is both the border of the unchecked track and the gap between the knob and the
     * track edge.
     */
    private int borderWidth;
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyleAttr, 0);
        checkedColor = a.getColor(R.styleable.SwitchButton_sb_checked_color, 0xFF51D367);
        uncheckColor = a.getColor(R.styleable.SwitchButton_sb_uncheck_color, 0xFFDDDDDD);
        buttonColor = a.getColor(R.styleable.SwitchButton_sb_button_color, Color.WHITE);
        background = a.getColor(R.styleable.SwitchButton_sb_background, Color.WHITE);
        // The default is one dp rounded to whole pixels, e.g. density 2.75 gives (int) 3.25 = 3
        // px.
        borderWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_sb_border_width, (int) (density + 0.5f));
        checked = a.getBoolean(R.styleable.SwitchButton_sb_checked, false);
        a.recycle();
        // Makes the view clickable on its own, so a tap reaches performClick without a listener
        // being set.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps a 58 by 36 dp size unless the parent demands an exact size or allows
        // less, in which case that wins.
        setMeasuredDimension(resolveSize((int) (58 * density), widthMeasureSpec),
                resolveSize((int) (36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Half the height, so both ends of the track are semicircles and the knob fits the track's
        // height.
        float radius = height / 2f;
        rect.set(0, 0, getWidth(), height);
        paint.setColor(checked ? checkedColor : uncheckColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!checked) {
            // the unchecked track is a border around the background colour
            rect.inset(borderWidth, borderWidth);
            paint.setColor(background);
            // The inner corner radius shrinks by the same inset so the ring keeps an even width
            // round the curves.
            canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint);
        }
        paint.setColor(buttonColor);
        // The knob's centre sits one radius in from the right edge when checked and from the left
        // edge when not, e.g. at 58 by 36 px the centre is at x 40 or 18.
        canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius - borderWidth, paint);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so an OnClickListener already sees the new
        // value from isChecked.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state returns early, so no redraw and no listener call happen and
        // listeners may call setChecked safely.
        if (this.checked == checked) {
            return;
        }
        // The field changes before the listener runs, so isChecked in the callback gives the new
        // state.
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        onCheckedChangeListener = l;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
