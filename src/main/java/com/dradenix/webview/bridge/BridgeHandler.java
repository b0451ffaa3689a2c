package com.dradenix.webview.bridge;

/**
 * Answers a message that the page sends to a handler name; the answer goes back through function.
 */
public interface BridgeHandler {
    void handle(String data, CallBackFunction function);
}
