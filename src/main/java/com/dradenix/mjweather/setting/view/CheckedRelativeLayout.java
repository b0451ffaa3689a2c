/*
 * A RelativeLayout that works as a Checkable row and paints a check-mark drawable near its right
 * edge, centred vertically. Each constructor loads the selector drawable and passes it to
 * setCheckMarkDrawable, which links the drawable to this view and records its width. setChecked
 * and toggle change the flag and call refreshDrawableState. That makes onCreateDrawableState add
 * state_checked and drawableStateChanged copy the merged state into the drawable and invalidate,
 * so dispatchDraw paints the matching image over the children. The accessibility overrides report
 * the same flag.
 */
package com.dradenix.mjweather.setting.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.dradenix.mjweather.R;

public class CheckedRelativeLayout extends RelativeLayout implements Checkable {
	private boolean checked;
	private int checkMarkResId;
	private Drawable checkMarkDrawable;
	private int checkMarkWidth;
	private boolean checkMarkChanged;
	/**
	 * Single-entry state set that is merged into the drawable state while checked, and is also
	 * used to measure the drawable in its checked look.
	 */
	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};
	
	public CheckedRelativeLayout(Context context) {
		super(context);
		Drawable checkMarkDrawable = getResources().getDrawable(R.drawable.check_item_selector);
		if (checkMarkDrawable != null) {
			setCheckMarkDrawable(checkMarkDrawable);
		}
	}

	public CheckedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Drawable checkMarkDrawable = getResources().getDrawable(R.drawable.check_item_selector);
		if (checkMarkDrawable != null) {
			setCheckMarkDrawable(checkMarkDrawable);
		}
	}

	public CheckedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable checkMarkDrawable = getResources().getDrawable(R.drawable.check_item_selector);
		if (checkMarkDrawable != null) {
			setCheckMarkDrawable(checkMarkDrawable);
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Only a real change refreshes drawable state, so repeated calls with the same value do
		// nothing.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
			
			setContentDescription(checked+"");
			setContentDescription("");
		}
	}
	
	public void setCheckMarkDrawable(int resid) {
		// Re-applying the same non-zero resource does nothing; zero always passes through and
		// clears the drawable.
		if (resid != 0 && resid == checkMarkResId) {
			return;
		}
		
		checkMarkResId = resid;
		
		Drawable d = null;
		if (checkMarkResId != 0) {
			d = getResources().getDrawable(checkMarkResId);
		}
		setCheckMarkDrawable(d);
	}
	
	public void setCheckMarkDrawable(Drawable d) 
	{
		// The old drawable is detached first so it stops calling back into this view and has no
		// pending frames.
		if (checkMarkDrawable != null) {
			checkMarkDrawable.setCallback(null);
			unscheduleDrawable(checkMarkDrawable);
		}
		// Compared by identity before the field is replaced.
		checkMarkChanged = d != this.checkMarkDrawable;
		if (d != null) {
			d.setCallback(this);
			// The drawable is measured while forced into the checked state, so the minimum height
			// and reserved width follow its checked image; it is then set back to the view's real
			// state.
			d.setVisible(getVisibility() == VISIBLE, false);
			d.setState(CHECKED_STATE_SET);
			setMinimumHeight(d.getIntrinsicHeight());
			checkMarkWidth = d.getIntrinsicWidth();
			d.setState(getDrawableState());
		} else {
			checkMarkWidth = 0;
		}
		
		checkMarkDrawable = d;
	}
	
	public Drawable getCheckMarkDrawable() 
	{
		return checkMarkDrawable;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the mark sits on top of them.
		super.dispatchDraw(canvas);
	        
		boolean drawCheckMark = checkMarkDrawable != null;
		if (drawCheckMark) {
			final int intrinsicHeight = checkMarkDrawable.getIntrinsicHeight();
			final int height = getHeight();
			// Vertical centring, e.g. height 100 and intrinsic height 40 give y = 30.
			final int y = (height - intrinsicHeight) / 2;
			
			// The right edge sits 10dp in from the width, e.g. width 720 at density 2 gives 700;
			// adding the scroll offset keeps the mark fixed while the content scrolls.
			final int right = getWidth() - Math.round(10.0f*getResources().getDisplayMetrics().density);
			checkMarkDrawable.setBounds(right - checkMarkWidth + getScrollX(), y, right + getScrollX(), y + intrinsicHeight);
			checkMarkDrawable.draw(canvas);
		}
    }
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so mergeDrawableStates has room for state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (checkMarkDrawable != null) {
			int[] myDrawableState = getDrawableState();

			checkMarkDrawable.setState(myDrawableState);
			invalidate();
		}
	}

	@TargetApi(14)
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(CheckedRelativeLayout.class.getName());
		event.setChecked(checked);
	}

	@TargetApi(14)
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(CheckedRelativeLayout.class.getName());
		// Marked checkable, with the current flag, so accessibility services announce the row as a
		// checkable item.
		info.setCheckable(true);
		info.setChecked(checked);
	}

}
