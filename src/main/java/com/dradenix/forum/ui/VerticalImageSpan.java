/*
 * Image span that reports line metrics centred on its image and draws the image centred between
 * the line's top and bottom.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 垂直居中ImageSpan
 * 
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.bottom - pfm.top;
			int drHeight = rect.bottom - rect.top;

			// Sets ascent and descent so their midpoint sits a quarter font height above the
			// baseline and their span equals the image height: a font height of 40 and an image
			// height of 60 give ascent -40 and descent 20.
			int centerY = fontHeight / 4 + drHeight / 2;
			fm.ascent = -centerY;
			fm.top = fm.ascent;
			fm.bottom = drHeight / 2 - fontHeight / 4;
			fm.descent = fm.bottom;
		}
		// The reported width is the right edge of the drawable bounds.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {

		Drawable b = getDrawable();
		canvas.save();
		// Centres the image in the line box: top 0, bottom 80 and an image 60 high give an offset
		// of 10, and integer division drops any odd pixel.
		int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
