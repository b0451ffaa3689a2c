/*
 * Draws one chart marker of a chosen style centred on a point and returns its bounds. The single
 * instance from getInstance holds a reusable Path, one RectF that every call fills and returns,
 * and a white fill paint, made on first use, for ring interiors. drawDot reads the size and style
 * from a DotStyleConfig and sets rect for the round and line styles. It then calls the helper for
 * that style, which may overwrite rect with its own extent. Because rect is reused, a caller that
 * needs to keep the bounds must copy them before the next drawDot call.
 */
package com.dradenix.mjweather.weather.index.chart.code;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class DotRenderer {

    protected Paint defaultPaint = null;
    private static DotRenderer instance = null;
    private Path path = null;
    private RectF rect = new RectF();

    public static synchronized DotRenderer getInstance() {
        if (instance == null) {
            instance = new DotRenderer();
        }
        return instance;
    }

    private void resetPath() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
    }

    public Paint getDefaultPaint() {
        if (defaultPaint == null) {
            defaultPaint = new Paint();
            defaultPaint.setColor(Color.WHITE);
            defaultPaint.setStyle(Paint.Style.FILL);
            defaultPaint.setAntiAlias(true);
        }
        return defaultPaint;
    }

    public RectF drawDot(Canvas canvas, DotStyleConfig config, float x, float y, Paint paint) {
        RectF ret = null;
        float dotRadius = config.getDotSize();
        // The size is the radius. Zero or a negative size draws nothing and returns a new empty
        // RectF instead of the shared one.
        if (Float.compare(dotRadius, 0f) == 0 || Float.compare(dotRadius, 0f) == -1) {
            ret = new RectF(0, 0, 0, 0);
            return ret;
        }

        float leftPoint = x - dotRadius;
        float topPoint = y - dotRadius;
        float rightPoint = x + dotRadius;
        float bottomPoint = y + dotRadius;

        // These styles share a square bound whose side is twice the radius; for x=50, y=50 and
        // size 10 it runs from 40,40 to 60,60. drawX needs this to have run, since it draws its
        // diagonals from rect.
        if (XEnum.DotStyle.DOT == config.getDotStyle() ||
                XEnum.DotStyle.RING == config.getDotStyle() ||
                XEnum.DotStyle.RING2 == config.getDotStyle() ||
                XEnum.DotStyle.CROSS == config.getDotStyle() ||
                XEnum.DotStyle.X == config.getDotStyle()) {
            rect.left = leftPoint;
            rect.top = topPoint;
            rect.right = rightPoint;
            rect.bottom = bottomPoint;
        }

        switch (config.getDotStyle()) {
            case DOT:
                canvas.drawCircle(x, y, dotRadius, paint);
                break;
            case RING:
                drawRing(canvas, paint, dotRadius, config, x, y);
                break;
            case RING2:
                drawRing2(canvas, paint, dotRadius, config, x, y);
                break;
            case TRIANGLE:
                drawTriangle(canvas, paint, dotRadius, x, y);
                break;
            case PRISMATIC:
                drawPrism(canvas, paint, dotRadius, x, y);
                break;
            case RECT:
                drawSquare(canvas, paint, dotRadius, x, y);
                break;
            case X:
                drawX(canvas, paint);
                break;
            case CROSS:
                drawCross(canvas, paint, dotRadius, x, y);
                break;
            // Any other style draws nothing, and the returned rect keeps whatever bounds the
            // previous call left in it.
            default:
                break;
        }

        return rect;
    }


    /**
     * Hollow point
     */
    private void drawRing(Canvas canvas, Paint paint, float r, DotStyleConfig config, float x, float y) {
        // The outer circle uses the caller's paint. The inner circle uses the shared default
        // paint, recoloured with the config's inner colour; for r=10 its radius is 6.
        float mid = r * 0.6f;
        canvas.drawCircle(x, y, r, paint);
        getDefaultPaint().setColor(config.getInnerColor());
        canvas.drawCircle(x, y, mid, getDefaultPaint());
    }

    private void drawRing2(Canvas canvas, Paint paint, float r, DotStyleConfig config, float x, float y) {
        // Works like drawRing and adds a third circle at 0.3 of the radius in the core colour, so
        // r=10 gives radii 10, 6 and 3.
        float mid = r * 0.6f;
        float core = r * 0.3f;
        canvas.drawCircle(x, y, r, paint);
        getDefaultPaint().setColor(config.getInnerColor());
        canvas.drawCircle(x, y, mid, getDefaultPaint());
        getDefaultPaint().setColor(config.getCoreColor());
        canvas.drawCircle(x, y, core, getDefaultPaint());
    }


    /**
     * Triangle
     */
    private void drawTriangle(Canvas canvas, Paint paint, float r, float x, float y) {
        float addY = MathHelper.getInstance().div(r, 2.0F);
        // The apex sits one and a half radii above y, for example 15 above for r=10, while the
        // base corners sit addY below y.
        float subY = r + r / 2;
        resetPath();
        path.moveTo(x - r, y + addY);
        path.lineTo(x, y - subY);
        path.lineTo(x + r, y + addY);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();

        rect.left = x - r;
        rect.top = y - subY;
        rect.right = x + r;
        rect.bottom = y + addY;
    }

    /**
     * Diamond
     */
    private void drawPrism(Canvas canvas, Paint paint, float r, float x, float y) {
        resetPath();
        float xLeft = x - r;
        float xRight = x + r;
        // The midpoint of left and right, which equals x, so the four vertices lie above, left of,
        // below and right of the centre.
        float xMLeft = (xRight - xLeft) / 2 + xLeft;
        float yTop = y - r;
        float yBottom = y + r;

        path.moveTo(xMLeft, yTop);
        path.lineTo(xLeft, y);
        path.lineTo(xMLeft, yBottom);
        path.lineTo(xRight, y);
        path.lineTo(xMLeft, yTop);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();

        rect.left = xLeft;
        rect.top = yTop;
        rect.right = xRight;
        rect.bottom = yBottom;
    }

    /**
     * square
     */
    private void drawSquare(Canvas canvas, Paint paint, float r, float x, float y) {
        // This changes the caller's paint, which is left in fill style after the call.
        paint.setStyle(Paint.Style.FILL);
        rect.left = x - r;
        rect.top = y - r;
        rect.right = x + r;
        rect.bottom = y + r;
        canvas.drawRect(rect, paint);
    }

    /**
     * X, drawn across the current bounds
     */
    private void drawX(Canvas canvas, Paint paint) {
        canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.top, paint);
    }

    /**
     * +
     */
    private void drawCross(Canvas canvas, Paint paint, float r, float x, float y) {
        canvas.drawLine(x - r, y, x + r, y, paint);
        canvas.drawLine(x, y - r, x, y + r, paint);
    }
}
