/*
 * Callback that reports a tapped grid icon's position and view.
 */
package com.dradenix.mjweather.weathercorrect.ui;

import android.view.View;

public interface OnIconClickListener {
    public void onClick(int position, View view);
}
