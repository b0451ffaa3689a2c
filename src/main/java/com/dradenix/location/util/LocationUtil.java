/*
 * Static helpers shared by the location workers. One is a debug switch that, once enabled, reads a
 * public static DEBUG_LOCATION value by reflection from a class looked up by name. Another is an
 * exact zero test used to reject empty coordinates. The last checks that the phone is CDMA and
 * that its current cell reports a usable base station position.
 */
package com.dradenix.location.util;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class LocationUtil {

    /**
     * Process-wide gate; while false, isDebugLocation answers false without doing any reflection.
     */
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugLocation() {
        if (!debugEnabled)
            return false;
        boolean result = false;
        try {
            Object value = readStaticField(AppContext.getContext(), "DEBUG_LOCATION");
            if (value != null) {
                // parseBoolean yields true only for the text "true" in any letter case, so a null
                // value or any other text counts as false.
                result = Boolean.parseBoolean(value.toString());
            }
        } catch (Exception e) {
            Logger.logException("LocationUtil", e);
        }
        return result;
    }

    public static Object readStaticField(Context ctx, String fieldName) {
        Object value = null;
        try {
            Class<?> c;
            // 获取Class，注意包名
            c = Class.forName("com.dradenix.mjweather.b");
            // 按名称获取字段
            Field field = c.getField(fieldName);
            // 取得静态字段的值（静态字段取值时，不需要指定对象，所以这里传了个null）
            value = field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Null when the class or the public field cannot be found or read; each of those failures
        // is only printed.
        return value;
    }

    public static boolean isZero(double value) {
        // BigDecimal(double) keeps the exact binary value, so only 0.0 and -0.0 count as zero;
        // 1e-300 does not, and NaN or an infinity makes the constructor throw
        // NumberFormatException.
        return new BigDecimal(0.0).compareTo(new BigDecimal(value)) == 0;
    }

    /**
     * 判断设备是否为CDMA制式手机
     *
     * @return 如果是CDMA制手机，返回true，否则false
     */
    private static boolean isCdmaPhone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telephonyManager.getPhoneType();
        return phoneType == TelephonyManager.PHONE_TYPE_CDMA;
    }

    /**
     * 判断手机流量是否有CDMA信号，
     * 在CDMA下，基站值可能为最大值
     *
     * @return 如果是正常的CDMA值，返回true，否则false
     */
    private static boolean hasValidCdmaCell(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation cellLocation = telephonyManager.getCellLocation();

        if (cellLocation != null && cellLocation instanceof CdmaCellLocation) {
            // Either coordinate equal to Integer.MAX_VALUE is treated as having no base station
            // position.
            return !(((CdmaCellLocation) cellLocation).getBaseStationLatitude() == Integer.MAX_VALUE
                    || ((CdmaCellLocation) cellLocation).getBaseStationLongitude() == Integer.MAX_VALUE);
        } else {
            // Also reached when the phone reports no cell location or one that is not a CDMA cell.
            return false;
        }
    }

    public static boolean isCdmaLocatable(Context context) {
        // The && short-circuits, so the cell location is only read on phones whose type is CDMA.
        return isCdmaPhone(context) && hasValidCdmaCell(context);
    }

}
