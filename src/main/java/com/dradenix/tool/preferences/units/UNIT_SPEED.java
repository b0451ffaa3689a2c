/*
 * Defines the selectable wind speed units, each with name and symbol string resource IDs and a tag
 * string, and converts speeds given in metres per second into them. The current unit and the
 * language are read from the UnitPreferences singleton on every call. getValueByCurrentUnitSpeed
 * returns a number and getValueStringByCurrentUnitSpeed a display string. Both sort the speed into
 * Beaufort levels, or into eight Hong Kong bands by rounded km/h, and convert the other units by a
 * factor kept to one decimal. getWindDescription chooses between a caller-supplied description and
 * that formatted speed.
 */
package com.dradenix.tool.preferences.units;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.R;

public enum UNIT_SPEED {

    /**
     * 蒲福数
     */
    BEAUFORT_SCALE(R.string.units_speed_beau, R.string.units_speed_beau_symbol, "beau"),

    /**
     * 公里/小时
     */
    KILOMETERS_PER_HOUR(R.string.units_speed_km, R.string.units_speed_km_symbol, "kmh"),

    /**
     * 英里/小时
     */
    MILES_PER_HOUR(R.string.units_speed_mile, R.string.units_speed_mile_symbol, "mph"),

    /**
     * 米/秒
     */
    METERS_PER_SECOND(R.string.units_speed_meter, R.string.units_speed_meter_symbol, "ms"),

    /**
     * 海里/时
     */
    KNOT(R.string.units_speed_kt, R.string.units_speed_kt_symbol, "knot"),

    /**
     * 香港风力描述
     */
    DESCRIP_HK(R.string.units_speed_hk, R.string.units_speed_hk_symbol, "hk");

    /**
     * Static, so it is read once when the enum class initialises. getSymbol and the Hong Kong
     * branches use it, so AppContext must hold a context before this enum is first touched.
     */
    private static Context mContext=AppContext.getContext();

    private int mNameId;
    private int mUnitSymbolId;
    private String mHttpTag;

    private UNIT_SPEED(int nameId, int unitId, String httpTag) {
        mNameId = nameId;
        mUnitSymbolId = unitId;
        mHttpTag = httpTag;
    }

    /**
     * An empty or "null" resource string becomes "", so the symbol can always be appended.
     */
    public String getSymbol() {
        String symbol = mContext.getResources().getString(mUnitSymbolId);
        if (isNull(symbol)) {
            symbol = "";
        }
        return symbol;
    }

    public String getName(Context context) {
        String name = context.getResources().getString(mNameId);
        if (isNull(name)) {
            name = "";
        }
        return name;
    }

    public String getHttpTag() {
        return mHttpTag;
    }

    /**
     * In Beaufort mode, the caller's text is returned with the Beaufort symbol appended, windSpeed
     * is ignored, and an empty or "null" description yields "". Any other unit formats windSpeed,
     * in m/s, with its symbol and ignores the description.
     */
    public static String getWindDescription(String windDescription, double windSpeed) {
        String windDescString = "";
        UNIT_SPEED unit = UnitPreferences.getInstance().getSpeedUnit();

        if (unit == UNIT_SPEED.BEAUFORT_SCALE) {
            if (!TextUtils.isEmpty(windDescription) && !"null".equals(windDescription)) {
                windDescString = windDescription + UNIT_SPEED.BEAUFORT_SCALE.getSymbol();
            }
        } else {
            //显示具体风速
            windDescString = UNIT_SPEED.getValueStringByCurrentUnitSpeed(windSpeed, true);
        }
        return windDescString;
    }

