package com.dradenix.mjad.background.control;

import android.content.Context;

import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.base.AdClickDataControl;

/**
 * Records the shows and clicks of a background ad.
 */
public class BgAdControl extends AdClickDataControl<AdBg> {
    public BgAdControl(Context context) {
        super(context);
    }
}
