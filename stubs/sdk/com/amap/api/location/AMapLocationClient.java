// Stand-in for the AMap location SDK (com.amap.api.location), which cannot be had here. Locating is a device
// service, so this client reports the location that the system property mjweather.location gives:
//   -Dmjweather.location=LAT,LON[,PROVINCE,CITY,DISTRICT,STREET]   e.g. 39.904,116.407,Beijing,Beijing,Dongcheng,Chang'an Avenue
// startLocation() posts one fix to the listener on the calling thread's Looper (else the main Looper); with
// the property unset or unreadable the fix has error code ERROR_CODE_FAILURE_LOCATION.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String PROPERTY = "mjweather.location";

    private final Handler handler;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(read(System.getProperty(PROPERTY)));
                }
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation read(String setting) {
        AMapLocation location = new AMapLocation("gps");
        location.setTime(System.currentTimeMillis());
        try {
            String[] f = setting.split(",", -1);
            location.setLatitude(Double.parseDouble(f[0].trim()));
            location.setLongitude(Double.parseDouble(f[1].trim()));
            if (f.length >= 6) {
                location.setProvince(f[2].trim());
                location.setCity(f[3].trim());
                location.setDistrict(f[4].trim());
                location.setStreet(f[5].trim());
                location.setAddress(f[2].trim() + f[3].trim() + f[4].trim() + f[5].trim());
            }
        } catch (RuntimeException e) {
            location = new AMapLocation("gps");
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no location: set " + PROPERTY + "=LAT,LON[,PROVINCE,CITY,DISTRICT,STREET]");
        }
        return location;
    }
}
