package com.dradenix.mjweather.weather;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform ViewFlipper with the names the weather card uses: startFlip / stopFlip / isFlipRunning
 * start, stop and tell the timed flipping, showNextView shows the next child.
 */
public class ViewFlipper extends android.widget.ViewFlipper {

    public ViewFlipper(Context context) {
        super(context);
    }

    public ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFlip() {
        startFlipping();
    }

    public void stopFlip() {
        stopFlipping();
    }

    public boolean isFlipRunning() {
        return isFlipping();
    }

    public void showNextView() {
        showNext();
    }
}
