/*
 * Formats a wind speed given in metres per second as text, in the unit stored in ProcessPrefer.
 * The unit is read once at construction and defaults to the Beaufort scale. format converts the
 * speed with a per-unit formula or threshold table, then appends the unit's symbol string.
 */
package com.dradenix.base;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.tool.preferences.ProcessPrefer;

/**
 * 风的信息：风速+单位
 */
public class WeatherWind {
    private double speed;
    private WIND_UNIT unit;

    /**
     * An empty stored value keeps the Beaufort default. A non-empty value must equal a constant
     * name such as "KNOT", otherwise valueOf throws IllegalArgumentException.
     */
    public WeatherWind(double speed) {
        this.speed = speed;
        String mUnitValue = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.WIND_UNIT, "");
        if (!TextUtils.isEmpty(mUnitValue)) {
            unit = WIND_UNIT.valueOf(mUnitValue);
        }
        if (unit == null) {
            unit = WIND_UNIT.BEAUFORT_SCALE;
        }
    }

    public String format(Context context) {
        String unitSymbol = context.getString(unit.mUnitSymbolId);
        String result = "";
        long speedH;
        switch (unit) {
            case BEAUFORT_SCALE:
                // Thresholds are in m/s and the first range containing the speed wins; for
                // example, 6.0 falls in 5.5–8.0 and gives level 4. Float literals are widened to
                // double, so a speed of exactly 0.3 is below 0.3F and gives level 0. Negative
                // speeds give 0, and any speed of 56.1F or more gives 17.
                int windLevel = 0;
                if (speed < 0.3F) {
                    windLevel = 0;
                } else if (speed >= 0.3F && speed < 1.6F) {
                    windLevel = 1;
                } else if (speed >= 1.6F && speed < 3.4F) {
                    windLevel = 2;
                } else if (speed >= 3.4F && speed < 5.5) {
                    windLevel = 3;
                } else if (speed >= 5.5 && speed < 8.0) {
                    windLevel = 4;
                } else if (speed >= 8.0 && speed < 10.8F) {
                    windLevel = 5;
                } else if (speed >= 10.8F && speed < 13.9F) {
                    windLevel = 6;
                } else if (speed >= 13.9F && speed < 17.2F) {
                    windLevel = 7;
                } else if (speed >= 17.2F && speed < 20.8F) {
                    windLevel = 8;
                } else if (speed >= 20.8F && speed < 24.5) {
                    windLevel = 9;
                } else if (speed >= 24.5 && speed < 28.5) {
                    windLevel = 10;
                } else if (speed >= 28.5 && speed < 32.7F) {
                    windLevel = 11;
                } else if (speed >= 32.7F && speed < 37.0) {
                    windLevel = 12;
                } else if (speed >= 37.0 && speed < 41.5) {
                    windLevel = 13;
                } else if (speed >= 41.5 && speed < 46.2F) {
                    windLevel = 14;
                } else if (speed >= 46.2F && speed < 51.0) {
                    windLevel = 15;
                } else if (speed >= 51.0 && speed < 56.1F) {
                    windLevel = 16;
                } else if (speed >= 56.1F) {
                    windLevel = 17;
                }
                result = windLevel + unitSymbol;
                break;
            case MILES_PER_HOUR:
                // Converts using 3600 s per hour and 1609.344 m per mile, then rounds to one
                // decimal: 10 m/s gives 22.369, which becomes 22.4.
                result = (Math.round(speed * 3600 / (1609.344F) * 10) / 10.F) + unitSymbol;
                break;
            case METERS_PER_SECOND:
                // Keeps one decimal, so 3.46 becomes 3.5. A whole value prints with a trailing
                // zero, such as "3.0".
                result = (Math.round(speed * 10) / 10.F) + unitSymbol;
                break;
            case KNOT:
                // Converts using 1852 m per nautical mile: 10 m/s gives 19.438, which becomes
                // 19.4.
                result = (Math.round(speed * 3600 / (1852) * 10) / 10.F) + unitSymbol;
                break;
            case KILOMETERS_PER_HOUR:
                // Multiplies by 3.6 and keeps one decimal: 10 m/s gives 36.0.
                result = (Math.round(speed * 3.6F * 10) / 10.0F) + unitSymbol;
                break;
            case HK:
                // The speed is rounded to whole km/h and bucketed into the labels of
                // R.array.wind_units_hk; for example, 5 m/s is 18 km/h, which falls in the 13–30
                // range and picks hk_units[2]. The array needs at least eight entries, or the top
                // bucket throws ArrayIndexOutOfBoundsException.
                speedH = Math.round(speed * 3.6F);
                String[] hk_units = context.getResources().getStringArray(R.array.wind_units_hk);
                if (speedH < 2) {
                    result = hk_units[0] + unitSymbol;
                } else if (speedH >= 2 && speedH < 13) {
                    result = hk_units[1] + unitSymbol;
                } else if (speedH >= 13 && speedH < 31) {
                    result = hk_units[2] + unitSymbol;
                } else if (speedH >= 31 && speedH < 41) {
                    result = hk_units[3] + unitSymbol;
                } else if (speedH >= 41 && speedH < 63) {
                    result = hk_units[4] + unitSymbol;
                } else if (speedH >= 63 && speedH < 88) {
                    result = hk_units[5] + unitSymbol;
                } else if (speedH >= 88 && speedH < 118) {
                    result = hk_units[6] + unitSymbol;
                } else {
                    result = hk_units[7] + unitSymbol;
                }
                break;
            default:
                result = speed + unitSymbol;
                break;
        }
        return result;
    }

    /**
     * Each constant pairs the symbol resource that format appends with a short tag. The stored
     * preference is matched against the constant name, not the tag.
     */
    public enum WIND_UNIT {
        BEAUFORT_SCALE(R.string.units_speed_beau_symbol, "beau"),
        KILOMETERS_PER_HOUR(R.string.units_speed_km_symbol, "kmh"),
        MILES_PER_HOUR(R.string.units_speed_mile_symbol, "mph"),
        METERS_PER_SECOND(R.string.units_speed_meter_symbol, "ms"),
        KNOT(R.string.units_speed_kt_symbol, "knot"),
        HK(R.string.units_speed_hk_symbol, "hk");

        private int mUnitSymbolId;
        private String mHttpTag;

        WIND_UNIT(int unitId, String httpVal) {
            mUnitSymbolId = unitId;
            mHttpTag = httpVal;
        }
    }
}
