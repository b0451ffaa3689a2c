/*
 * Single-method callback that receives a boolean visibility state.
 */
package com.dradenix.mjweather.weather.banner;

public interface BannerVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
