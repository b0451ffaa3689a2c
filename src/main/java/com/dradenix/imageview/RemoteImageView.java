/*
 * Shows an image either normally, with an optional frame drawable and rounded outline painted on
 * top, or, in circle mode, as a center-cropped circle drawn from a bitmap held in a field. In
 * circle mode the image setters store that bitmap and invalidate instead of reaching ImageView,
 * and getDrawable wraps it, so drawing, touch handling and press dimming all branch on the circle
 * flag. Layout sizes cached by the base class feed computeBounds, the outline and the touch-area
 * tests.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.dradenix.http.ugc.bean.Picture;
import com.dradenix.widget.R;

public class RemoteImageView extends AsyncImageView {
    // 缓存所有drawable 方便复用
    protected static final SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();
    private static final String TAG2 = RemoteImageView.class.getSimpleName();
    protected final int radius = 10;
    Bitmap bitmap;
    protected int frameResId = R.drawable.personal_message_frame;
    protected float textBaseline;
    protected boolean hasBorder = false;
    protected boolean circle = false;
    protected String time;
    protected String pictureId;
    protected boolean drawCorner = false;
    protected RectF cornerRect = new RectF();
    protected RectF fullRect = new RectF();
    protected float textSize;
    protected float density;
    protected Paint paint;
    protected boolean blackBackground = false;
    protected Picture pictureInfo;

    private Context context2;
    /**
     * Alpha used for the circle bitmap; press feedback sets it to 100 and back to 255.
     */
    private int circleAlpha = 255;
    protected Path clipPath = new Path();
    protected boolean touchClickable = true;

    public RemoteImageView(Context context) {
        super(context);
        context2 = context;
        init();
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context2 = context;
        init();
    }

    public void setIsNeedBlackBkg(boolean b) {
        blackBackground = b;
    }

    public boolean getIsNeedBlackBkg() {
        return blackBackground;
    }

    public void setBorder(boolean has) {
        this.hasBorder = has;
    }

    public void setCircle(boolean isCircle) {
        this.circle = isCircle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPictureID() {
        return pictureId;
    }

    public void setPictureID(String id) {
        this.pictureId = id;
    }

    public void setBkgFrameResID(int bkgID) {
        this.frameResId = bkgID;

        // Loads the drawable only on first use of this id; later calls with the same id reuse the
        // shared instance.
        if (drawableCache.get(frameResId) == null) {
            drawableCache.put(frameResId, context2.getResources().getDrawable(frameResId));
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {


        // Circle mode keeps the bitmap for drawCircle, including a null one, which getCircleBitmap
        // later replaces with the default face; ImageView itself never receives it.
        if (circle) {
            bitmap = bm;
            invalidate();
        } else {
            if (getIsNeedBlackBkg()) {
                this.setBackgroundColor(Color.BLACK);
            }

            // Null or recycled bitmaps are ignored, leaving the previous image shown.
            if (bm != null && !bm.isRecycled()) {
                super.setImageBitmap(bm);
            }
        }
    }

    @Override
    protected void computeBounds() {
        float bottomPadding = 2.5f * density;
        float textLeftPadding = 10 * density;
        float corRectToptPadding = 5 * density;
        // Example with density 2 and a 200 px high view: textSize 22, paddings 5 and 10, so the
        // strip spans y 163 to 200 and textBaseline is 180.
        cornerRect = (new RectF(0, lastHeight - textSize - bottomPadding - corRectToptPadding, lastWidth, lastHeight));
        textBaseline = (lastHeight - textLeftPadding);
        fullRect = (new RectF(0, 0, lastWidth, lastHeight));

    }

    /**
     * 初始化背景和画笔
     */
    protected void init() {
        density = getContext().getResources().getDisplayMetrics().density;
        textSize = 11 * density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);

        // Relies on context2 already being set, which is why both constructors assign it before
        // calling init.
        if (drawableCache.get(frameResId) == null) {
            drawableCache.put(frameResId, context2.getResources().getDrawable(frameResId));
        }
    }

    @Override
    public Drawable getDrawable() {
        if (circle) {
            // Builds a new wrapper around the stored bitmap on every call, so setting the returned
            // drawable's alpha does not affect drawing; press feedback uses circleAlpha instead.
            return new BitmapDrawable(bitmap);
        } else {
            return super.getDrawable();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        if (circle) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof TransitionDrawable) {
                // Takes the bitmap from the end layer of a transition; that layer is cast directly
                // to BitmapDrawable, and any other drawable type leaves the stored bitmap
                // unchanged.
                Drawable endDrawable = ((TransitionDrawable) drawable).getDrawable(1);
                bitmap = ((BitmapDrawable) endDrawable).getBitmap();
            }

            invalidate();
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (circle) {
                drawCircle(canvas);
            } else {
                super.onDraw(canvas);
                if (hasBorder) {
                    drawFrame(canvas);
                }

                if (drawCorner) {
                    drawCornerBackground(canvas);
                }
            }
        } catch (Exception e) {
            // drawing errors are ignored
        }

    }

    private void drawCircle(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        // The oval is painted with the paint's default opaque black before alpha is set, so
        // pressing fades only the bitmap drawn over it.
        canvas.drawOval(rect, paint);
        paint.setAlpha(circleAlpha);

        // Re-crops the stored bitmap on every draw and keeps the result, so after the first draw
        // the field holds the square crop.
        bitmap = getCircleBitmap();

        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    public Bitmap getCircleBitmap() {
        if (bitmap == null) {
            // With no bitmap the default face is decoded and returned uncropped, and it also
            // becomes the stored bitmap.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sns_face_default);
            return bitmap;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int roundPx;
            float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
            // Portrait or square images keep the top square, e.g. 100x300 gives source
            // 0,0,100,100; landscape images keep the centered square, e.g. 200x100 gives clip 50,
            // source 50,0,150,100 and a 100x100 output with corner radius 50.
            if (width <= height) {
                roundPx = width / 2;
                top = 0;
                bottom = width;
                left = 0;
                right = width;
                height = width;
                dst_left = 0;
                dst_top = 0;
                dst_right = width;
                dst_bottom = width;
            } else {
                roundPx = height / 2;
                float clip = (width - height) / 2;
                left = clip;
                right = width - clip;
                top = 0;
                bottom = height;
                width = height;
                dst_left = 0;
                dst_top = 0;
                dst_right = height;
                dst_bottom = height;
            }
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Paint paint = new Paint();
            Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
            Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
            RectF rectF = new RectF(dst);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // Clears to transparent, then paints an opaque rounded square whose radius is half its
            // side, i.e. a filled circle; SRC_IN then keeps bitmap pixels only where that circle
            // is.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, dst, paint);
            return output;
        }
    }

    private void drawCornerBackground(Canvas c) {
        int r = Math.round(3 * density);
        float[] rect = new float[8];
        rect[0] = rect[1] = r;
        rect[2] = rect[3] = r;
        rect[4] = rect[5] = r;
        rect[6] = rect[7] = r;
        float[] inRect = new float[8];
        inRect[0] = inRect[1] = r;
        inRect[2] = inRect[3] = r;
        inRect[4] = inRect[5] = r;
        inRect[6] = inRect[7] = r;
        // Outer and inner radii are r and the inner rectangle is inset by r on each side, so this
        // draws a rounded ring r pixels thick around the cached bounds, e.g. 6 px at density 2, in
        // a fixed color.
        RoundRectShape rr = new RoundRectShape(rect, new RectF(r, r, r, r), inRect);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.setBounds(0, 0, lastWidth, lastHeight);
        drawable.getPaint().setColor(0xffd8dce4);
        drawable.draw(c);
    }

    private void drawFrame(Canvas c) {
        Drawable d = drawableCache.get(frameResId);

        if (d != null) {
            // The shared drawable's bounds are reset on every draw because other views using the
            // same resource id set their own sizes.
            d.setBounds(0, 0, getWidth(), getHeight());
            d.draw(c);
        }
    }

    public void setPictureInfo(Picture pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    public Picture getPictureInfo() {
        return pictureInfo;
    }

    public void setNeedDrawCorner(boolean should) {
        drawCorner = should;
    }

    public boolean isTouchClickable() {
        return touchClickable;
    }

    public void setIsTouchClickable(boolean touchClickable) {
        this.touchClickable = touchClickable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside the bottom-right corner area a press dims the image to alpha 100 and release or
        // cancel restores 255; inside that area only restoring happens, so touches there give no
        // dim feedback.
        if (!isInCornerArea(event) && isClickable() && (getDrawable() != null) && isTouchClickable()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setPressAlpha(255);
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setPressAlpha(100);
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressAlpha(255);
            }
        } else if (isClickable() && (getDrawable() != null) && isTouchClickable()) {
            if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
                setPressAlpha(255);
            }
        }

        // Moving the pointer beyond the cached bounds restores full alpha even while the press is
        // still held.
        if (isOutside(event)) {
            if (getDrawable() != null) {
                setPressAlpha(255);
            }
        }
        return super.onTouchEvent(event);
    }

    private void setPressAlpha(int alpha) {
        if (circle) {
            circleAlpha = alpha;
            invalidate();
        } else {
            getDrawable().setAlpha(alpha);
        }
    }

    private boolean isOutside(MotionEvent event) {
        // Uses the sizes cached at layout, so before the first layout every point with positive
        // coordinates counts as outside.
        if (event.getX() < 0 || event.getY() < 0 || event.getX() > lastWidth || event.getY() > lastHeight) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isInCornerArea(MotionEvent event) {
        // The corner area is a square of 60 dp at the bottom right of the cached size, e.g. 120 px
        // at density 2.
        if (event.getX() > lastWidth - 60 * density && event.getY() > lastHeight - 60 * density) {
            return true;
        } else {
            return false;
        }
    }

}
