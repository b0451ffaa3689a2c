/*
 * Defines Celsius and Fahrenheit as temperature units, each with name and symbol string resource
 * IDs and a tag string. The strings are read through a context captured from AppContext when the
 * enum loads. Static helpers read the chosen unit from UnitPreferences and format a Celsius input
 * as a whole number in that unit.
 */
package com.dradenix.tool.preferences.units;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.R;

public enum UNIT_TEMP {

    /**
     * 摄氏度
     */
    CENTIGRADE(R.string.units_temp_c, R.string.units_temp_c_symbol, "c"),

    /**
     * 华氏度
     */
    FAHENHEIT(R.string.units_temp_f, R.string.units_temp_f_symbol, "f");

    private static Context mContext=AppContext.getContext();

    private int mNameId;
    private int mUnitSymbolId;
    private String mHttpTag;
    private UNIT_TEMP(int nameId, int unitId, String httpTag){
        mNameId=nameId;
        mUnitSymbolId=unitId;
        mHttpTag=httpTag;
    }

    /**
     * An empty or "null" resource string is replaced by "".
     */
    public String getSymbol(){
        String symbol=mContext.getResources().getString(mUnitSymbolId);
        if(isNull(symbol)){
            symbol="";
        }
        return symbol;
    }

    public String getName(){
        String name=mContext.getResources().getString(mNameId);
        if(isNull(name)){
            name="";
        }
        return name;
    }

    public String getHttpTag(){
        return mHttpTag;
    }

    /**
     * Matches constant identifiers such as "CENTIGRADE" case-sensitively, not the "c" and "f"
     * tags.
     */
    public static boolean containsName(String name) {
        boolean isContains = false;
        for (UNIT_TEMP unitTem : UNIT_TEMP.values()) {
            if (unitTem.name().equals(name)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * Ignores the language setting and returns Celsius in every case.
     */
    public static UNIT_TEMP getUnitTempByCurrentLanguage() {
        return UNIT_TEMP.CENTIGRADE;
    }

    /**
     * 获取温度单位首字符串
     */
    public static String getSymbolByCurrentUnitTemp() {
        UNIT_TEMP unitTemp = UnitPreferences.getInstance().getTempUnit();
        return unitTemp.getSymbol();
    }

    /**
     * 依当前温度单位获取温度值字符串
     */
    public static String getValueStringByCurrentUnitTemp(double temperature, boolean isIncludeSymbol) {
        String valueResult = "";
        UNIT_TEMP unit = UnitPreferences.getInstance().getTempUnit();

        if (unit == null) {
            // Even with no chosen unit the value is rounded: 21.6 gives "22".
            valueResult = String.valueOf(Math.round(temperature));
        } else {
            String unitSymbol = "";
            if (isIncludeSymbol) {
                // Unlike the pressure and speed formatters, the space belongs to the symbol part,
                // so leaving the symbol out leaves no trailing space.
                unitSymbol = " " + unit.getSymbol();
            }
            switch (unit) {

                case CENTIGRADE:
                    valueResult = Math.round(temperature)+unitSymbol;
                    break;
                case FAHENHEIT:
                    // Applies F = 32 + 1.8 × C and then rounds half up: 21.5 °C gives 70.7, shown
                    // as 71.
                    valueResult = Math.round((32 + 1.8 * temperature))+unitSymbol;
                    break;
                default:
                    valueResult = Math.round(temperature)+unitSymbol;
                    break;
            }
        }
        return valueResult;
    }

    private boolean isNull(String value){
        return TextUtils.isEmpty(value)||"null".equals(value);
    }
}
