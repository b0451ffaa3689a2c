/*
 * Image span whose bitmap sits vertically centered in its text line. getSize rewrites the line's
 * font metrics around the drawable height and returns the bounds' right edge as its width; draw
 * shifts the canvas down to the line's middle before painting.
 */
package com.garvenia.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

	public CenteredImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// Example: a 40 px image with a 20 px font height gives topPadding 20 - 5 = 15 and
			// bottomPadding 25, so the line spans ascent -25 to descent 15.
			int topPadding = drHeight / 2 - fontHeight / 4;
			int bottomPadding = drHeight / 2 + fontHeight / 4;
			fm.ascent = -bottomPadding;
			fm.top = -bottomPadding;
			fm.bottom = topPadding;
			fm.descent = topPadding;
		}

		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		// 图片在行内垂直居中
		int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
