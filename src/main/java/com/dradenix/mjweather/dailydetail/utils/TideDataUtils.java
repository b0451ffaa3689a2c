/*
 * Converts tide forecast entries into the point format that CurveDrawer.drawCurve plots, and
 * offers lookups over those points, including the value range drawCurve uses when given -65535
 * bounds.
 */
package com.dradenix.mjweather.dailydetail.utils;

import android.text.TextUtils;

import com.dradenix.mjweather.dailydetail.entity.TideTrend24Hour;
import com.garvenia.searchweather.location.CityLocation;
import com.garvenia.searchweather.location.GeoPoint;

import java.util.List;
import java.util.Vector;

public class TideDataUtils {

    /**
     * Returns null for null or empty input. Entry i becomes column i with level / 100 as its
     * value, so 150 becomes 1.5. Content goes to code, hour to name, and sea level as text to
     * province, which drawCurve reads from the first point as the reference line.
     */
    public static Vector<CityLocation> toCurvePoints(List<TideTrend24Hour> tideDatas) {
        Vector<CityLocation> curvePoints = null;
        if (tideDatas != null && tideDatas.size() != 0) {
            curvePoints = new Vector<>(tideDatas.size());

            for (int i = 0; i < tideDatas.size(); i += 1) {
                TideTrend24Hour dayHour = tideDatas.get(i);
                CityLocation dataPoint = new CityLocation(i, dayHour.level / 100f);
                dataPoint.setCode(dayHour.getContent());
                dataPoint.setName(dayHour.hour);
                dataPoint.setProvince(dayHour.mSeaLevel + "");
                curvePoints.add(dataPoint);
            }

        }

        return curvePoints;
    }

    /**
     * Returns the index of the first point whose name contains hour as a substring, or -1. With
     * names "08:00" and "18:00" and hour "8:00", index 0 wins.
     */
    public static int findIndexContaining(List<CityLocation> tideDatas, String hour) {
        int hourIndex = -1;
        if (tideDatas != null && tideDatas.size() != 0 && TideDataUtils.isValidText(hour)) {
            for (int i = 0; i < tideDatas.size(); i += 1) {
                CityLocation dataPoint = tideDatas.get(i);
                if (TideDataUtils.isValidText(dataPoint.getName())) {
                    if (dataPoint.getName().contains(hour)) {
                        return i;
                    }
                }
            }
        }

        return hourIndex;
    }

    /**
     * Single pass over the latitudes, with the first value seeding both bounds. The minimum is
     * passed as the first GeoPoint argument and the maximum as the second. Null or empty input
     * yields a default GeoPoint.
     */
    public static GeoPoint computeRange(Vector<CityLocation> data) {
        float min = 0;
        float max = 0;

        if (data == null || data.size() == 0) {
            return new GeoPoint();
        }

        for (int i = 0; i < data.size(); i += 1) {
            float val = data.get(i).getLatitude();
            if (i == 0) {
                max = val;
                min = val;
            } else {
                if (val > max) {
                    max = val;
                } else if (val < min) {
                    min = val;
                }
            }
        }

        return new GeoPoint(min, max);
    }

    /**
     * Same rule as CurveDrawer.isValidText: rejects null, empty text and the literal text "null".
     */
    public static boolean isValidText(String source) {
        return source != null && !TextUtils.isEmpty(source) && !"null".equals(source);
    }

}
