/*
 * Paints the drawable itself and never calls super.onDraw, so the view's scale type is ignored.
 * Each draw turns the drawable into a bitmap and wraps it in a clamped BitmapShader, whose matrix
 * scales the bitmap to cover the view and centres it. It then paints a circle on the shorter side
 * or a rounded rectangle over the whole view.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.dradenix.mjweather.R;

/**
 * Shows its image cropped to a circle (type circle, the default) or to a rectangle with rounded
 * corners of borderRadius (type round, default 10dp), scaled to fill like centerCrop.
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type;
    private int borderRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth(), h = getHeight();
        // Skips drawing with no drawable or before layout gives a size; this also keeps toBitmap
        // from asking for a zero-sized bitmap.
        if (drawable == null || w == 0 || h == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, w, h);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger ratio makes the bitmap cover both sides. For example, a 200x100 bitmap in a
        // 100x100 view gives max(0.5, 1) = 1, so it stays 200 wide.
        float scale = Math.max(w * 1f / bitmap.getWidth(), h * 1f / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap. In that example it shifts by (100 - 200) / 2 = -50, cropping
        // 50px from each side.
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        if (type == TYPE_ROUND) {
            rect.set(0, 0, w, h);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        } else {
            // The diameter is the shorter side, so a non-square view shows a centred circle with
            // its corners left unpainted.
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable, int w, int h) {
        // A bitmap drawable is drawn from its own bitmap. Any other drawable is rendered into a
        // new ARGB_8888 bitmap on every draw.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Shapes and colours have no size of their own; they are drawn at the view's size.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        return bitmap;
    }
}
