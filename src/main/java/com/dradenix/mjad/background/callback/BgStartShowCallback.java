package com.dradenix.mjad.background.callback;

/**
 * The animation view's surface is ready: the background may start showing.
 */
public interface BgStartShowCallback {
    void onStartShow();
}
