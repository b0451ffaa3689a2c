/*
 * Holds one row of an avatar CSV config: source region, destination point and output file name.
 */
package com.dradenix.mjweather.weather.avatar;

import android.graphics.Point;

public class AvatarItem {
	public int index;
	public int layer = 0;

	public String fileName;
	public int width;
	public int height;

	public final Point destPoint = new Point();
	public final Point srcPoint = new Point();
}
