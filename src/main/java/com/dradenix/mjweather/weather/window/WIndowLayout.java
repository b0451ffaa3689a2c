/*
 * FrameLayout whose addView(View) override only forwards to the superclass; both constructors take
 * an AttributeSet, as XML inflation supplies.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WIndowLayout extends FrameLayout {

	public WIndowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WIndowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

}
