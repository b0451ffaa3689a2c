/*
 * Draws a progress ring in onDraw from fields that the constructor reads from XML attributes and
 * that the setters change. Each setter stores its value and calls invalidate, which this class
 * overrides to rebuild every Paint from the fields before the redraw. The finished arc sweeps
 * progress/max of 360 degrees from startingDegree, and the unfinished arc covers the rest. When
 * unconstrained, onMeasure falls back to 100dp per side and derives the bottom text's offset from
 * the measured height.
 */
package com.dradenix.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.widget.R;

/**
 * Donut progress: a ring whose finished arc covers progress/max of the circle from the starting
 * degree, the rest in the unfinished colour, with a centre text (the set text, or prefix +
 * progress + suffix) and an optional text below it.
 */
public class DonutProgress extends View {
    private Paint finishedPaint;
    private Paint unfinishedPaint;
    private Paint innerCirclePaint;
    protected Paint textPaint;
    protected Paint innerBottomTextPaint;

    /**
     * Both rects are reset on every draw rather than allocated in onDraw.
     */
    private final RectF finishedOuterRect = new RectF();
    private final RectF unfinishedOuterRect = new RectF();

    private float textSize;
    private int textColor;
    private int innerBottomTextColor;
    private int progress = 0;
    private int max;
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private int startingDegree;
    private float finishedStrokeWidth;
    private float unfinishedStrokeWidth;
    private int innerBackgroundColor;
    private String prefixText = "";
    private String suffixText = "%";
    private String text = null;
    private float innerBottomTextSize;
    private String innerBottomText;
    private float innerBottomTextHeight;

