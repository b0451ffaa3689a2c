/*
 * A BigWindow that adds no behaviour and starts with no info; all display logic is inherited.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.view.ViewGroup;

public class SimpleBigWindow extends BigWindow {

	public SimpleBigWindow(Context context, ViewGroup parent) {
		super(context, parent);
	}
}
