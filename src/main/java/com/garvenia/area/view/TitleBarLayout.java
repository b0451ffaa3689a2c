/*
 * Lays out its children as a RelativeLayout and adds one extra ImageView, stretched over the whole
 * layout as an image mask that starts fully transparent. Callers set the mask's image and opacity.
 * On KitKat and later, the height it is measured against is enlarged by the status bar height read
 * through reflection.
 */
package com.garvenia.area.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

/**
 * TitleBar布局
 * 顶部铺一层可调透明度的图片遮罩
 */
public class TitleBarLayout extends RelativeLayout {

    /**
     * Added in init as a child and found again in onLayout by its tag.
     */
    public ImageView maskView;
    private final String maskTag = "imageview_mask";
    private boolean useImageAlpha;
    public TitleBarLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init(Context context){
        // setImageAlpha exists from Jelly Bean; older versions fall back to ImageView's int alpha
        // setter. Both paths take 0 to 255.
        useImageAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        maskView = new ImageView(context);
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(useImageAlpha){
            // Alpha 0 keeps the mask invisible until setImageAlpha raises it.
            maskView.setImageAlpha(0);
        } else {
            maskView.setAlpha(0);
        }
        maskView.setTag(maskTag);
        addView(maskView);
    }

    public void setImage(Drawable drawable){
        if(maskView != null){
            maskView.setImageDrawable(drawable);
        }
    }

    public void setImage(Bitmap bitmap){
        if(maskView != null){
            maskView.setImageBitmap(bitmap);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setImageAlpha(int alpha){
        if(maskView != null){
            if(useImageAlpha){
                maskView.setImageAlpha(alpha);
            } else {
                maskView.setAlpha(alpha);
            }
        }
    }

    public void setImage(int resId){
        if(maskView != null){
            maskView.setImageResource(resId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int statusBarHeight = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    // Reads the platform's internal status_bar_height resource id through
                    // reflection; any failure leaves statusBarHeight at 0.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = getResources().getDimensionPixelSize(x);//获取状态栏高度
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Adding pixels to the packed spec raises its size part and keeps its mode, as
                // long as the sum fits in the size bits, so the layout is measured that much
                // taller.
                heightMeasureSpec += statusBarHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec , heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs after the RelativeLayout pass, so the mask's position from that pass is replaced by
        // the full local bounds, r - l by b - t.
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount ; i++) {
            View child = getChildAt(i);
            if(child != null && child.getTag() != null && child.getTag().equals(maskTag)){
                child.layout(0, 0, r - l, b - t);
            }
        }
    }
}
