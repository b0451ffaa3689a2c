/*
 * A GridView that adds no behaviour of its own; the three-argument constructor drops defStyle and
 * delegates to the two-argument one.
 */
package com.dradenix.mjweather.weathercorrect.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WeatherIconGridView extends GridView {

    public WeatherIconGridView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public WeatherIconGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

}
