/*
 * Draws a seek bar that plays through a list of radar frames: five vertical grid lines split it
 * into six columns, each labelled with a clock time, and a bitmap thumb whose right edge marks the
 * current progress over a loading band. Every progress change, whether from the looping play
 * animator, the catch-up seek animator or a user drag, goes through setProgress. setProgress maps
 * progress to a frame index and posts that frame to the supplied Handler when the index changes.
 * setStatus runs a small state machine: INIT disables the bar, setRadarData moves it to READY and
 * straight on to PLAY, a drag switches to PAUSE, and RESUME_FROM_SEEK plays to the end before
 * looping again.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.mjweather.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MapProgressView extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private List<RectF> gridLines;
    private List<PointF> labelPoints;
    private Paint gridPaint;
    private Paint labelPaint;

    private Paint loadingPaint;

    private Bitmap thumbBitmap;
    private Paint thumbPaint;

    /**
     * Width of each of the six label columns and height of the grid lines; both stay 0 until
     * onSizeChanged runs.
     */
    float labelSpacing = 0f;
    float lineLength = 0f;
    /**
     * Vertical factor that stretches the thumb bitmap to the view height, set in onSizeChanged.
     */
    private float thumbScaleY;

    /**
     * Gates both animators and is set only in handleReady, so no playback starts before radar data
     * exists.
     */
    private boolean hasLayout = false;
    private OnStatusChangeListener statusListener;
    /**
     * While true, both start methods return early; the seek animator's end callback relies on this
     * check.
     */
    private boolean paused = true;
    private int viewHeight;
    private int viewWidth;
    private Handler handler;
    private List<SFCRadarResp.RealEntity> radarData;
    /**
     * Frame index last posted to the handler; -1 differs from any computed index, so the first
     * progress update always posts.
     */
    private int lastIndex = -1;
    /**
     * Message.what for a frame change; arg1 carries the index, arg2 the list size and obj the
     * entity.
     */
    private static final int MESSAGE_SHOW_NEW = 0x1;

    private RectF loadingRect;
    /**
     * The loading band is drawn until the first PLAY; handlePlay clears this and nothing sets it
     * again.
     */
    private boolean showLoading = true;
    private Matrix thumbMatrix;
    private ObjectAnimator seekAnimator;
    private ObjectAnimator playAnimator;
    /**
     * Milliseconds for one full 0-to-max play pass; the seek animator scales it to the distance
     * left.
     */
    private int duration = 6000;
    /**
     * Progress as this class tracks it; setProgress stores it without calling the superclass, and
     * drawThumb reads it.
     */
    private int currentProgress;

    /**
     * States accepted by setStatus; each maps to one handler method below.
     */
    public enum STATUS {
        INIT,
        READY,
        PLAY,
        PAUSE,
        RESUME_FROM_SEEK,
    }

    public MapProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MapProgressView(Context context) {
        this(context, null);
    }

    public MapProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        gridLines = new ArrayList<RectF>();
        labelPoints = new ArrayList<PointF>();
        loadingRect = new RectF();
        thumbMatrix = new Matrix();
        // The SRC_ATOP paints below keep only the parts that overlap pixels already drawn on this
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1f * getResources().getDisplayMetrics().density);


        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.LTGRAY);
        labelPaint.setTextSize(10.5f * getResources().getDisplayMetrics().density);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_map_progress);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        loadingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        loadingPaint.setColor(ContextCompat.getColor(getContext(), R.color.default_color));

        // The view listens to itself so a user drag also routes through setProgress and the frame
        // messages.
        this.setOnSeekBarChangeListener(this);
        // Starts disabled until setRadarData supplies frames.
        setStatus(STATUS.INIT);


        // Animating the "progress" property calls the overridden setProgress each frame; the range
        // is fixed from getMax() here, so a later setMax does not change it.
        playAnimator = ObjectAnimator.ofInt(this, "progress", 0, this.getMax());
        playAnimator.setDuration(duration);
        playAnimator.setRepeatMode(ValueAnimator.RESTART);
        playAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The play animator repeats forever, so it is stopped when the view leaves the window.
        // paused is set first, as in handlePause, or the seek animator's end callback would
        // restart playback.
        paused = true;
        if (playAnimator != null) {

            playAnimator.cancel();
        }
        if (seekAnimator != null) {
            seekAnimator.cancel();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;

        // A 600 px wide view gives 100 px columns, grid lines at x = 100 to 500, and lines running
        // from h/4 to 3h/4.
        this.labelSpacing = viewWidth / 6f;
        this.lineLength = viewHeight / 2f;

        gridLines.clear();
        labelPoints.clear();


        // The band starts covering the whole view; setLoadingProgress later moves its left edge.
        loadingRect.set(new RectF(1, 1, viewWidth, viewHeight));
        //初始化点
        for (int i = 0; i < 5; i++) {
            RectF rect = new RectF(labelSpacing * (i + 1), viewHeight / 2f - lineLength / 2, labelSpacing * (i + 1), viewHeight / 2f + lineLength / 2);
            gridLines.add(rect);
        }

        // Label positions depend on the new size, so they are rebuilt here even if data arrived
        // before layout.
        computeLabelPositions();
        thumbScaleY = (float) h / thumbBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn first so the grid, labels and thumb sit on top of it.
        if (showLoading) {
            drawLoadingBackground(canvas);
        }
        //绘制网格线
        drawGridLines(canvas);
        //绘制坐标点
        drawTimeLabels(canvas);
        //绘制拖动图标
        drawThumb(canvas);
    }

    private void drawLoadingBackground(Canvas canvas) {
        canvas.drawRect(loadingRect, loadingPaint);
    }


    private void drawThumb(Canvas canvas) {
        thumbMatrix.reset();
        // Puts the bitmap's right edge at the progress fraction of the width: width 600, max 100,
        // progress 50 and a 40 px bitmap give x = 300 - 40 = 260. The following scale is 1 on x,
        // so it leaves this offset unchanged.
        thumbMatrix.postTranslate(currentProgress / (float) this.getMax() * viewWidth - thumbBitmap.getWidth(), 0);
        thumbMatrix.postScale(1, thumbScaleY);
        canvas.drawBitmap(thumbBitmap, thumbMatrix, thumbPaint);
    }

    private void drawTimeLabels(Canvas canvas) {
        // computeLabelPositions fills labelPoints and timeLabels together with matching lengths,
        // so i is valid for both.
        for (int i = 0; i < labelPoints.size(); i++) {
            canvas.drawText(timeLabels[i], labelPoints.get(i).x, labelPoints.get(i).y, labelPaint);
        }
    }

    private void drawGridLines(Canvas canvas) {
        for (RectF rect : gridLines) {
            canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, gridPaint);
        }
    }

    @Override
    public void setProgress(int progress) {
        // Values of 0 or below are stored as 1.
        if (progress <= 0) {
            progress = 1;
        }
        //通知相应的进度
        if (handler != null && radarData != null) {


            // Integer scaling of progress onto 0..size-1: with 11 frames and max 100, progress 55
            // gives 10*55/100 = 5, and progress 100 gives the last frame, 10.
            int index = (radarData.size() - 1) * progress / getMax();
            // Posting only on change keeps the handler from getting the same frame on every
            // animator tick.
            if (index != lastIndex) {
                lastIndex = index;
                Message msg = Message.obtain();
                msg.what = MESSAGE_SHOW_NEW;
                msg.arg1 = lastIndex;
                msg.arg2 = radarData.size();
                msg.obj = radarData.get(lastIndex);
                handler.sendMessage(msg);
            }
        }

        currentProgress = progress;
        this.invalidate();
    }

    /**
     * Six clock strings written by buildTimeLabels; empty until computeLabelPositions first runs.
     */
    private String[] timeLabels = new String[0];

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging stops the animators; the drag itself keeps posting frames through
        // onProgressChanged.
        setStatus(STATUS.PAUSE);
        EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_MAP_PROGRESS_BAR_SLIDE);
    }

    /**
     * Release does not resume playback; only setStatus with PLAY or RESUME_FROM_SEEK restarts the
     * animators.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    //计算坐标的位置和内容
    private void computeLabelPositions() {
        labelPoints.clear();

        // Without data, the labels span the four hours ending now.
        if (radarData == null) {
            long endTime = System.currentTimeMillis();
            long startTime = endTime - DateUtils.HOUR_IN_MILLIS * 4;
            buildTimeLabels(startTime, endTime);
        } else {
            // Entity times are in seconds, hence the factor 1000; setRadarData stores only
            // non-empty lists, so get(0) exists.
            long startTime = radarData.get(0).time * 1000L;
            long endTime = radarData.get(radarData.size() - 1).time * 1000L;
            buildTimeLabels(startTime, endTime);
        }

        for (int i = 0; i < timeLabels.length; i++) {
            labelPaint.getTextBounds(timeLabels[i], 0, timeLabels[i].length(), textBounds);
            int textHeight = textBounds.bottom - textBounds.top;
            int textWidth = textBounds.right - textBounds.left;
            // Centres each label in its column, between grid lines, with the baseline half the
            // text height below the middle; with 100 px columns and a 30 px wide label, label 0
            // starts at x = 50 - 15 = 35.
            labelPoints.add(new PointF(labelSpacing * i + labelSpacing / 2 - textWidth / 2, viewHeight / 2 + textHeight / 2));
        }


    }

    Rect textBounds = new Rect();

    private String[] buildTimeLabels(long startTime, long endTime) {
        timeLabels = new String[6];
        final Calendar calendar = Calendar.getInstance();
        // Each label marks the end of one sixth of the span, so the last label is the end time:
        // 10:00 to 14:00 gives 10:40, 11:20, 12:00, 12:40, 13:20 and 14:00.
        float duration = (float) (endTime - startTime) / 6f;//取六个时间间隔
        for (int i = 0; i < 6; i++) {
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.MILLISECOND, (int) (duration * (i + 1)));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Minutes under 10 get a leading zero, as in 9:05; hours are not padded.
            if (minute < 10) {
                timeLabels[i] = String.format(Locale.getDefault(), "%d:0%d", hour, minute);
            } else {
                timeLabels[i] = String.format(Locale.getDefault(), "%d:%d", hour, minute);
            }
        }
        // The labels reach callers through the timeLabels field; callers ignore this return value.
        return new String[0];
    }

    public void setOnStatusChangeListener(OnStatusChangeListener statusListener) {
        this.statusListener = statusListener;
    }


    private void startPlayAnimation() {
        // Cancelling first stops any seek pass still running before the loop restarts from 0.
        if (!hasLayout || paused) return;
        cancelAnimations();
        playAnimator.start();
    }

    private void cancelAnimations() {
        if (playAnimator != null) playAnimator.cancel();
        if (seekAnimator != null) seekAnimator.cancel();
    }

    private void startSeekAnimation() {
        if (!hasLayout || paused) return;
        cancelAnimations();
        // Continues from the current position to the end, then hands over to the looping play
        // animator.
        seekAnimator = ObjectAnimator.ofInt(this, "progress", currentProgress, this.getMax());

        // Duration shrinks with the distance left so the speed matches the play loop: at progress
        // 25 of 100 it runs 6000 * 0.75 = 4500 ms.
        long dur = (long) (duration * (1 - currentProgress / (float) this.getMax()));
        seekAnimator.setDuration(dur);
        seekAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also reached when the animator is cancelled; the paused check in
                // startPlayAnimation keeps a pause from restarting playback.
                startPlayAnimation();
            }
        });
        seekAnimator.start();
    }

    public void setRadarData(List<SFCRadarResp.RealEntity> radarData) {
        // Null or empty lists are ignored and leave the bar in its current state.
        if (radarData != null && radarData.size() > 0) {
            this.radarData = radarData;
            computeLabelPositions();
            // READY leads straight to PLAY, so supplying data starts playback.
            setStatus(STATUS.READY);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setStatus(STATUS status) {
        switch (status) {
            case INIT:
                handleInit();
                break;
            case READY:
                handleReady();
                break;
            case PLAY:
                handlePlay();
                break;
            case PAUSE:
                handlePause();
                break;

            case RESUME_FROM_SEEK:
                handleResumeFromSeek();
                break;
        }
    }

    private void handleResumeFromSeek() {
        if (statusListener != null) {
            statusListener.onPlay();
        }
        // paused must be cleared before starting, because the start methods return early while it
        // is set.
        paused = false;
        startSeekAnimation();
    }

    private void handlePause() {
        if (statusListener != null) {
            statusListener.onPause();
        }
        paused = true;
        // paused is set before cancelling so the seek animator's end callback does not restart
        // playback.
        cancelAnimations();
    }

    private void handlePlay() {
        if (statusListener != null) {
            statusListener.onPlay();
        }
        paused = false;
        startPlayAnimation();
        // Hides the loading band from the first play onward.
        showLoading = false;
    }

    private void handleInit() {
        setEnabled(false);
    }

    private void handleReady() {
        if (statusListener != null) {
            statusListener.onReady();
        }
        hasLayout = true;
        paused = false;
        setEnabled(true);
        invalidate();
        // PLAY follows at once, so the listener gets onReady and then onPlay.
        setStatus(STATUS.PLAY);
    }

    /**
     * onPlay fires for both PLAY and RESUME_FROM_SEEK, onPause for PAUSE, onReady for READY.
     */
    public interface OnStatusChangeListener {
        void onReady();

        void onPlay();

        void onPause();
    }


    public void setLoadingProgress(float progress) {
        // Clamped to 0..1; the band's left edge moves right, so 0.25 on a 600 px view covers x 150
        // to 600. onSizeChanged resets the band to the full width.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        loadingRect.set(viewWidth * progress, 1, viewWidth, viewHeight);
        invalidate();
    }
}
