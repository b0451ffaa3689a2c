/*
 * RelativeLayout that adds a full-size ImageView mask, tagged for lookup, which starts fully
 * transparent. Callers set the mask's image and then raise its alpha, for example to fade a
 * picture in behind the title content. On KitKat and later, the status-bar padding from DeviceUtil
 * is added during measuring. After normal layout, the mask is stretched over the whole layout.
 */
package com.dradenix.titlebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.tool.DeviceUtil;

public class TitleBarLayout extends RelativeLayout {
    /**
     * Added as the first child in init, so views added later are drawn above it.
     */
    public ImageView maskView;
    private final String maskTag = "imageview_mask";
    private boolean useImageAlpha;
    private int statusBarHeight;

    public TitleBarLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = DeviceUtil.getStatusBarPadding();
        }
        // setImageAlpha exists only from API 16. Older versions fall back to
        // ImageView.setAlpha(int), which also takes 0 to 255.
        useImageAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        maskView = new ImageView(context);
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (useImageAlpha) {
            maskView.setImageAlpha(0);
        } else {
            maskView.setAlpha(0);
        }
        // onLayout finds the mask by this tag and stretches it, so the tag must not be reused on
        // other children.
        maskView.setTag(maskTag);
        this.addView(maskView);
    }

    public void setImage(Drawable drawable) {
        if (maskView != null) maskView.setImageDrawable(drawable);
    }

    public void setImage(Bitmap bitmap) {
        if (maskView != null) maskView.setImageBitmap(bitmap);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setImageAlpha(int alpha) {
        if (maskView != null) {
            // 0 hides the mask image and 255 shows it fully, on either API path.
            if (useImageAlpha) maskView.setImageAlpha(alpha);
            else maskView.setAlpha(alpha);
        }
    }

    public void setImage(int resId) {
        if (maskView != null) maskView.setImageResource(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // statusBarHeight is added to the encoded spec, not to a size. Because the mode sits in
        // the top bits, this raises the size part by that many pixels and keeps the mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec + statusBarHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        // After RelativeLayout places its children, any child carrying the mask tag is laid out
        // again to cover the layout from 0,0 to its full width and height.
        for (int index = 0; index < count; index++) {
            View childView = getChildAt(index);
            if (childView != null) {
                Object tag = childView.getTag();
                if (tag != null && tag.equals(maskTag)) {
                    childView.layout(0, 0, r - l, b - t);
                }
            }
        }
    }
}
