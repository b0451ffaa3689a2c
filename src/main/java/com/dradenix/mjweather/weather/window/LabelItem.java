/*
 * Common type for big and small labels, letting a holder ask each item for its placement.
 */
package com.dradenix.mjweather.weather.window;

public interface LabelItem {
	public LabelWindow.LABEL_POSITION getPosition();
}
