/*
 * Bridge handler that starts a new locate request with a fresh MJLocationManager on each call,
 * using the registrar's activity, and leaves the reply to a LocationHandlerCallback that holds
 * that manager, the page callback and this handler's result object.
 */
package com.dradenix.webview.helper;

import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.webview.bridge.BridgeHandler;
import com.dradenix.webview.bridge.CallBackFunction;

import org.json.JSONObject;

class LocationHandler implements BridgeHandler {

    final JsApiRegistrar registrar;
    /**
     * One object per handler instance, shared by every call's callback.
     */
    final JSONObject result;

    LocationHandler(JsApiRegistrar registrar) {
        this.registrar = registrar;
        result = new JSONObject();
    }

    @Override
    public void handle(String s, CallBackFunction function) {
        MJLocationManager locationClient = new MJLocationManager();
        locationClient.locate(registrar.activity, MJLocationSource.MOJI_LOCATION, new LocationHandlerCallback(this, locationClient, function));
    }
}
