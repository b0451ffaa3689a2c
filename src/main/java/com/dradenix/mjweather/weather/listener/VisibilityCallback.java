/*
 * Callback pair reporting an ad being shown or hidden, with a visibility flag.
 */
package com.dradenix.mjweather.weather.listener;

public interface VisibilityCallback {
    void onAdShown(final boolean visible);

    void onAdHidden(final boolean visible);
}
