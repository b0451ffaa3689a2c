/*
 * Pairs an ad control with the view it drives, as two public fields.
 */
package com.dradenix.mjad.common.control;

import android.view.View;

public class AdViewBinding {
    public CommonAdControl adControl;
    public View adView;
}
