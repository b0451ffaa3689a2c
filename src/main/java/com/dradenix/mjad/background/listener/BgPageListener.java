package com.dradenix.mjad.background.listener;

import com.dradenix.mjad.background.animation.BgAdView2;

/**
 * BgAdView2's images: both loaded (the view is ready), or not (ready is false).
 */
public interface BgPageListener {
    void onBgReady(BgAdView2 view);

    void onBgReady(boolean ready);
}
