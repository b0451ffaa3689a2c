/*
 * LinearLayout that acts as a Picasso Target: a loaded bitmap becomes its background and sets the
 * layout's height-to-width ratio. onMeasure keeps the normally measured width and derives the
 * height from that ratio. A resource background resets the ratio so normal measuring returns. When
 * ad info is set, load end or failure is reported to AdStatistics.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dradenix.mjad.statistics.AdStatistics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoLinearLayout extends LinearLayout implements Target {

    /**
     * Height divided by width of the last loaded bitmap; 0 means no ratio, so the normal measured
     * height is kept.
     */
    protected float aspectRatio;

    public PicassoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PicassoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicassoLinearLayout(Context context) {
        super(context);
    }

    private String adId;
    private int adPosition = -1;

    /**
     * Names the ad whose image this layout loads, so its load end or failure is recorded.
     */
    public void setAdInfo(String adId, int adPosition) {
        this.adId = adId;
        this.adPosition = adPosition;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));

        // A 600x300 bitmap gives 300 / 600 = 0.5; requestLayout makes onMeasure apply the new
        // ratio.
        aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        requestLayout();

        // A report needs a non-empty ad id and a position other than -1.
        if (!TextUtils.isEmpty(adId) && adPosition != -1) {
            AdStatistics.getInstance().recordImgEnd(adId, adPosition, System.currentTimeMillis());
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // On failure the background and the ratio stay as they were.
        if (!TextUtils.isEmpty(adId) && adPosition != -1) {
            AdStatistics.getInstance().recordErrorState(adId, adPosition);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio != 0) {
            // Height is the measured width times the ratio, truncated: a width of 1080 with ratio
            // 0.5 gives 540.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * aspectRatio));
        }
    }

    @Override
    public void setBackgroundResource(int drawableId) {
        super.setBackgroundResource(drawableId);
        // Setting a resource background clears the bitmap ratio, so the layout measures normally
        // again.
        aspectRatio = 0;
    }
}
