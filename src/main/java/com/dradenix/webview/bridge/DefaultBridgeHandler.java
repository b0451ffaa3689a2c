package com.dradenix.webview.bridge;

/**
 * Answers the messages the page sends without a handler name.
 */
public class DefaultBridgeHandler implements BridgeHandler {

    @Override
    public void handle(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
