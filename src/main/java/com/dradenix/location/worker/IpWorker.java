/*
 * Estimates location from the device's public IP. It calls the AMap IP lookup web service on a
 * background IO thread, parses the JSON reply with Gson, and reduces the returned rectangle to a
 * single point. The result is posted to a handler on the caller's looper, or on the main looper
 * when the caller has none, and forwarded from there to the base class adapter. onTimeout clears
 * the stored callback so a late reply is dropped, and it disconnects a connection that is still
 * open.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradenix.location.entity.IPLocation;
import com.dradenix.location.entity.LocationParser;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.entity.MJLocationParser;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.options.IdentityOptionsParser;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.options.OptionsParser;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.thread.ThreadType;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class IpWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {

    /**
     * Shared between the IO thread, which opens it, and onTimeout, which may disconnect it while
     * the request is still reading.
     */
    private HttpURLConnection connection;
    /**
     * Cleared by onTimeout and checked by IpHandler on the looper thread before delivering.
     */
    private ResultCallback<MJLocation> resultCallback;
    private Handler handler;

    @Override
    public void doLocate(Context context, ResultCallback<MJLocation> callback, MJLocationOptions options) {
        Looper looper = null;
        if (Looper.myLooper() == null) {
            looper = Looper.getMainLooper();
        } else {
            looper = Looper.myLooper();
        }
        // A new handler for each request, bound to the looper of the thread that calls doLocate.
        handler = new IpHandler(looper);
        resultCallback = callback;
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                IPLocation result = null;
                try {
                    URL url = new URL(ServerConfig.rewrite("https://restapi.amap.com/v3/ip?key=YOUR_AMAP_KEY&output=JSON"));
                    connection = (HttpURLConnection) url.openConnection();
                    // Only the connect step is limited here; a slow read ends when onTimeout
                    // disconnects the connection.
                    connection.setConnectTimeout(5000);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("GET");
                    in = connection.getInputStream();
                    Gson gson = new GsonBuilder().create();
                    // Decodes the body as UTF-8 directly from the stream into IPLocation.
                    result = gson.fromJson(new InputStreamReader(in, "UTF-8"), IPLocation.class);
                    in.close();
                } catch (Exception e) {
                    // Any failure, including a disconnect made by onTimeout, leaves result null
                    // and so produces error code 10 below.
                    Logger.logException("IPLocationWorker", e);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                MJLocation moJiLocation = new MJLocation("IPLocationWorker");
                // A reply whose status is not 1 counts as a failure, and its info text, when
                // present, is kept as the error info.
                if (result == null || result.status != 1) {
                    moJiLocation.setErrorCode(10);
                    if (result != null) {
                        moJiLocation.setErrorInfo(result.info);
                    }
                } else {
                    moJiLocation.setAdCode(result.adcode);
                    moJiLocation.setCity(result.city);
                    moJiLocation.setProvince(result.province);
                    MJLatLonPoint latlng = parseRectangle(result.rectangle);
                    // Error code 0 is set only when the rectangle yields a point; adcode, city and
                    // province are filled in either way.
                    if (latlng != null) {
                        moJiLocation.setLatitude(latlng.getLat());
                        moJiLocation.setLongitude(latlng.getLng());
                        moJiLocation.setErrorCode(0);
                    }
                }
                // Posted whether or not a timeout has fired. IpHandler delivers it only while no
                // timeout has fired for this request.
                Message message = handler.obtainMessage();
                message.obj = moJiLocation;
                handler.sendMessage(message);
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }

    @Override
    public void onTimeout() {
        cancelTimeout();
        // Clearing the callback, rather than setting a flag, is what stops IpHandler from
        // delivering a reply posted after the timeout.
        resultCallback = null;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    protected OptionsParser<MJLocationOptions> createOptionParser() {
        return new IdentityOptionsParser();
    }

    @Override
    protected LocationParser<MJLocation> createLocationParser() {
        return new MJLocationParser();
    }


    private class IpHandler extends Handler {
        public IpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Payloads that are not locations, and messages arriving after a timeout, are ignored.
            if (resultCallback != null && msg.obj != null && msg.obj instanceof MJLocation) {
                MJLocation location = (MJLocation) msg.obj;
                resultCallback.onResult(location);
            }
        }
    }

    /**
     * Expects "lng,lat;lng,lat" and returns the midpoint. Example:
     * "116.0,39.0;117.0,40.0" gives lat 39.5, lng 116.5. Text without both ';' and ',' gives null.
     */
    private MJLatLonPoint parseRectangle(String locationInfo) {
        MJLatLonPoint location = null;
        if (!TextUtils.isEmpty(locationInfo) && locationInfo.contains(";")
                && locationInfo.contains(",")) {
            String[] locationList = locationInfo.split(";");
            // Only the first two points are used; any further segments are ignored.
            if (locationList.length > 1) { // 将会取到两个点的经纬度
                String startP = locationList[0];
                String endP = locationList[1];
                String[] startL = startP.split(",");
                String[] endL = endP.split(",");
                double logitudeStart = 0d;
                double latitudeStart = 0d;
                double longitudeEnd = 0d;
                double latitudeEnd = 0d;
                try {
                    // A missing part after a comma throws ArrayIndexOutOfBoundsException and bad
                    // number text throws NumberFormatException; both are logged and leave zeros,
                    // which the check below turns into null.
                    logitudeStart = Double.parseDouble(startL[0]);
                    latitudeStart = Double.parseDouble(startL[1]);
                    longitudeEnd = Double.parseDouble(endL[0]);
                    latitudeEnd = Double.parseDouble(endL[1]);
                } catch (Exception e) {
                    Logger.logException("IPLocationWorker", e);
                }
                // A coordinate of exactly 0 is treated as unparsed, so a rectangle containing a
                // real zero coordinate also gives null.
                if (LocationUtil.isZero(logitudeStart) || LocationUtil.isZero(latitudeStart) || LocationUtil.isZero(longitudeEnd) || LocationUtil.isZero(latitudeEnd)) {
                    return null;
                }
                location = new MJLatLonPoint((latitudeEnd + latitudeStart) / 2, (longitudeEnd + logitudeStart) / 2);
            } else {
                // Reached when the split leaves a single point, since split drops trailing empty
                // parts: "116.0,39.0;" gives lat 39.0 and lng 116.0.
                if (locationList.length > 0) {
                    String[] locationL = locationList[0].split(",");
                    double logitude = 0d;
                    double latitude = 0d;
                    try {
                        logitude = Double.parseDouble(locationL[0]);
                        latitude = Double.parseDouble(locationL[1]);
                    } catch (Exception e) {
                        Logger.logException("IPLocationWorker", e);
                    }
                    if (LocationUtil.isZero(logitude) || LocationUtil.isZero(latitude)) {
                        return null;
                    }
                    location = new MJLatLonPoint(latitude, logitude);
                }
            }
        }
        return location;
    }
}
