/*
 * A Gallery that transforms each child by how far its center is from the gallery's center. Fading,
 * a Y-axis rotation through a Camera, and shrinking all grow toward the edges. The adapter must
 * supply FancyCoverFlowItemWrapper children, since getChildStaticTransformation casts every child
 * to that type. setCanScroll gates onScroll and onFling, so gestures can be swallowed without
 * moving the gallery.
 */
package com.dradenix.appwidget.view.fancycoverflow;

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

import com.dradenix.appwidget.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class FancyCoverFlow extends Gallery
{
	private AtomicBoolean scrollEnabled = new AtomicBoolean(true);
	private Camera camera;

	/**
	 * Only the single-argument constructor keeps these initial values; the XML constructors
	 * overwrite all six tuning fields with readAttributes' defaults, such as 45 for maxRotation
	 * and 0.75 for unselectedScale.
	 */
	private int maxRotation = 75;
	private float unselectedAlpha = 0.5f;
	private float unselectedSaturation;
	private float unselectedScale;
	private float scaleDownGravity = 0.5f;
	/**
	 * Integer.MAX_VALUE means no fixed distance; the transform then derives one from the child and
	 * gallery widths.
	 */
	private int actionDistance = Integer.MAX_VALUE;

	public FancyCoverFlow(Context context)
	{
		super(context);
		init();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		readAttributes(attrs);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
		readAttributes(attrs);
	}

	private void init()
	{
		this.camera = new Camera();
		this.setSpacing(0);
	}

	private void readAttributes(AttributeSet attrs)
	{
		// The TypedArray is recycled in finally, so it is released even if reading a value throws.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
		try
		{
			actionDistance = a.getInteger(R.styleable.FancyCoverFlow_actionDistance, Integer.MAX_VALUE);
			scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, 1.0f);
			maxRotation = a.getInteger(R.styleable.FancyCoverFlow_maxRotation, 45);
			unselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, 0.3f);
			unselectedSaturation = a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, 0.0f);
			unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, 0.75f);
		}
		finally
		{
			a.recycle();
		}
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter)
	{
		super.setAdapter(adapter);
	}

	public int getMaxRotation()
	{
		return maxRotation;
	}

	public void setMaxRotation(int maxRotationAngle)
	{
		this.maxRotation = maxRotationAngle;
	}

	public float getUnselectedAlpha()
	{
		return unselectedAlpha;
	}

    public float getUnselectedScale()
    {
        return unselectedScale;
    }

    public void setUnselectedScale(float unselectedScale)
    {
        this.unselectedScale = unselectedScale;
    }

    public float getScaleDownGravity()
    {
        return scaleDownGravity;
    }

    public void setScaleDownGravity(float scale)
    {
        this.scaleDownGravity = scale;
    }

    public int getActionDistance()
    {
        return actionDistance;
    }

    public void setActionDistance(int actionDistance)
    {
        this.actionDistance = actionDistance;
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha)
    {
        // Gallery gets the value for its own unselected-item alpha, and the field keeps it for the
        // transform below.
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public float getUnselectedSaturation()
    {
        return unselectedSaturation;
    }

    public void setUnselectedSaturation(float unselectedSaturation)
    {
        this.unselectedSaturation = unselectedSaturation;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t)
    {
		final FancyCoverFlowItemWrapper coverFlowLayout =     (FancyCoverFlowItemWrapper) child;
		//Add for Android version > 4.0
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			coverFlowLayout.invalidate();

		final int coverFlowWidth = getWidth();
		final int coverFlowCenter = coverFlowWidth / 2;
		final int childWidth = coverFlowLayout.getWidth();
		final int childHeight = coverFlowLayout.getHeight();
		final int childCenter = coverFlowLayout.getLeft() + childWidth / 2;

		int rotationAngle = 0;

		// The Transformation is cleared before being filled; TYPE_BOTH makes both the alpha and
		// the matrix take effect.
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);

		// Example: a 1000 px gallery, a 400 px child and no action distance give effectiveDist =
		// (400 + 1000) / 2 = 700.
		int effectiveDist = (actionDistance == Integer.MAX_VALUE) ? (int) ((childWidth + coverFlowWidth) / 2f) : actionDistance;

		// input is the signed offset from the center in units of effectiveDist, clamped to [-1,
		// 1]; in that example, a child centered at 850 gives (850 - 500) / 700 = 0.5.
		float input = 1.0f / effectiveDist * (childCenter - coverFlowCenter);
		input = Math.min(1.0f, Math.max(-1.0f, input));

		if (unselectedAlpha != 1)
		{
			float inputAbs = Math.abs(input);

			float deltaAlpha = (unselectedAlpha - 1.0f);
			// Alpha falls linearly from 1 at the center to unselectedAlpha at |input| 1; with 0.3
			// and input 0.5 it is 0.65.
			float resultAlpha = deltaAlpha * inputAbs + 1.0f;

			t.setAlpha(resultAlpha);
		}

		Matrix imageMatrix = t.getMatrix();

		if (maxRotation != 0)
		{
			// With maxRotation 45 and input 0.5, 22.5 truncates to 22; the sign of input makes
			// covers on opposite sides turn opposite ways.
			rotationAngle = (int) (input * maxRotation);
			this.camera.save();
			this.camera.rotateY(-rotationAngle);
			// getMatrix overwrites imageMatrix with the camera's matrix; save and restore keep one
			// child's rotation from carrying into the next.
			this.camera.getMatrix(imageMatrix);
			this.camera.restore();
		}

		if (unselectedScale != 1)
		{
			float inputAbs = Math.abs(input);
			float scaleDiff = unselectedScale - 1.0f;

			// With unselectedScale 0.75 and input 0.5, factor = 0.5 * -0.25 + 1 = 0.875.
			float factor = inputAbs * scaleDiff + 1.0f;
			float cX = childWidth / 2.0f;

			// scaleDownGravity sets the vertical pivot: 0.5 scales about the middle, while 1.0
			// keeps the bottom edge fixed.
			float cY = childHeight * scaleDownGravity;

			// preTranslate acts before the camera matrix and postTranslate after it, so here both
			// rotation and scale pivot about (cX, cY); when unselectedScale is 1, the rotation
			// stays about the child's top-left corner.
			imageMatrix.preTranslate(-cX, -cY);
			imageMatrix.postScale(factor, factor);
			imageMatrix.postTranslate(cX, cY);
		}

		return true;
	}

	public void setCanScroll(boolean canScroll)
	{
		this.scrollEnabled.set(canScroll);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// While disabled, the gesture is reported as handled but the gallery does not move.
		if (this.scrollEnabled.get())
			return super.onScroll(e1, e2, distanceX, distanceY);
		else
			return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (this.scrollEnabled.get())
			return super.onFling(e1, e2, velocityX, velocityY);
		else
			return true;
	}

	/**
	 * CoverFlowAdapter gives each cover these params, and the wrapper copies them.
	 */
	public static class LayoutParams extends Gallery.LayoutParams
	{

		public LayoutParams(Context c, AttributeSet attrs)
		{
			super(c, attrs);
		}

		public LayoutParams(int w, int h)
		{
			super(w, h);
		}
	}
}
