/*
 * Draws a scaled clock background with a time text and an optional day label. The canvas is moved
 * down by an offset derived from a scroll percentage, and the view fades in or out on request.
 * setTime(String) parses "yyyy/MM/dd HH:mm" text, keeps its clock part for display, and picks the
 * day label by comparing with the start of yesterday. It then passes the Date to setTime(Date),
 * which computes hand angles and animates them through a RepeatTimer and interpolator ticking into
 * onTick. onDraw paints only the background and the text. Measuring fixes the background and text
 * sizes that drawing uses.
 */
package com.dradenix.mjliewview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.timer.InterpolatorUtil;
import com.dradenix.mjliewview.timer.RepeatTimer;
import com.dradenix.mjliewview.timer.TimerCallbacks;
import com.dradenix.tool.log.Logger;

import java.util.Calendar;
import java.util.Date;

public class TimeView extends View implements TimerCallbacks.TickListener {

    private final static String TAG = TimeView.class.getSimpleName();

    private int bottomGap;
    private int realHeight;
    /**
     * Pixels per dp. Used for the minimum size, the text scale and the text offsets.
     */
    float density;
    private int bgWidth;
    private int bgHeight;
    private Bitmap clockBitmap;
    private Paint titlePaint;
    private Paint subtitlePaint;
    private String dayLabel = "";
    private String timeText = "";
    private int hourAngle;
    private int minuteAngle;
    /**
     * Zero means setPercentage applies no upper clamp.
     */
    private float maxPosition;

    private float translateY;
    private int contentHeight;
    private int contentWidth;

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // This is used when creating the view in XML
    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeView(Context context) {
        super(context);
        init();
    }

    public void setMaxPosition(float maxPosition) {
        this.maxPosition = maxPosition;
    }