    /**
     * Compares constant identifiers such as "KNOT" case-sensitively, so tags like "knot" do not
     * match and null gives false.
     */
    public static boolean containsName(String name) {
        boolean isContains = false;
        for (UNIT_SPEED unitSpeed : UNIT_SPEED.values()) {
            if (unitSpeed.name().equals(name)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * CN keeps Beaufort, as does DEFAULT, which has no case. HK gets the Hong Kong description
     * scale, and TW gets metres per second.
     */
    public static UNIT_SPEED getUnitSpeedByCurrentLanguage() {
        UNIT_SPEED unitSpeed = UNIT_SPEED.BEAUFORT_SCALE;

        switch (UnitPreferences.getInstance().getLanguage()) {
            case CN:
                unitSpeed = UNIT_SPEED.BEAUFORT_SCALE;
                break;
            case HK:
                unitSpeed = UNIT_SPEED.DESCRIP_HK;
                break;
            case TW:
                unitSpeed = UNIT_SPEED.METERS_PER_SECOND;
                break;
        }
        return unitSpeed;
    }


    /**
     * 获取风速单位首字符串
     */
    public static String getSymbolByCurrentUnitSpeed() {
        UNIT_SPEED unitSpeed = UnitPreferences.getInstance().getSpeedUnit();
        return unitSpeed.getSymbol();
    }

    /**
     * 依当前风速单位获取风速值
     *
     * @param speed         风速数据,单位为m/s
     */
    public static double getValueByCurrentUnitSpeed(double speed) {
        double valueResult = 0;
        UNIT_SPEED unit = UnitPreferences.getInstance().getSpeedUnit();

        // With no chosen unit, the m/s input is returned unchanged.
        if (unit == null) {
            valueResult = speed;
        } else {
            switch (unit) {

                case BEAUFORT_SCALE:
                    // The bands are tested from the bottom up, each as lower bound inclusive and
                    // upper bound exclusive. For example, 5.5 gives level 4, 8.0 gives level 5,
                    // and anything from 56.1 up gives 17. A NaN input matches no branch and leaves
                    // 0.
                    if (speed < 0.3f) {
                        valueResult = 0;
                    } else if (speed >= 0.3f && speed < 1.6f) {
                        valueResult = 1;
                    } else if (speed >= 1.6f && speed < 3.4f) {
                        valueResult = 2;
                    } else if (speed >= 3.4f && speed < 5.5f) {
                        valueResult = 3;
                    } else if (speed >= 5.5f && speed < 8.0f) {
                        valueResult = 4;
                    } else if (speed >= 8.0f && speed < 10.8f) {
                        valueResult = 5;
                    } else if (speed >= 10.8f && speed < 13.9f) {
                        valueResult = 6;
                    } else if (speed >= 13.9f && speed < 17.2f) {
                        valueResult = 7;
                    } else if (speed >= 17.2f && speed < 20.8f) {
                        valueResult = 8;
                    } else if (speed >= 20.8f && speed < 24.5f) {
                        valueResult = 9;
                    } else if (speed >= 24.5f && speed < 28.5f) {
                        valueResult = 10;
                    } else if (speed >= 28.5f && speed < 32.7f) {
                        valueResult = 11;
                    } else if (speed >= 32.7f && speed < 37.0f) {
                        valueResult = 12;
                    } else if (speed >= 37.0f && speed < 41.5f) {
                        valueResult = 13;
                    } else if (speed >= 41.5f && speed < 46.2f) {
                        valueResult = 14;
                    } else if (speed >= 46.2f && speed < 51.0f) {
                        valueResult = 15;
                    } else if (speed >= 51.0f && speed < 56.1f) {
                        valueResult = 16;
                    } else if (speed >= 56.1f) {
                        valueResult = 17;
                    }
                    break;
                case KILOMETERS_PER_HOUR:
                    // Multiplies by 3.6 for km/h, then keeps one decimal by scaling by 10,
                    // rounding and dividing by 10: 5 m/s gives 18.0.
                    valueResult = Math.round(speed * 3.6f * 10) / 10.0f;
                    break;
                case MILES_PER_HOUR:
                    // Seconds per hour over metres per mile: 10 m/s ≈ 22.37 mph, stored as 22.4.
                    valueResult = Math.round(speed * 3600 / 1609.344f * 10) / 10.0f;
                    break;
                case METERS_PER_SECOND:
                    // Only rounds to one decimal, so 3.14 gives 3.1.
                    valueResult = Math.round(speed * 10) / 10.0f;
                    break;
                case KNOT:
                    // Uses 1852 metres per nautical mile: 10 m/s ≈ 19.44 knots, stored as 19.4.
                    valueResult = Math.round(speed * 3600 / 1852d * 10) / 10.0f;
                    break;
                case DESCRIP_HK:
                    // Converts to whole km/h before banding: 5 m/s gives 18, which falls in band 2
                    // (13 to 30).
                    long speedWind = Math.round(speed * 3.6f);
                    mContext.getResources().getStringArray(R.array.units_hk_description);
                    // Returns the band index 0 to 7 rather than a speed.
                    // getValueStringByCurrentUnitSpeed uses the same km/h boundaries to index the
                    // description array.
                    if (speedWind < 2) {
                        valueResult = 0;
                    } else if (speedWind >= 2 && speedWind < 13) {
                        valueResult = 1;
                    } else if (speedWind >= 13 && speedWind < 31) {
                        valueResult = 2;
                    } else if (speedWind >= 31 && speedWind < 41) {
                        valueResult = 3;
                    } else if (speedWind >= 41 && speedWind < 63) {
                        valueResult = 4;
                    } else if (speedWind >= 63 && speedWind < 88) {
                        valueResult = 5;
                    } else if (speedWind >= 88 && speedWind < 118) {
                        valueResult = 6;
                    } else if (speedWind >= 118) {
                        valueResult = 7;
                    }
                    break;
            }
        }

        return valueResult;
    }

    /**
     * 依当前风速单位获取风速值字符串
     *
     * @param speed         风速数据,单位为m/s
     */
    public static String getValueStringByCurrentUnitSpeed(double speed, boolean isIncludeSymbol) {
        String valueResult = "";
        UNIT_SPEED unit = UnitPreferences.getInstance().getSpeedUnit();

        // With no chosen unit, the raw m/s value is printed, e.g. "3.0", with no symbol.
        if (unit == null) {
            valueResult = speed + "";
        } else {
            String unitSymbol = "";
            if (isIncludeSymbol) {
                unitSymbol = unit.getSymbol();
            }
            switch (unit) {

                case BEAUFORT_SCALE:
                    // Repeats the Beaufort table of getValueByCurrentUnitSpeed, so a change to one
                    // table must be made in both.
                    int wind = 0;
                    if (speed < 0.3f) {
                        wind = 0;
                    } else if (speed >= 0.3f && speed < 1.6f) {
                        wind = 1;
                    } else if (speed >= 1.6f && speed < 3.4f) {
                        wind = 2;
                    } else if (speed >= 3.4f && speed < 5.5f) {
                        wind = 3;
                    } else if (speed >= 5.5f && speed < 8.0f) {
                        wind = 4;
                    } else if (speed >= 8.0f && speed < 10.8f) {
                        wind = 5;
                    } else if (speed >= 10.8f && speed < 13.9f) {
                        wind = 6;
                    } else if (speed >= 13.9f && speed < 17.2f) {
                        wind = 7;
                    } else if (speed >= 17.2f && speed < 20.8f) {
                        wind = 8;
                    } else if (speed >= 20.8f && speed < 24.5f) {
                        wind = 9;
                    } else if (speed >= 24.5f && speed < 28.5f) {
                        wind = 10;
                    } else if (speed >= 28.5f && speed < 32.7f) {
                        wind = 11;
                    } else if (speed >= 32.7f && speed < 37.0f) {
                        wind = 12;
                    } else if (speed >= 37.0f && speed < 41.5f) {
                        wind = 13;
                    } else if (speed >= 41.5f && speed < 46.2f) {
                        wind = 14;
                    } else if (speed >= 46.2f && speed < 51.0f) {
                        wind = 15;
                    } else if (speed >= 51.0f && speed < 56.1f) {
                        wind = 16;
                    } else if (speed >= 56.1f) {
                        wind = 17;
                    }
                    // The symbol is appended with no space, so level 4 gives "4" followed directly
                    // by the symbol text, or just "4" when the symbol is left out.
                    valueResult = wind + unitSymbol;
                    break;
                case KILOMETERS_PER_HOUR:
                    // The float division keeps one decimal, so whole values still print with ".0":
                    // 5 m/s gives "18.0" plus the symbol.
                    valueResult = (Math.round(speed * 3.6f * 10) / 10.0f) + unitSymbol;
                    break;
                case MILES_PER_HOUR:
                    valueResult = (Math.round(speed * 3600 / 1609.344f * 10) / 10.0f) + unitSymbol;
                    break;
                case METERS_PER_SECOND:
                    valueResult = (Math.round(speed * 10) / 10.0f) + unitSymbol;
                    break;
                case KNOT:
                    valueResult = (Math.round(speed * 3600 / 1852d * 10) / 10.0f) + unitSymbol;
                    break;
                case DESCRIP_HK:
                    // The rounded km/h selects one of eight entries of the units_hk_description
                    // array, so that array must hold at least eight items or indexing fails. For
                    // example, 12 m/s gives 43 km/h, which selects entry 4.
                    long speedWind = Math.round(speed * 3.6f);
                    Resources resources = mContext.getResources();
                    String[] windDes = resources.getStringArray(R.array.units_hk_description);
                    String firstString = "";
                    if (speedWind < 2) {
                        firstString = windDes[0];
                    } else if (speedWind >= 2 && speedWind < 13) {
                        firstString = windDes[1];
                    } else if (speedWind >= 13 && speedWind < 31) {
                        firstString = windDes[2];
                    } else if (speedWind >= 31 && speedWind < 41) {
                        firstString = windDes[3];
                    } else if (speedWind >= 41 && speedWind < 63) {
                        firstString = windDes[4];
                    } else if (speedWind >= 63 && speedWind < 88) {
                        firstString = windDes[5];
                    } else if (speedWind >= 88 && speedWind < 118) {
                        firstString = windDes[6];
                    } else if (speedWind >= 118) {
                        firstString = windDes[7];
                    }
                    valueResult = firstString + unitSymbol;
                    break;
                default:
                    // Every current constant has its own case above, so only a constant without
                    // one lands here, printing the raw m/s value.
                    valueResult = speed + unitSymbol;
                    break;
            }
        }

        return valueResult;
    }

    /**
     * True for null, for an empty string or for the text "null".
     */
    private boolean isNull(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }
}
