/*
 * Draws one bitmap at its offset, either as a still image or turned around a pivot. When rotating
 * is on, the angle grows by computeFrameTime() each frame and accumulates in rotation. It is never
 * reset. Because the rotation is applied after the translation, the pivot from setPivot is in
 * canvas coordinates, not bitmap coordinates.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;

public class RotateSprite extends WeatherAnimation {
    public boolean visible = false;
    public Matrix matrix;
    private float rotation;
    private boolean rotating;
    private float pivotX, pivotY;
    private float frameDelta;

    public RotateSprite(Context context, int resId, float scaleX, ActorData actor) {
        super(context, resId, scaleX, actor);
        init();
    }

    /**
     * Public, so calling it again replaces the paint and matrix; rotation keeps its value.
     */
    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        matrix = new Matrix();
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    public void setPivot(float x, float y) {
        this.pivotX = x;
        this.pivotY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        // The filter clears no flags and adds anti-aliasing and bitmap filtering. It stays on the
        // canvas after this call, so later drawing on it is smoothed too.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.isRecycled())
            return;
        if (rotating) {
            frameDelta = computeFrameTime();
            rotation += frameDelta;
            matrix.setTranslate(offsetX, offsetY);
            matrix.postRotate(rotation, pivotX, pivotY);
            canvas.drawBitmap(bitmap, matrix, paint);
        } else {
            // The still path uses no paint, so no alpha or anti-alias paint applies here.
            canvas.drawBitmap(bitmap, offsetX, offsetY, null);
        }
    }
}
