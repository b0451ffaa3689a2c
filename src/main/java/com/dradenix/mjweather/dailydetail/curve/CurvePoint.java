/*
 * Holds one point of a curve: its drawer type, an integer value and a position index, which the
 * only constructor always sets.
 */
package com.dradenix.mjweather.dailydetail.curve;

import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;

public class CurvePoint {

	public CurveDrawer.TYPE type;

	public int value;

	public int index = -1;

	public CurvePoint(CurveDrawer.TYPE type, int value, int index) {
		super();
		this.type = type;
		this.value = value;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
