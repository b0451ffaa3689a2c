/*
 * Callback that reports whether loading operation events succeeded or failed.
 */
package com.dradenix.mjweather.event;

public interface OperationEventCallback {
    public void onSuccess();

    public void onFailure();
}
