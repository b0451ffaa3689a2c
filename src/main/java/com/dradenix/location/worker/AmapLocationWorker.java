/*
 * Locates through the AMap location client, one fix per request. doLocate creates a client,
 * applies the parsed options with an 8000 ms HTTP timeout and starts it. The first reported
 * location tears the client down and is saved to history when its coordinates are non-zero. It is
 * then posted to AmapHandler, which forwards it on a looper thread to the base class adapter. Each
 * delivered location, and each timeout before a result, is logged as a statistics event carrying a
 * success flag, a reason, the network state and the elapsed time.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.AmapLocationParser;
import com.dradenix.location.entity.LocationParser;
import com.dradenix.location.options.AmapOptionsParser;
import com.dradenix.location.options.OptionsParser;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.FileLog;
import com.dradenix.tool.log.Logger;

import org.json.JSONObject;

public class AmapLocationWorker extends AbsLocationWorker<AMapLocationClientOption, AMapLocation> {

    private ResultCallback<AMapLocation> resultCallback;
    /**
     * Created in the constructor and reused by every request made through this worker.
     */
    private Handler handler;

    /**
     * Results are posted to the current thread's looper, or to the main looper if this thread has
     * none, so resultCallback always runs on a looper thread.
     */
    public AmapLocationWorker() {
        Looper looper = null;
        if (Looper.myLooper() != null) {
            looper = Looper.myLooper();
        } else {
            looper = Looper.getMainLooper();
        }
        handler = new AmapHandler(looper);
    }

    /**
     * Set by the listener before the result is posted, so onTimeout skips its own failure report
     * once the client has answered, even if delivery is still queued.
     */
    private volatile boolean resultReceived = false;
    /**
     * Zero until the first doLocate, in which case reportResult omits the duration.
     */
    private long startTimeMillis = 0;
    private AMapLocationClient client;
    private AMapLocationListener locationListener;

    @Override
    public void doLocate(Context context, ResultCallback<AMapLocation> callback, AMapLocationClientOption options) {
        startTimeMillis = System.currentTimeMillis();
        resultReceived = false;
        resultCallback = callback;
        // Each request builds its own client; both the listener and onTimeout stop and destroy it.
        client = new AMapLocationClient(context);
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                try {
                    // Tearing the client down on the first callback limits each request to one
                    // fix; a failure while tearing down is only logged, and delivery still
                    // happens.
                    client.unRegisterLocationListener(locationListener);
                    client.stopLocation();
                    client.onDestroy();
                } catch (Exception e) {
                    Logger.logException("AmapLocationWorker", e);
                }
                deliverLocation(context, location, callback);
            }

        };
        client.setLocationListener(locationListener);
        // Overrides whatever HTTP timeout the options parser set.
        options.setHttpTimeOut(8000);
        client.setLocationOption(options);
        client.startLocation();
    }

    private void deliverLocation(Context context, AMapLocation location, ResultCallback<AMapLocation> callback) {
        // Only fixes with both coordinates non-zero are saved to history; a failed fix is still
        // delivered.
        if (location != null && !LocationUtil.isZero(location.getLatitude()) && !LocationUtil.isZero(location.getLongitude())) {
            com.dradenix.location.entity.MJLocation locationEntity = new AmapLocationParser().parse(location);
            LocationHistoryHelper.saveLocationAsync(context, MJLocationSource.AMAP_LOCATION, locationEntity);
        }
        resultReceived = true;
        Message message = handler.obtainMessage();
        // Must match the case in AmapHandler, which ignores any other code.
        message.what = 11;
        message.obj = location;
        handler.sendMessage(message);
        if (location != null) {
            // Statistics are recorded after posting, using the provider's error code and error
            // text as the reason.
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                reportResult(true, false, "ErrorCode:" + location.getErrorCode() + "  ,ErrorInfo:" + location.getErrorInfo());
                EventManager.getInstance().logEvent(EVENT_TAG.AMAP_LOCATION_RESULT, "success");
            } else {
                reportResult(false, false, "ErrorCode:" + location.getErrorCode() + "  ,ErrorInfo:" + location.getErrorInfo());
                EventManager.getInstance().logEvent(EVENT_TAG.AMAP_LOCATION_RESULT, "fail");

            }
        } else {
            reportResult(false, false, "location result null");
            EventManager.getInstance().logEvent(EVENT_TAG.AMAP_LOCATION_RESULT, "fail");
        }
    }

    @Override
    public void onTimeout() {
        cancelTimeout();
        if (client != null) {
            if (locationListener != null) {
                client.unRegisterLocationListener(locationListener);
            }
            client.stopLocation();
            client.onDestroy();
        }
        // A timeout after the listener fired is not counted again, since deliverLocation has
        // already reported it.
        if (!resultReceived) {
            reportResult(false, true, "");
            EventManager.getInstance().logEvent(EVENT_TAG.AMAP_LOCATION_RESULT, "fail");
        }
    }

    private void reportResult(boolean success, boolean cancelled, String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            // property1 is "0" for success and "1" otherwise. property2 is written only on
            // failure; for a timeout it carries the armed delay, for example "location timeout
            // over:10000".
            jsonObject.put("property1", success ? "0" : "1");
            if (!success) {
                jsonObject.put("property2", cancelled ? "location timeout over:" + timeoutMillis : reason);
            }
            // property3 is "0" when a network is available and "1" when not.
            jsonObject.put("property3", DeviceUtil.isNetworkAvailable() ? "0" : "1");
            if (startTimeMillis <= 0) {
                EventManager.getInstance().logEvent(EVENT_TAG.LOCATION_UPDATE, "1", jsonObject);
                FileLog.logInfo("AmapLocationWorker", "AmapLocation success:" + success + "  cancel:" + cancelled
                        + "  reason:" + reason);
            } else {
                // Elapsed time since doLocate, for example 1200 when the fix arrives 1.2 s after
                // the request.
                long timeCost = System.currentTimeMillis() - startTimeMillis;
                EventManager.getInstance().logEvent(EVENT_TAG.LOCATION_UPDATE, "1", timeCost, jsonObject);
                FileLog.logInfo("AmapLocationWorker", "AmapLocation success:" + success + "  cancel:" + cancelled
                        + "  reason:" + reason + "  duration:" + timeCost);
            }
        } catch (Exception e) {
            Logger.logException("AmapLocationWorker", e);
        }
    }

    @Override
    protected OptionsParser<AMapLocationClientOption> createOptionParser() {
        return new AmapOptionsParser();
    }

    @Override
    protected LocationParser<AMapLocation> createLocationParser() {
        return new AmapLocationParser();
    }

    private class AmapHandler extends Handler {

        AmapHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    // Runs the base class adapter, which itself drops the result if the timeout
                    // has already fired.
                    resultCallback.onResult((AMapLocation) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
