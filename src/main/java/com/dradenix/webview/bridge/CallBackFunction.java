/*
 * Receives one string reply, possibly null, from a bridge exchange.
 */
package com.dradenix.webview.bridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
