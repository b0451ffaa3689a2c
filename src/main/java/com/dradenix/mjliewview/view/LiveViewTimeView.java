/*
 * Draws a clock from two hand bitmaps rotated about one shared pivot, and moves the hands to a new
 * time either at once or through a timed animation. setTime turns a Date into target angles and,
 * unless the hands snap, starts the RepeatTimer and interpolator. Their ticks reach onTick, which
 * blends the start and target angles by the interpolator's progress and redraws. finishAnimation
 * lands the hands on the target and replays any newer time that setTime stored while the animation
 * ran.
 */
package com.dradenix.mjliewview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.timer.InterpolatorUtil;
import com.dradenix.mjliewview.timer.RepeatTimer;
import com.dradenix.mjliewview.timer.TimerCallbacks;
import com.dradenix.tool.log.Logger;

import java.util.Calendar;
import java.util.Date;

public class LiveViewTimeView extends ImageView implements TimerCallbacks.TickListener {

    private final static String TAG = LiveViewTimeView.class.getSimpleName();
    private int hourAngle;
    private int minuteAngle;
    private Bitmap hourBitmap;
    private Bitmap minuteBitmap;
    private Paint paint;

    public LiveViewTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    // This is used when creating the view in XML
    public LiveViewTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveViewTimeView(Context context) {
        super(context);
        initView();
    }

    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    /**
     * The bitmaps load first because the layout params take the hour bitmap's size. The
     * interpolator runs a decelerating curve over animDuration, which is 500 ms.
     */
    private void initView() {
        loadBitmaps();
        timerHelper = new RepeatTimer(this);
        interpolator = new InterpolatorUtil();
        interpolator.configure(animDuration, InterpolatorUtil.TInterpolatorType.EDecelerate, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        setLayoutParams(new LinearLayout.LayoutParams(hourBitmap.getWidth(), hourBitmap.getHeight()));
    }

    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A hand bitmap is reloaded only when it is null or recycled, so drawing keeps working
        // after something else recycles it.
        loadBitmaps();


        // Half the hour bitmap's height is the pivot for both x and y, which is the centre when
        // the bitmap is square; both hands turn about it.
        int offset = hourBitmap.getHeight() / 2;
        canvas.setDrawFilter(drawFilter);
        matrix.setRotate(hourAngle, offset, offset);
        canvas.drawBitmap(hourBitmap, matrix, paint);
        matrix.reset();
        matrix.setRotate(minuteAngle, offset, offset);
        canvas.drawBitmap(minuteBitmap, matrix, paint);
    }

    private void loadBitmaps() {
        if (hourBitmap == null || hourBitmap.isRecycled()) {
            hourBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.city_liveview_clock_hour);
        }

        if (minuteBitmap == null || minuteBitmap.isRecycled()) {
            minuteBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.city_liveview_clock_minute);
        }
    }

    private int startHourAngle;
    private int startMinuteAngle;
    private int targetHourAngle;
    private int targetMinuteAngle;
    private boolean backward;
    private Date time;
    private Date lastTime;
    private RepeatTimer timerHelper;
    private InterpolatorUtil interpolator;
    private final int animDuration = 500;
    private boolean animating = false;

    public void setTime(Date time) {
        if (time == null) {
            return;
        }

        // While animating, only the newest time is kept. lastTime still holds the time the
        // animation is heading to.
        if (animating) {
            this.time = time;
            return;
        }

        if (lastTime != null) {
            // An equal or earlier time counts as backward, so the hands turn counter-clockwise.
            backward = time.getTime() > lastTime.getTime() ? false : true;
        }
        this.time = time;
        lastTime = time;

        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(time);
            int minute = cal.get(Calendar.MINUTE);
            targetMinuteAngle = minute * 6;
            int hour = cal.get(Calendar.HOUR);
            // Calendar.HOUR runs 0 to 11, and the hour hand adds half a degree per minute in
            // integer math: 3:40 gives 90 + 20 = 110 degrees, and the minute hand 240.
            targetHourAngle = hour * 30 + cal.get(Calendar.MINUTE) * 30 / 60;

            // A zero start hour angle makes the hands snap rather than animate. This is also the
            // case after any time from 12:00 to 12:01, whose hour angle is 0.
            if (startHourAngle == 0) {
                hourAngle = startHourAngle = targetHourAngle;
                minuteAngle = startMinuteAngle = targetMinuteAngle;
                invalidate();
            } else {
                startAnimation();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    private void startAnimation() {
        if (!animating) {
            timerHelper.start();
            interpolator.start();
            animating = true;
        }
    }

    private void finishAnimation() {
        timerHelper.stop();
        hourAngle = startHourAngle = targetHourAngle;
        minuteAngle = startMinuteAngle = targetMinuteAngle;
        animating = false;

        // The two differ only when setTime stored a newer time mid-run, so the hands then head
        // there from the angles just reached.
        if (time != null && lastTime != null) {
            if (time.getTime() != lastTime.getTime()) {
                setTime(time);
            }
        }
    }

    @Override
    public void onTick() {
        float ratio = interpolator.getProgress();
        // After finishAnimation the hands already sit on the target, so draw them and skip the
        // interpolation below.
        if (ratio == 1.0F) {
            finishAnimation();
            invalidate();
            return;
        }

        // Each tick adds progress times the signed delta to the start angle, truncated to int.
        // Forward from 350 toward 10 at progress 0.5 gives 360. That is the same rotation as 0.
        hourAngle = (int) (startHourAngle + calcAngleDelta(targetHourAngle, startHourAngle) * ratio);
        minuteAngle = (int) (startMinuteAngle + calcAngleDelta(targetMinuteAngle, startMinuteAngle) * ratio);
        invalidate();
    }

    /**
     * For angles within 0 to 359, forward yields a delta from 0 to 359 and backward from -359 to
     * 0. Forward from 350 to 10 is 360 - 350 + 10 = 20, and backward from 10 to 350 is 350 - 10 -
     * 360 = -20.
     */
    private int calcAngleDelta(int target, int start) {
        int delta = target - start;

        if (!backward) {
            // forward
            if (target < start) {
                delta = 360 - start + target;
            } else {
                delta = target - start;
            }
        } else {
            // backward
            if (target > start) {
                delta = target - start - 360;
            } else {
                delta = target - start;
            }
        }
        return delta;
    }
}
