package com.dradenix.mjweather.weather.index.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills its bounds with a vertical gradient that runs from top to bottom.
 */
public class LinearGradientView extends View {
    private LinearGradient gradient;//渐变色
    private int viewWidth = 0;
    private int viewHeight = 0;
    private Paint paint = new Paint();

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearGradient getLinearGradient() {
        return gradient;
    }

    public void setLinearGradient(LinearGradient linearGradient) {
        this.gradient = linearGradient;
    }

    /**
     * 根据view大小来动态生成颜色渐变
     *
     * @param gradientColors 渐变颜色
     * @param positions      渐变位置
     */
    public void createGradient(int[] gradientColors, float[] positions) {
        // The gradient spans y from 0 to viewHeight. Called before the first layout, viewHeight is
        // 0 and the gradient has zero length.
        this.gradient = new LinearGradient(0, 0, 0, viewHeight, gradientColors, positions, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero size is recorded. Later size changes keep the old size and the
        // old gradient.
        if (viewHeight == 0) {
            viewHeight = getMeasuredHeight();
            viewWidth = getMeasuredWidth();
            // The default colours apply only when no gradient was set before layout.
            if (viewHeight > 0 && this.gradient == null) {
                createGradient(new int[]{0xFF57BBFE, 0xFF1198ED, 0xFF008EED, 0xFF008EED}, new float[]{0f, 0.6f, 0.9f,
                        1f});
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.gradient != null) {
            paint.setShader(gradient);
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        }
    }
}
