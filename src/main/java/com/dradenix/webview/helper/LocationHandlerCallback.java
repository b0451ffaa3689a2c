/*
 * Receives the outcome of one locate request started by LocationHandler. It writes code, msg and,
 * on success, data.city_id into the handler's result object, stops the location manager, and then
 * sends the result string through the bridge callback. Code is the string "1" on success and "0"
 * on failure.
 */
package com.dradenix.webview.helper;

import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.webview.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

class LocationHandlerCallback implements LocationCallback {

    final LocationHandler handler;
    final MJLocationManager locationManager;
    final CallBackFunction function;

    LocationHandlerCallback(LocationHandler handler, MJLocationManager locationManager, CallBackFunction function) {
        this.handler = handler;
        this.locationManager = locationManager;
        this.function = function;
    }

    @Override
    public void onLocateSuccess(MJLocation location) {
        try {
            // result belongs to the handler and is reused across calls, so a failure after an
            // earlier success still carries the old data key, because only code and msg are
            // overwritten.
            handler.result.put("code", "1");
            handler.result.put("msg", "");
            final JSONObject data = new JSONObject();
            data.put("city_id", location.getMJCityID());
            handler.result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        locationManager.stopLocate();
        function.onCallBack(handler.result.toString());
    }

    @Override
    public void onLocateFailed(MJLocation location) {
        try {
            handler.result.put("code", "0");
            // With no location object, the message is the literal text "null".
            String msg = "null";
            if (location != null) {
                msg = location.getErrorInfo();
            }
            handler.result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        locationManager.stopLocate();
        function.onCallBack(handler.result.toString());
    }
}
