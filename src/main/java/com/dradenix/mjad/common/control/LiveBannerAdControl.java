package com.dradenix.mjad.common.control;

import android.content.Context;

/**
 * The control of one time scene banner position: the style view control, with
 * whether its ad is showing now.
 */
public class LiveBannerAdControl extends CommonAdStyleViewControl {
    public boolean isAvailable;

    public LiveBannerAdControl(Context context) {
        super(context);
    }
}
