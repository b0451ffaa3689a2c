/*
 * Button that acts as a Picasso Target: a loaded bitmap becomes its background. When ad info has
 * been set, the load end time or the failure is reported to AdStatistics.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.dradenix.mjad.statistics.AdStatistics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoButton extends Button implements Target {
    public PicassoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PicassoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicassoButton(Context context) {
        super(context);
    }

    private String adId;
    /**
     * -1 means no position; a report needs both a non-empty ad id and a position other than -1.
     */
    private int adPosition = -1;

    /**
     * Names the ad whose image this button loads, so its load end or failure is recorded.
     */
    public void setAdInfo(String adId, int adPosition) {
        this.adId = adId;
        this.adPosition = adPosition;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));

        if (!TextUtils.isEmpty(adId) && adPosition != -1) {
            // The image end is recorded with the current wall-clock time in milliseconds.
            AdStatistics.getInstance().recordImgEnd(adId, adPosition, System.currentTimeMillis());
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // On failure the existing background stays; only the error state is recorded.
        if (!TextUtils.isEmpty(adId) && adPosition != -1) {
            AdStatistics.getInstance().recordErrorState(adId, adPosition);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
