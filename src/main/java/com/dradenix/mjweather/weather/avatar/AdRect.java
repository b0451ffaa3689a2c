package com.dradenix.mjweather.weather.avatar;

/**
 * An integer rectangle of the avatar's layers (content, ad click area, ad image), with the layer order
 * of an ad image in up.
 */
public class AdRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    /** The order of the layer this rectangle belongs to. */
    public int up;

    public AdRect() {
    }

    public AdRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public void set(AdRect src) {
        left = src.left;
        top = src.top;
        right = src.right;
        bottom = src.bottom;
    }

    public void offset(int dx, int dy) {
        left += dx;
        top += dy;
        right += dx;
        bottom += dy;
    }

    public boolean contains(int x, int y) {
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    /** Scales every side, rounding inwards so the result stays inside the scaled rectangle. */
    public void scaleRoundIn(float scale) {
        if (scale != 1.0f) {
            left = (int) Math.ceil(left * scale);
            top = (int) Math.ceil(top * scale);
            right = (int) Math.floor(right * scale);
            bottom = (int) Math.floor(bottom * scale);
        }
    }
}