    /**
     * Also recycles the background; prepareBackground reloads it on the next measure or draw.
     */
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        if (clockBitmap != null) {
            clockBitmap.recycle();
        }
        clockBitmap = null;
    }

    private void init() {

        timerHelper = new RepeatTimer(this);
        interpolator = new InterpolatorUtil();
        interpolator.configure(animDuration, InterpolatorUtil.TInterpolatorType.EDecelerate, 0);
        density = getContext().getResources().getDisplayMetrics().density;

        subtitlePaint = new Paint();
        subtitlePaint.setColor(0xffb2b2b2);
        subtitlePaint.setAntiAlias(true);

        titlePaint = new Paint();
        titlePaint.setColor(0xffffffff);
        titlePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titlePaint.setAntiAlias(true);
        initAnimations();
    }

    public int getTopPosition() {
        // Equals the percentage part of translateY, per * (contentHeight - bgHeight), unless a
        // clamp in setPercentage changed it.
        return (int) (translateY - realHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Sizes are recomputed only when the measured size changes. Height is at least 45 dp, and
        // a zero width falls back to 95 dp. The background spans the full width at about 0.47 of
        // it in height, so 190 px wide gives 90 px.
        if (contentHeight != MeasureSpec.getSize(heightMeasureSpec) || contentWidth != MeasureSpec.getSize(widthMeasureSpec)) {
            contentHeight = MeasureSpec.getSize(heightMeasureSpec) < (int) (45 * density) ? (int) (45 * density) : MeasureSpec
                    .getSize(heightMeasureSpec);
            contentWidth = MeasureSpec.getSize(widthMeasureSpec) == 0 ? (int) (95 * density) : MeasureSpec
                    .getSize(widthMeasureSpec);
            bgHeight = (int) (contentWidth * 0.47368422f);
            bottomGap = (bgHeight * 2) / 3;
            bgWidth = contentWidth;
            // Text scales with the width relative to 95 dp. At density 2 and width 380 px the
            // factor is 2, giving a 72 px title and a 60 px subtitle.
            titlePaint.setTextSize(18 * density * (contentWidth / (95 * density)));
            subtitlePaint.setTextSize(15 * density * (contentWidth / (95 * density)));
        }

        prepareBackground();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(0, translateY);
        prepareBackground();
        // The background is drawn at the translated origin, so translateY decides where its top
        // edge lands.
        canvas.drawBitmap(clockBitmap, 0, 0, null);
        float dayLabelLength = subtitlePaint.measureText(dayLabel);
        float timeLabelLength = titlePaint.measureText(timeText);
        // Both lines are centred on the background width, then moved 5 dp left.
        float subTitleOffsetX = (bgWidth - dayLabelLength) / 2f - 5 * density;
        float titleOffsetX = (bgWidth - timeLabelLength) / 2f - 5 * density;

        // With no label, the time sits alone 5 dp below the middle. Otherwise it sits 3 dp above
        // the middle, and the label goes below by the title font's ascent, which Paint reports as
        // negative.
        if (TextUtils.isEmpty(dayLabel)) {
            canvas.drawText(timeText, titleOffsetX, bgHeight / 2 + 5 * density, titlePaint);
        } else {
            canvas.drawText(timeText, titleOffsetX, bgHeight / 2 - 3 * density, titlePaint);
            canvas.drawText(dayLabel, subTitleOffsetX, bgHeight / 2 - titlePaint.ascent(), subtitlePaint);

        }

        canvas.restore();
    }

    private void prepareBackground() {
        // The background is rebuilt when it is missing, recycled by destroyDrawingCache, or sized
        // differently from the measured background.
        if (clockBitmap == null || clockBitmap.isRecycled() || clockBitmap.getWidth() != bgWidth || clockBitmap.getHeight() != bgHeight) {
            Bitmap rawBGBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clockbg);
            clockBitmap = Bitmap.createScaledBitmap(rawBGBitmap, bgWidth, bgHeight, true);
            // createScaledBitmap may return its source when the size already matches. The raw
            // bitmap is recycled only when it is a separate object, so the kept bitmap is never
            // recycled here.
            if (rawBGBitmap != null && rawBGBitmap != clockBitmap) {
                rawBGBitmap.recycle();
            }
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

        // During an animation only the newest time is stored; finishAnimation re-runs setTime with
        // it.
        if (animating) {
            this.time = time;
            return;
        }

        boolean firstTime = lastTime == null;
        if (lastTime != null) {
            // An equal or earlier time counts as backward, turning the hands counter-clockwise.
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
            // The hour runs 0 to 11, plus half a degree per minute in integer math: 3:40 gives 110
            // for the hour and 240 for the minute.
            targetHourAngle = hour * 30 + cal.get(Calendar.MINUTE) * 30 / 60;

            // With no earlier time the angles are not yet set, so the hands snap instead of animating.
            if (firstTime) {
                hourAngle = startHourAngle = targetHourAngle;
                minuteAngle = startMinuteAngle = targetMinuteAngle;
                invalidate();
            } else {
                startAnimation2();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    private void startAnimation2() {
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

        if (time != null && lastTime != null) {
            // True only when setTime stored a newer time mid-run, so the hands then head there
            // from where they stopped.
            if (time.getTime() != lastTime.getTime()) {
                setTime(time);
            }
        }
    }

    @Override
    public void onTick() {
        float ratio = interpolator.getProgress();
        // After finishing, the hands rest at the target angles.
        if (ratio == 1.0F) {
            finishAnimation();
            invalidate();
            return;
        }

        // Each tick adds progress times the signed delta, truncated to int. Progress 1.0 goes to
        // finishAnimation instead.
        hourAngle = (int) (startHourAngle + calcAngleDelta(targetHourAngle, startHourAngle) * ratio);
        minuteAngle = (int) (startMinuteAngle + calcAngleDelta(targetMinuteAngle, startMinuteAngle) * ratio);
        invalidate();
    }

    /**
     * For angles within 0 to 359, forward gives 0 to 359 and backward -359 to 0. Forward from 350
     * to 10 is 20, and backward from 10 to 350 is -20.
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

    public void setTime(String time) {
        try {
            Date date = CommonUtils.parseDate(time, "yyyy/MM/dd HH:mm");
            setTime(date);
            // The displayed text is the part after the first space, the HH:mm clock time. With no
            // space, split throws after the hands have already been set, and the text and label
            // keep their old values.
            timeText = time.split(" ")[1];
            // Builds the reference from the current time by zeroing the fields below the day, then
            // stepping back one day, giving midnight at the start of yesterday.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.add(Calendar.DAY_OF_YEAR, -1);

            Date todayDate = calendar.getTime();
            long diff = date.getTime() - todayDate.getTime();
            // At least 24h after that reference means today or later. From the reference up to 24h
            // later means yesterday. Anything earlier shows month and day: today at 08:00 gives a 32h
            // difference, so no label is shown.
            if (diff >= 24 * 60 * 60 * 1000) {
                // today
                dayLabel = "";
            } else if (diff >= 0) {
                // yesterday
                dayLabel = "昨天";
            } else {
                // Times before yesterday show month and day instead.
                dayLabel = CommonUtils.formatDate(date, "MM月dd日");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Animation inAnimation;
    Animation outAnimation;

    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sns_timelayout_in);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sns_timelayout_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only at the end keeps the view visible while it fades out.
                setVisibility(View.INVISIBLE);
            }
        });
    }

    public void show() {
        startAnimation(inAnimation);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Only a visible view runs the out animation, so calling hide on a hidden view does
        // nothing.
        if (getVisibility() == View.VISIBLE) {
            startAnimation(outAnimation);
        }
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public void setPercentage(float per) {

        // With contentHeight 400, bgHeight 90 and realHeight 50: per 0.5 gives 155 + 50 = 205, and
        // per 0 gives 50, raised to the floor of 90. A nonzero maxPosition then caps the value
        // from above.
        translateY = per * (contentHeight - bgHeight);
        translateY += realHeight;

        if (translateY < bgHeight) {
            translateY = bgHeight;
        }

        if (maxPosition != 0) {
            if (translateY > maxPosition) {
                translateY = maxPosition;
            }
        }

        invalidate();
    }

}
