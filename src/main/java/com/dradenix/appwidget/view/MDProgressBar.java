/*
 * Draws an indeterminate circular spinner. Each onDraw advances an arc that grows and then
 * shrinks, adds a steady rotation, and invalidates the view so the next frame follows. The color
 * passed to setBackgroundColor becomes the arc color, while the real view background is kept
 * transparent.
 */
package com.dradenix.appwidget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dradenix.tool.DeviceUtil;

public class MDProgressBar extends MDCustomView
{
    // progress variables
    int progressColor = Color.parseColor("#1E88E5");
    float progressValue = 0;
    float progressMax = 0;

    int lastPhase = 0;


    boolean animating = false;
    int sweepAngle = 1;
    int startAngle = 0;
    float rotationAngle = 0;
    int baseAngle = 0;

    /**
     * The later 3 dp call replaces the 32 dp minimum height, while the minimum width stays 32 dp.
     */
    public MDProgressBar(Context context)
    {
        super(context);
        setMinimumHeight(DeviceUtil.dpToPx(32));
        setMinimumWidth(DeviceUtil.dpToPx(32));

        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setMinimumHeight(DeviceUtil.dpToPx(3));

    }

    public MDProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setAttributes(attrs);
    }




    protected void setAttributes(AttributeSet attrs)
    {
        setMinimumHeight(DeviceUtil.dpToPx(32));
        setMinimumWidth(DeviceUtil.dpToPx(32));

        // A resource reference resolves to that color, a literal is read as an int, and with
        // neither the arc is white; -1 marks not set, so a literal -1, which is opaque white,
        // falls through to the same white.
        int back = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
            "background", -1);
        if (back != -1)
        {
            setBackgroundColor(getResources().getColor(back));
        }
        else
        {
            back = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "background", -1);
            if (back != -1)
            {
                setBackgroundColor(back);
            }
            else
            {
                setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        setMinimumHeight(DeviceUtil.dpToPx(3));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawProgress(canvas);
        // Requesting another draw from inside onDraw keeps the animation running for as long as
        // the view is drawn.
        invalidate();
    }

    /**
     * Phase one grows the sweep 6 degrees per frame while the start sits at baseAngle; phase two
     * moves the start 6 forward and shrinks the sweep 6, so the head holds still while the tail
     * catches up.
     */
    private void drawProgress(Canvas canvas)
    {

        //progress length
        if (startAngle == baseAngle)
            sweepAngle += 6;

        // From start 0 and sweep 1, the sweep is 289 after 48 frames and 295 on frame 49, which
        // trips this check: start 6, sweep 289. From then on startAngle > baseAngle keeps this
        // branch running with sweep = 295 - startAngle.
        if (sweepAngle >= 290 || startAngle > baseAngle)
        {
            startAngle += 6;
            sweepAngle -= 6;
        }

        // Start first exceeds base + 290 at 294, where sweep is 1, so each cycle restarts as a 1
        // degree sliver where the previous one ended.
        if (startAngle > baseAngle + 290)
        {
            baseAngle = startAngle;
            startAngle = baseAngle;
            sweepAngle = 1;
        }

        // progress rotation
        rotationAngle += 4;
        // rotationAngle gains 4 degrees per frame, and the canvas turns about the view center, so
        // the whole arc spins on top of its own motion.
        canvas.rotate(rotationAngle, getWidth() / 2.0f, getHeight() / 2.0f);

        // The arc goes onto a separate bitmap so the CLEAR circle below erases only arc pixels,
        // not what the view canvas already holds.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);

        Paint pCircle = new Paint();
        pCircle.setAntiAlias(true);
        pCircle.setColor(progressColor);

        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        bitmapCanvas.drawArc(rect, startAngle, sweepAngle, true, pCircle);

        Paint pCircleBg = new Paint();
        pCircleBg.setAntiAlias(true);
        pCircleBg.setColor(getResources().getColor(android.R.color.transparent));
        pCircleBg.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clearing a circle 4 dp smaller in radius than the filled wedge hollows it out, leaving a
        // ring segment 4 dp thick.
        bitmapCanvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, (getWidth() / 2.0f) - DeviceUtil.dpToPx(4), pCircleBg);

        canvas.drawBitmap(bitmap, 0, 0, new Paint());
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // When enabled, the outgoing arc color is kept in savedColor before the new color replaces
        // it.
        super.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        if (isEnabled())
            this.savedColor = progressColor;
        this.progressColor = color;
    }
}
