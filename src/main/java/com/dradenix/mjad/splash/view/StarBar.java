/*
 * Draws a row of rating stars from styled attributes: empty star outlines first, then a filled
 * star bitmap painted over them up to the current mark, including a partial last star. The fill
 * drawable is turned into a starSize square bitmap and used as the paint's shader. The view is
 * sized to fit the star row exactly.
 */
package com.dradenix.mjad.splash.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjad.R;

public class StarBar extends View {

    private Paint paint;
    private Bitmap starFillBitmap;
    private Drawable starEmptyDrawable;

    private int starDistance = 0;//星星间的距离
    private int starSize;//星星大小
    private int starCount = 5;//星星数
    private float starMark = 0;//当前评分
    private boolean integerMark = false;//是否只能为整数


    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    /**
     * 设置当前评分
     */
    public void setStarMark(float mark) {
        // Integer mode rounds up, so 3.2 becomes 4. Otherwise the mark keeps one decimal, so 3.46
        // becomes round(34.6) / 10 = 3.5.
        if (integerMark) {
            this.starMark = (int) Math.ceil(mark);
        } else {
            this.starMark = Math.round(mark * 10) * 1f / 10;
        }

        invalidate();
    }

    
    public float getStarMark() {
        return starMark;
    }
    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 获取style属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setClickable(true);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        // starSize has to be read before createFillBitmap runs, because the fill bitmap is created
        // at that size.
        starDistance = (int) mTypedArray.getDimension(R.styleable.RatingBar_starDistance, 0);
        starSize = (int) mTypedArray.getDimension(R.styleable.RatingBar_starSize, 20);
        starCount = mTypedArray.getInteger(R.styleable.RatingBar_starCount, 5);
        starEmptyDrawable = mTypedArray.getDrawable(R.styleable.RatingBar_starEmpty);
        starFillBitmap = createFillBitmap(mTypedArray.getDrawable(R.styleable.RatingBar_starFill));
        mTypedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        if (starFillBitmap != null) {
            // A CLAMP shader with a bitmap of one star means a starSize square drawn at the origin
            // shows exactly one filled star. Translating the canvas also moves the shader, so each
            // later square shows a whole star.
            paint.setShader(new BitmapShader(starFillBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }


    /**
     * 自定义大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is the sum of all stars plus the gaps between them. For size 20,
        // count 5 and distance 4: 20*5 + 4*4 = 116. Both specs from the parent are overridden.
        setMeasuredDimension(starSize * starCount + starDistance * (starCount - 1), starSize);
    }

    /**
     * 画星星
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless both the empty drawable and the fill bitmap are present.
        if (starFillBitmap == null || starEmptyDrawable == null) {
            return;
        }

        //画空星星
        for (int i = 0; i < starCount; i++) {
            // Star i starts at (starDistance + starSize) * i, matching the width computed in
            // onMeasure.
            starEmptyDrawable.setBounds((starDistance + starSize) * i, 0, (starDistance + starSize) * i + starSize, starSize);
            starEmptyDrawable.draw(canvas);
        }

        //画实星星
        if (starMark > 1) {
            // Only reached when the mark is above 1, so the first star is always drawn full here.
            canvas.drawRect(0, 0, starSize, starSize, paint);
            // A whole mark such as 3 draws two more full stars after the first (i = 1, 2), giving
            // 3 in total.
            if (starMark - (int) starMark == 0) {
                for (int i = 1; i < starMark; i++) {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }
            } else {
                // For a mark of 3.5 the loop runs for i = 1 and 2, giving three full stars. A
                // partial fourth star of 0.5 * starSize width is then drawn. For 1.5 the loop does
                // not run.
                for (int i = 1; i < starMark - 1; i++) {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }

                canvas.translate(starDistance + starSize, 0);
                canvas.drawRect(0, 0, Math.round((starMark - (int) starMark) * 10) * 1f / 10 * starSize, starSize, paint);

            }
        } else {
            // A mark of 1 or less is one partial rect, so 0.6 fills 60% of the first star and 0
            // draws nothing visible.
            canvas.drawRect(0, 0, starMark * starSize, starSize, paint);
        }
    }


    /**
     * 把 Drawable 转换成 Bitmap
     */
    private Bitmap createFillBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, starSize, starSize);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
