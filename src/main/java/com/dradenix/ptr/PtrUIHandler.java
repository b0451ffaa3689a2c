package com.dradenix.ptr;

import com.dradenix.ptr.indicator.PullIndicator;

/**
 * Receives the UI states of a pull-to-refresh frame: reset, prepare, refresh begin and complete,
 * and every change of the pull position.
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullIndicator indicator);
}
