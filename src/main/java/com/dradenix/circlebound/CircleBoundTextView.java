/*
 * Draws a filled pill shape behind the text: two half-circle caps joined by a rectangle, sized to
 * the view's current bounds. A touch listener and onTouchEvent both swap the paint between the
 * normal and pressed colors on down and on up or cancel, then redraw. setColors and
 * setBackgroundAlpha adjust those two colors, with setBackgroundAlpha rewriting only their alpha
 * byte.
 */
package com.dradenix.circlebound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.tool.log.Logger;

public class CircleBoundTextView extends TextView implements View.OnTouchListener {

    private Paint mPaint;
    private RectF mLeftCap;
    private RectF mMiddle;
    private RectF mRightCap;
    private int mPressedColor;
    private int mNormalColor;

    public CircleBoundTextView(Context context) {
        super(context);
        init();
    }

    public CircleBoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleBoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The paint starts with a fixed color, but mNormalColor and mPressedColor are 0, fully
     * transparent, until setColors runs, so a touch before then makes the shape vanish.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xff0097e0);
        mLeftCap = new RectF();
        mMiddle = new RectF();
        mRightCap = new RectF();
        this.setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 60 view, the left cap covers 0 to 60, the middle 30 to 170 and the right
        // cap 140 to 200, so the caps overlap the rectangle and give round ends of radius 30.
        mLeftCap.set(0, 0, getHeight(), getHeight());
        mMiddle.set(getHeight() / 2, 0, getWidth() - getHeight() / 2, getHeight());
        mRightCap.set(getWidth() - getHeight(), 0, getWidth(), getHeight());
        // An arc starting at 90 degrees and sweeping 180 draws the left half-circle; 270 sweeping
        // 180 draws the right half.
        canvas.drawArc(mLeftCap, 90, 180, true, mPaint);
        canvas.drawRect(mMiddle, mPaint);
        canvas.drawArc(mRightCap, 270, 180, true, mPaint);
        // The background is painted before super.onDraw so the text is drawn on top of it.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d("tl", "onTouchEvent : " + event.getAction());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Logger.d("tl", "ACTION_DOWN");
            mPaint.setColor(mPressedColor);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            Logger.d("tl", "ACTION_UP");
            mPaint.setColor(mNormalColor);
            invalidate();
            break;
        }
        // The super call keeps TextView's click and press handling after the color change.
        return super.onTouchEvent(event);
    }

    /**
     * The paint switches to the normal color at once, even if the view is currently pressed.
     */
    public void setColors(int normalColor, int pressedColor) {
        mNormalColor = normalColor;
        mPaint.setColor(mNormalColor);
        mPressedColor = pressedColor;
        invalidate();
    }

    /**
     * alpha is expected from 0 to 1; for 0.5, a is 127, so both colors get 0x7F as their top byte
     * while their RGB bits stay unchanged.
     */
    public void setBackgroundAlpha(float alpha) {
        int a = (int) (255 * alpha);
        Logger.d("tl", "alpha = " + alpha + ", a = " + a);

        mNormalColor &= 0x00FFFFFF;
        mNormalColor |= (a << 24);
        mPaint.setColor(mNormalColor);
        mPressedColor &= 0x00FFFFFF;
        mPressedColor |= (a << 24);
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.d("tl", "onTouch : " + event.getAction());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Logger.d("tl", "ACTION_DOWN");
            mPaint.setColor(mPressedColor);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            Logger.d("tl", "ACTION_UP");
            mPaint.setColor(mNormalColor);
            invalidate();
            break;
        }
        return false;
    }

}
