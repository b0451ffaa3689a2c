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
    private int[] gradientColors;
    private float[] gradientPositions;

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearGradient getLinearGradient() {
        return gradient;
    }

    public void setLinearGradient(LinearGradient linearGradient) {
        this.gradient = linearGradient;
        this.gradientColors = null;
    }

    /**
     * 根据view大小来动态生成颜色渐变
     *
     * @param gradientColors 渐变颜色
     * @param positions      渐变位置
     */
    public void createGradient(int[] gradientColors, float[] positions) {
        // The gradient spans y from 0 to viewHeight. The colours are kept so that the gradient is
        // rebuilt whenever the size changes.
        this.gradientColors = gradientColors;
        this.gradientPositions = positions;
        this.gradient = new LinearGradient(0, 0, 0, viewHeight, gradientColors, positions, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is recorded on every change and the gradient is rebuilt to match it.
        viewHeight = h;
        viewWidth = w;
        if (viewHeight > 0) {
            if (gradientColors != null) {
                createGradient(gradientColors, gradientPositions);
            } else if (this.gradient == null) {
                // The default colours apply only when no gradient was set.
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
