package com.dradenix.mjad.background.callback;

import com.dradenix.mjad.background.data.AdBg;

/**
 * What BgAdLoader found: a background ad to show, or none (the default background).
 */
public interface BgDisplayCallback {
    void showBg(AdBg bg);

    void showDefault();
}
