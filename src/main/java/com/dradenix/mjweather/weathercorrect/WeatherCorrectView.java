/*
 * Result callbacks the correction presenter calls once loading is dismissed.
 */
package com.dradenix.mjweather.weathercorrect;

import com.dradenix.mvpframe.MVPView;

public interface WeatherCorrectView extends MVPView {

    void onFeedSuccess();

    void onFeedFail();

}