    private final int minSize;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // 100dp in pixels, e.g. 200 px at density 2.0, used by measure when the size is not exact.
        minSize = (int) (100 * density);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DonutProgress, defStyleAttr, 0);
        finishedStrokeColor = a.getColor(R.styleable.DonutProgress_donut_finished_color, Color.rgb(66, 145, 241));
        unfinishedStrokeColor = a.getColor(R.styleable.DonutProgress_donut_unfinished_color, Color.rgb(204, 204, 204));
        textColor = a.getColor(R.styleable.DonutProgress_donut_text_color, Color.rgb(66, 145, 241));
        // Default text sizes use scaledDensity, so 18sp follows the user's font scale.
        textSize = a.getDimension(R.styleable.DonutProgress_donut_text_size, 18 * scaledDensity);
        // Order matters: setProgress takes the remainder by max, so max must be set first. setMax
        // ignores a donut_max of 0 or below, which leaves max at 0.
        setMax(a.getInt(R.styleable.DonutProgress_donut_max, 100));
        setProgress(a.getInt(R.styleable.DonutProgress_donut_progress, 0));
        finishedStrokeWidth = a.getDimension(R.styleable.DonutProgress_donut_finished_stroke_width, 10 * density);
        unfinishedStrokeWidth = a.getDimension(R.styleable.DonutProgress_donut_unfinished_stroke_width, 10 * density);
        // A missing attribute keeps the "" prefix and "%" suffix defaults.
        if (a.getString(R.styleable.DonutProgress_donut_prefix_text) != null) {
            prefixText = a.getString(R.styleable.DonutProgress_donut_prefix_text);
        }
        if (a.getString(R.styleable.DonutProgress_donut_suffix_text) != null) {
            suffixText = a.getString(R.styleable.DonutProgress_donut_suffix_text);
        }
        // null unless the attribute is set; onDraw then shows prefix + progress + suffix.
        text = a.getString(R.styleable.DonutProgress_donut_text);
        innerBackgroundColor = a.getColor(R.styleable.DonutProgress_donut_background_color, Color.TRANSPARENT);
        innerBottomTextSize = a.getDimension(R.styleable.DonutProgress_donut_inner_bottom_text_size, 18 * scaledDensity);
        innerBottomTextColor = a.getColor(R.styleable.DonutProgress_donut_inner_bottom_text_color, Color.rgb(66, 145, 241));
        innerBottomText = a.getString(R.styleable.DonutProgress_donut_inner_bottom_text);
        startingDegree = a.getInt(R.styleable.DonutProgress_donut_circle_starting_degree, 0);
        a.recycle();

        // The setMax and setProgress calls above already ran invalidate, whose initPainters saw
        // fields not yet read. This final call builds the paints from the full attribute set.
        initPainters();
    }

    protected void initPainters() {
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        innerBottomTextPaint = new TextPaint();
        innerBottomTextPaint.setColor(innerBottomTextColor);
        innerBottomTextPaint.setTextSize(innerBottomTextSize);
        innerBottomTextPaint.setAntiAlias(true);

        finishedPaint = new Paint();
        finishedPaint.setColor(finishedStrokeColor);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setAntiAlias(true);
        finishedPaint.setStrokeWidth(finishedStrokeWidth);

        unfinishedPaint = new Paint();
        unfinishedPaint.setColor(unfinishedStrokeColor);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setAntiAlias(true);
        unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);

        innerCirclePaint = new Paint();
        innerCirclePaint.setColor(innerBackgroundColor);
        innerCirclePaint.setAntiAlias(true);
    }

    @Override
    public void invalidate() {
        // paints are rebuilt so that colour changes from the setters show on the next draw
        initPainters();
        super.invalidate();
    }

    private float getProgressAngle() {
        // The float cast avoids integer division, e.g. 25 of 100 gives 90 degrees rather than 0.
        return progress / (float) max * 360f;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A progress above max wraps around: it becomes progress % max.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress > max) {
            // Only values above max wrap: with max 100, 150 becomes 50 and 100 stays a full
            // circle. Negative values are not changed.
            this.progress %= max;
        }
        invalidate();
    }

    /**
     * Only a max above 0 is taken.
     */
    public void setMax(int max) {
        // A max of 0 or below is dropped without a redraw.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    /**
     * Replaces the prefix + progress + suffix text; null brings it back.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setStartingDegree(int startingDegree) {
        this.startingDegree = startingDegree;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
        // Integer arithmetic: a height of 200 gives 200-150=50, and a height of 201 gives
        // 201-150=51.
        innerBottomTextHeight = getMeasuredHeight() - (getMeasuredHeight() * 3) / 4;
    }

    private int measure(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        // AT_MOST takes the smaller of 100dp and the limit, and UNSPECIFIED always takes 100dp.
        return mode == MeasureSpec.AT_MOST ? Math.min(minSize, size) : minSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both rects are inset on every side by the wider stroke width and so are identical.
        float delta = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        finishedOuterRect.set(delta, delta, getWidth() - delta, getHeight() - delta);
        unfinishedOuterRect.set(delta, delta, getWidth() - delta, getHeight() - delta);

        // Uses the width only, not the height. Example: width 200 with strokes of 10 and 10 gives
        // 95; strokes of 10 and 4 give (200-4+6)/2=101.
        float innerCircleRadius = (getWidth() - Math.min(finishedStrokeWidth, unfinishedStrokeWidth)
                + Math.abs(finishedStrokeWidth - unfinishedStrokeWidth)) / 2f;
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, innerCircleRadius, innerCirclePaint);
        // Angles follow Canvas, clockwise from 3 o'clock. With start -90 and 25%, the finished arc
        // runs -90..0 and the unfinished arc starts at 0 for 270 degrees.
        canvas.drawArc(finishedOuterRect, startingDegree, getProgressAngle(), false, finishedPaint);
        canvas.drawArc(unfinishedOuterRect, startingDegree + getProgressAngle(), 360 - getProgressAngle(), false, unfinishedPaint);

        String centerText = this.text != null ? this.text : prefixText + progress + suffixText;
        if (!TextUtils.isEmpty(centerText)) {
            // ascent is negative, so subtracting half of (descent+ascent) from the centre moves
            // the baseline down to centre the glyphs vertically.
            float textHeight = textPaint.descent() + textPaint.ascent();
            canvas.drawText(centerText, (getWidth() - textPaint.measureText(centerText)) / 2.0f, (getHeight() - textHeight) / 2.0f, textPaint);
        }
        if (!TextUtils.isEmpty(innerBottomText)) {
            // The baseline sits innerBottomTextHeight above the bottom, shifted by half of the
            // centre text paint's metrics, not the bottom paint's.
            float bottomTextBaseline = getHeight() - innerBottomTextHeight - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(innerBottomText, (getWidth() - innerBottomTextPaint.measureText(innerBottomText)) / 2.0f, bottomTextBaseline, innerBottomTextPaint);
        }
    }
}
