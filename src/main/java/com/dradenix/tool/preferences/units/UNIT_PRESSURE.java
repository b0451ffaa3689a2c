/*
 * Defines the selectable pressure units, each with string resource IDs for its display name and
 * symbol plus a fixed tag string. Static helpers read the chosen unit and the language from the
 * UnitPreferences singleton on every call. One helper picks a default unit for the language, and
 * the others render a pressure as text in the chosen unit. getValueStringByCurrentUnitPressure
 * treats its input as hectopascals and divides by a fixed factor for the two mercury units.
 */
package com.dradenix.tool.preferences.units;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.R;

public enum UNIT_PRESSURE {


    /**
     * 帕
     */
    HECTOPASCAL(R.string.units_pressure_hpa, R.string.units_pressure_hpa_symbol, "hPa"),

    /**
     * 水银柱毫米
     */
    MILLIMETERS_OF_MERCURY(R.string.units_pressure_mmHg, R.string.units_pressure_mmHg_symbol, "mm.Hg"),


    /**
     * 水银柱英寸
     */
    INCHES_OF_MERCURY(R.string.units_pressure_inHg, R.string.units_pressure_inHg_symbol, "in.Hg"),


    /**
     * 毫巴
     */
    MILLIBAR(R.string.units_pressure_mbar, R.string.units_pressure_mbar_symbol, "mbar");

    /**
     * Taken from AppContext once per constant when the enum loads. getSymbol dereferences it, so
     * AppContext must supply a context before this enum is first used; getName uses its argument
     * instead.
     */
    private Context mContext=AppContext.getContext();

    private int mNameId;
    private int mUnitSymbolId;
    private String mHttpTag;

    private UNIT_PRESSURE(int nameId, int unitId, String httpTag) {
        mNameId = nameId;
        mUnitSymbolId = unitId;
        mHttpTag = httpTag;
    }

    /**
     * A missing or literal "null" resource text comes back as "", so callers can concatenate the
     * result without checking it.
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
     * Matches the constant identifier, such as "MILLIBAR", case-sensitively. It does not match the
     * display name or the tag, and null gives false.
     */
    public static boolean containsName(String name) {
        boolean isContains = false;
        for (UNIT_PRESSURE unitPressure : UNIT_PRESSURE.values()) {
            if (unitPressure.name().equals(name)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * HK maps to inches of mercury. CN and TW, and DEFAULT, which has no case, keep the
     * hectopascal starting value.
     */
    public static UNIT_PRESSURE getUnitPressureByCurrentLanguage() {
        UNIT_PRESSURE unitPressure = UNIT_PRESSURE.HECTOPASCAL;
        switch (UnitPreferences.getInstance().getLanguage()) {
            case CN:
                unitPressure = UNIT_PRESSURE.HECTOPASCAL;
                break;
            case HK:
                unitPressure = UNIT_PRESSURE.INCHES_OF_MERCURY;
                break;
            case TW:
                unitPressure = UNIT_PRESSURE.HECTOPASCAL;
                break;
        }

        return unitPressure;
    }


    /**
     * 获取气压单位首字符串
     */
    public static String getSymbolByCurrentUnitPressure() {
        UNIT_PRESSURE unitPressure = UnitPreferences.getInstance().getPressureUnit();
        return unitPressure.getSymbol();
    }

    /**
     * 依当前气压单位获取气压值字符串
     */
    public static String getValueStringByCurrentUnitPressure(double pressure, boolean isIncludeSymbol) {
        String valueResult = "";
        UNIT_PRESSURE unit = UnitPreferences.getInstance().getPressureUnit();

        // With no chosen unit, the raw double is returned as it is, e.g. "1013.25", with no
        // symbol.
        if (unit == null) {
            valueResult = pressure + "";
        } else {
            String unitSymbol = "";
            if (isIncludeSymbol) {
                unitSymbol = unit.getSymbol();
            }
            switch (unit) {

                case HECTOPASCAL:
                    // The cast truncates rather than rounds, so 1013.9 gives "1013 " followed by
                    // the symbol. The space is added even when the symbol is left out.
                    valueResult = (int) pressure + " " + unitSymbol;
                    break;
                case MILLIMETERS_OF_MERCURY:
                    // Divides hPa by 1.333 and rounds: 1013 / 1.333 ≈ 759.9, shown as 760.
                    valueResult = (int) Math.round(pressure / 1.333f) + " " + unitSymbol;
                    break;
                case INCHES_OF_MERCURY:
                    // Rounded to a whole number, so 1013 / 33.864 ≈ 29.91 is shown as 30.
                    valueResult = (int) Math.round(pressure / 33.864f) + " " + unitSymbol;
                    break;
                case MILLIBAR:
                    // Millibar equals hPa numerically, so the input is only truncated, exactly as
                    // in the hectopascal case.
                    valueResult = (int) (pressure) + " " + unitSymbol;
                    break;
                default:
                    valueResult = (int) pressure + " " + unitSymbol;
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
