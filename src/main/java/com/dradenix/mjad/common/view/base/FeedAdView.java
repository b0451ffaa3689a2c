package com.dradenix.mjad.common.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Base of the feed ad views with one, one small or three images (common.view.style): a subclass finds
 * its views, sets the size its images fit (viewWidth, or viewHeight when fixedHeight) and binds its
 * images; prepareView lets an image whose size the ad doesn't give be sized from the loaded bitmap.
 */
public abstract class FeedAdView extends AdView2 {
    protected Context context;
    protected int viewWidth;
    protected int viewHeight;
    protected boolean fixedHeight;
    /**
     * The height the image was given.
     */
    protected int adHeight;
    protected FeedImageTarget imageTarget;

    public FeedAdView(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract void findViews(View view);

    protected abstract void bindImages(AdCommon adCommon);

    @Override
    protected void bindView(View view) {
        findViews(view);
    }

    @Override
    public void bind(AdCommon ad) {
        super.bind(ad);
        bindImages(ad);
    }

    /**
     * Makes the image target ready for this ad's images whose size is unknown.
     */
    protected void prepareView(AdCommon adCommon) {
        imageTarget = new FeedImageTarget();
    }

    /**
     * The screen width less the ad's side margins.
     */
    protected int getDefaultWidth() {
        return (int) (getScreenWidth() - 2 * dimensionOf(R.dimen.moji_ad_margin_left));
    }

    /**
     * Shows a loaded bitmap in imageView, or in the view it was made for, sized by its own ratio
     * against viewWidth or viewHeight.
     */
    public class FeedImageTarget implements Target {
        private String url;
        private ImageView targetView;

        public FeedImageTarget() {
        }

        public FeedImageTarget(ImageView targetView) {
            this.targetView = targetView;
        }

        public void setAdData(AdCommon adCommon, String url) {
            this.url = url;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            ImageView imageView = targetView != null ? targetView : FeedAdView.this.imageView;
            if (imageView == null) {
                return;
            }
            int width = viewWidth;
            int height = viewHeight;
            if (fixedHeight) {
                width = height * bitmap.getWidth() / bitmap.getHeight();
            } else {
                height = width * bitmap.getHeight() / bitmap.getWidth();
            }
            adHeight = height;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                imageView.setLayoutParams(params);
            }
            imageView.setImageBitmap(bitmap);
            imageView.setTag(url);
            if (viewListener != null) {
                viewListener.onAdViewVisible(FeedAdView.this);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            ImageView imageView = targetView != null ? targetView : FeedAdView.this.imageView;
            if (imageView != null) {
                imageView.setTag("");
            }
            if (viewListener != null) {
                viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
