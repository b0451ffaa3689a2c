/*
 * Shows a horizontal Gallery whose items fade, turn about the Y axis and shrink the farther their
 * centers lie from the control's center. Each child is an item wrapper made by CoverFlowAdapter.
 * getChildStaticTransformation casts to that wrapper, computes a signed offset ratio clamped to
 * -1..1, and turns the ratio into alpha, a camera rotation and a scale in the child's
 * Transformation. Settings come from constructor defaults, then XML attributes, then setters. A
 * flag can turn off scrolling and flinging.
 */
package com.dradenix.fancycoverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.dradenix.widget.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * Implementation of the {@link android.widget.Gallery} that displays views in a cover flow fashion. The gallery item in
 * the middle is bigger than the other ones. It is possible to change the size of the items on the left and right side
 * by overriding {@link android.widget.Gallery}'s method getChildStaticTransformation and apply some {@link android.graphics.Matrix}
 * transformations.
 *
 */
public class FancyCoverFlow extends Gallery {

    /**
     * One Camera serves every child, so each rotation is wrapped in save and restore to keep one
     * child's angle out of the next.
     */
    private Camera camera;

    private int maxRotation;
    private float scaleDownGravity;
    private float unselectedAlpha;
    private float unselectedSaturation;
    private float unselectedScale;

    /**
     * This is the offset in pixels at which the effect reaches full strength. Integer.MAX_VALUE
     * means the offset is derived from the control and child widths.
     */
    private int actionDistance;


    private AtomicBoolean canScroll = new AtomicBoolean(true);

    /**
     * This constructor reads no attributes, so actionDistance and unselectedScale keep Java's zero
     * default. With actionDistance 0, every off-center child takes the signum branch and gets the
     * full effect.
     */
    public FancyCoverFlow(final Context context) {
        super(context);

        unselectedAlpha = 0.5f;
        maxRotation = 75;
        scaleDownGravity = 0.5f;

        init();
    }

    public FancyCoverFlow(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        unselectedAlpha = 0.5f;
        maxRotation = 75;
        scaleDownGravity = 0.5f;

        // readAttributes runs last, so its values and its own defaults (0.3 alpha, 45 degrees,
        // gravity 1.0) replace the values set just above.
        init();
        readAttributes(attrs);
    }

    public FancyCoverFlow(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        unselectedAlpha = 0.5f;
        maxRotation = 75;
        scaleDownGravity = 0.5f;

        init();
        readAttributes(attrs);
    }

    private void init() {
        camera = new Camera();
        setSpacing(0);
    }

    private void readAttributes(final AttributeSet attrs) {
        final TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);

        try {
            // 设值
            actionDistance = arr.getInteger(R.styleable.FancyCoverFlow_actionDistance, Integer.MAX_VALUE);
            scaleDownGravity = arr.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, 1.0f);
            maxRotation = arr.getInteger(R.styleable.FancyCoverFlow_maxRotation, 45);
            unselectedAlpha = arr.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, 0.3f);
            unselectedSaturation = arr.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, 0.0f);
            unselectedScale = arr.getFloat(R.styleable.FancyCoverFlow_unselectedScale, 0.75f);
        } finally {
            arr.recycle();
        }
    }

    /**
     * 设置新的adapter
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public int getMaxRotation() {
        return maxRotation;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public float getUnselectedAlpha() {
        return unselectedAlpha;
    }

    public float getUnselectedScale() {
        return unselectedScale;
    }

    /**
     * 未选中的View的缩放比例，参数为0.0 -- 1.0
     **/
    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public float getScaleDownGravity() {
        return scaleDownGravity;
    }

    /**
     * 缩放中心在子View高度上的位置比例
     **/
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public int getActionDistance() {
        return actionDistance;
    }

    /**
     * 子View开始渐变的距离，为Integer.MAX_VALUE时按控件与子View宽度自动计算
     **/
    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /**
     * The value is also kept locally, because getChildStaticTransformation reads this field rather
     * than Gallery's.
     */
    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public float getUnselectedSaturation() {
        return unselectedSaturation;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    @Override
    protected boolean getChildStaticTransformation(final View child, final Transformation t) {

        // The cast requires every child to be a FancyCoverFlowItemWrapper, as
        // CoverFlowAdapter.getView produces; any other adapter's views make it throw
        // ClassCastException.
        final FancyCoverFlowItemWrapper item = (FancyCoverFlowItemWrapper) child;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            item.invalidate();
        }

        // 获取parent中心点位置
        final int coverFlowWidth = getWidth();
        final int coverFlowCenter = coverFlowWidth / 2;

        // 获取子View 宽/高 中点位置
        final int childWidth = item.getWidth();
        final int childHeight = item.getHeight();
        final int childCenter = item.getLeft() + childWidth / 2;

        // 计算变形 的百分比 若child在左侧 则为负数 反之为正数
        final float rotationPercent;

        int startOffset = actionDistance;
        if (startOffset == Integer.MAX_VALUE) {
            // Example: a 1000 px control and a 200 px child give a startOffset of 600, so a child
            // whose center is 600 px or more off center gets the full effect.
            startOffset = (int) ((coverFlowWidth + childWidth) / 2f);
        }

        // With startOffset 600 and childCenter 800, the ratio is (800 - 500) / 600 = 0.5, and a
        // child at 200 gives -0.5. A zero startOffset falls back to the sign, giving -1, 0 or 1.
        rotationPercent = startOffset == 0 ? Math.signum((float) (childCenter - coverFlowCenter))
                : (1 / (float) startOffset) * (childCenter - coverFlowCenter);
        final float clampedPercent = Math.min(1.0f, Math.max(-1.0f, rotationPercent));

        // Clearing removes alpha and matrix values from an earlier use of t, and TYPE_BOTH makes
        // both of them apply.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        // Alpha
        if (unselectedAlpha != 1) {
            // Alpha falls linearly from 1 at the center to unselectedAlpha at the clamp; with 0.3
            // and a ratio of 0.5 it is 0.65.
            final float alpha = (unselectedAlpha - 1) * Math.abs(clampedPercent) + 1;
            t.setAlpha(alpha);
        }

        final Matrix imageMatrix = t.getMatrix();

        // Rotation
        if (maxRotation != 0) {
            // Children on the right, with a positive ratio, turn by a negative angle. With
            // maxRotation 45 and a ratio of 0.5, the angle is -22.5, truncated to -22.
            final int rotationAngle = (int) (-(clampedPercent) * maxRotation);
            camera.save();
            camera.rotateY(rotationAngle);
            camera.getMatrix(imageMatrix);
            camera.restore();
        }

        // Scale
        if (unselectedScale != 1) {
            // With unselectedScale 0.75 and a ratio of 0.5, the factor is 0.875. The translations
            // wrap the whole matrix, so both the scale and the camera rotation pivot on the point
            // at half the width and at scaleDownGravity of the height.
            final float scaleAmount = (unselectedScale - 1) * Math.abs(clampedPercent) + 1;
            final float centerY = childHeight * scaleDownGravity;
            final float centerX = childWidth / 2f;
            imageMatrix.preTranslate(-centerX, -centerY);
            imageMatrix.postScale(scaleAmount, scaleAmount);
            imageMatrix.postTranslate(centerX, centerY);
        }

        // Returning true tells the ViewGroup to apply t when it draws this child.
        return true;

    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll.set(canScroll);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // When scrolling is disabled, returning true reports the gesture as handled and skips
        // Gallery's movement; onFling below does the same.
        if (canScroll.get()) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (canScroll.get()) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(final Context c, final AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(final int w, final int h) {
            super(w, h);
        }
    }

}
