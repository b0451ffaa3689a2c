/*
 * Limits how often corrections can be sent by time and place. It also builds the icon adapter from
 * the model's options. shouldCorrect compares now and the given position against the values that
 * recordCorrection last saved through CorrectModel.
 */
package com.dradenix.mjweather.weathercorrect.throttle;

import android.content.Context;

import com.dradenix.mjweather.weathercorrect.model.CorrectModel;
import com.dradenix.mjweather.weathercorrect.ui.OnIconClickListener;
import com.dradenix.mjweather.weathercorrect.ui.WeatherIconAdapter;

public class CorrectThrottle {
    private Context context;
    private CorrectModel model;

    public WeatherIconAdapter createAdapter(OnIconClickListener listener) {
        return new WeatherIconAdapter(context,model.buildOptions(listener));
    }

    public CorrectThrottle(Context context) {
        this.context = context;
        model = new CorrectModel(context);
    }

    /**
     * 距上次纠错6分钟内,只有与上次纠错位置相距15km及以上时才可以再次上报
     *
     * @param lat latitude
     * @param lon longitude
     * @return true不受限制, false不能申述
     */

    public boolean shouldCorrect(double lat, double lon) {
        // 360000 ms is six minutes, and the abs also covers a clock set back. Example: saved 2
        // minutes ago, so the distance check applies; saved 7 minutes ago, so the method returns
        // true at once.
        if (Math.abs(System.currentTimeMillis() - model.getLastCorrectTime()) < 360000L) {
            String[] split = model.getLastCorrectLatLon();
            // If the stored value is missing or does not parse, the last position stays (0,0) and
            // the distance is measured from there.
            double lastLat = 0, lastLon = 0;
            if (split.length == 2) {
                try {
                    lastLat = Double.parseDouble(split[0]);
                    lastLon = Double.parseDouble(split[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Example: 20 km from the last position gives true, while 3 km gives false.
            return model.distanceKm(lastLat, lastLon, lat, lon) >= 15.0d;
        }
        return true;
    }

    /**
     * Until this has been called, the saved time is 0, so shouldCorrect returns true.
     */
    public void recordCorrection(double lat, double lon) {
     model.saveCorrection(lat,lon);
    }
}
