package com.dradenix.mjad.common.control;

import android.content.Context;

/**
 * The control of one Me tab position (find app, dynamic menus): the style view control, with
 * whether its ad is showing now.
 */
public class MyAdViewControl extends CommonAdStyleViewControl {
    public boolean isAvailable;

    public MyAdViewControl(Context context) {
        super(context);
    }
}
