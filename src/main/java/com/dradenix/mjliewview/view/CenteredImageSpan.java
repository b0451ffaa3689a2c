/*
 * An ImageSpan that reserves line height from its drawable and then draws the drawable vertically
 * centred in the line. getSize runs at layout time and gives the span width and line metrics; draw
 * later receives the line's final top and bottom.
 */
package com.dradenix.mjliewview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(final Context context, final Bitmap b) {
        super(context, b);
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Line metrics sized to the drawable, shifted up by a quarter of the font height
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.top = -(drHeight / 2 + fontHeight / 4);
            fm.descent = drHeight / 2 - fontHeight / 4;
            fm.bottom = drHeight / 2 - fontHeight / 4;
        }

        // The advance equals the drawable's right bound, which is its width only when the bounds
        // start at x = 0.
        return rect.right;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        Drawable b = getDrawable();
        // save and restore keep the translation from reaching text drawn after this span.
        canvas.save();

        // Centre in the line: top 0, bottom 60 and drawable bottom 40 give (60 - 0 - 40) / 2 + 0 =
        // 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
