/*
 * Spacer card in the weather list that only inflates the gap layout. Every lifecycle hook is an
 * empty body.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.R;

/**
 * Fixed spacer layout with no data. bindData ignores its argument.
 */
public class GapControl extends WeatherCardControl {


    public GapControl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_weather_item_gap;
    }

    @Override
    protected void onViewCreated(View view) {
    }

    /**
     * Because of the raw generic type, any object, null included, is accepted.
     */
    @Override
    public void bindData(Object data) {

    }

    @Override
    public void attachView(View view) {
    }

}
