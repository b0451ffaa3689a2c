/*
 * Adds AM/PM drawing for the widget image renderers: AmPmImageLoader's bitmap for the given time
 * is scaled into the skin's slot, and load failures are only printed.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.appwidget.skin.SkinInfo;

import java.io.IOException;

public abstract class BaseImageRenderer extends FaceDrawer {
	protected BaseImageRenderer(ImageRemoteViews imageRemoteViews) {
		super(imageRemoteViews);
	}

	@Override
	protected void drawAmPm(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture, TimeInfo timeInfo) {
		try {
			drawScaledBitmap(canvas, new AmPmImageLoader().loadBitmap(context, timeInfo), drawPicture, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
