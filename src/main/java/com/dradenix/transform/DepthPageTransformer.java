/*
 * Implements a ViewPager page transformer that shrinks and fades pages within one page of the
 * centre and hides pages beyond that range.
 */
package com.dradenix.transform;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面向后滑动
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        if (position < -1) {//左1页上不去了
            view.setAlpha(0);
        } else if (position <= 1) { // [-1,1]
            // Scale falls from 1 at the centre but never below MIN_SCALE, so it floors at 0.85
            // once the page is more than 0.15 off centre; e.g. position 0.1 gives 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Left and right pages get opposite-signed shifts of the same size.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
                    / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else { //右视图滑出
            view.setAlpha(0);
        }
    }
}
