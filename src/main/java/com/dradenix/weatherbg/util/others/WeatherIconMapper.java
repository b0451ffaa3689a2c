/*
 * Maps weather condition codes to icon codes from 100 to 118. getIconResId uses the getDayIconCode
 * table only when a background ad is active and AnimationUtil has a scene file for that code;
 * otherwise it uses the getNightIconCode table. mapIconCode folds each code that only the first
 * table produces onto one the second table also produces, unless a default MD5 is stored.
 */
package com.dradenix.weatherbg.util.others;

import android.text.TextUtils;

import com.dradenix.weatherbg.util.AnimationUtil;

public class WeatherIconMapper {

    /**
     * A stored default MD5 passes codes through unchanged. Otherwise, for example, 103 becomes
     * 114, 111 with day false becomes 108, and 118 becomes 117.
     */
    public static int mapIconCode(int iconCode, boolean day) {
        if (!TextUtils.isEmpty(new WeatherBGPrefer().getDefaultMd5())) {
            return iconCode;
        }
        switch (iconCode) {
            case 103:
                return 114;
            case 104:
                return 115;
            case 105:
            case 109:
                return 107;
            case 106:
            case 110:
                return 108;
            case 111:
                return day ? 107 : 108;
            case 116:
                return day ? 114 : 115;
            case 118:
                return 117;
            default:
                return iconCode;
        }
    }

    public static int getIconResId(int conditionCode, boolean day) {
        int iconCode;
        // Because of short-circuiting, getDayIconCode runs only after hasActiveAd returns true.
        // Condition 2 gives 116 when the ad is active and its scene exists; otherwise it gives 114
        // for day and 115 for night.
        if (WeatherBgUtil.hasActiveAd() && AnimationUtil.hasSceneFile(iconCode = getDayIconCode(conditionCode, day))) {
            return iconCode;
        } else {
            return getNightIconCode(conditionCode, day);
        }
    }

    /**
     * Unlisted conditions give 100. Codes 103 to 106, 109 to 111, 116 and 118 come only from this
     * table.
     */
    private static int getDayIconCode(int conditionCode, boolean day) {
        int iconCode;
        switch (conditionCode) {
            case 0:
            case 30:
                iconCode = day ? 101 : 102;
                break;
            case 1:
            case 31:
                iconCode = day ? 103 : 104;
                break;
            case 2:
                iconCode = 116;
                break;
            case 3:
            case 8:
            case 33: {
                iconCode = day ? 107 : 108;
                break;
            }
            case 4: {
                iconCode = 111;
                break;
            }
            case 34: {
                iconCode = day ? 112 : 113;
                break;
            }
            case 5: {
                iconCode = 113;
                break;
            }
            case 6:
            case 14:
            case 15:
            case 16:
            case 17:
                iconCode = day ? 112 : 113;
                break;
            case 7:
            case 19:
                iconCode = day ? 109 : 110;
                break;
            case 9:
            case 10:
                iconCode = day ? 105 : 106;
                break;
            case 13:
                iconCode = day ? 112 : 113;
                break;
            case 18:
                iconCode = day ? 114 : 115;
                break;
            case 20:
            case 29:
            case 35:
            case 36:
                iconCode = 118;
                break;
            case 45:
            case 46:
                iconCode = 117;
                break;
            case 32:
                iconCode = day ? 114 : 115;
                break;
            default:
                iconCode = 100;
                break;
        }
        return iconCode;
    }

    /**
     * Unlisted conditions also give 100. Where a pair is chosen, the day flag selects the first
     * code, such as 101 over 102.
     */
    private static int getNightIconCode(int conditionCode, boolean day) {
        int iconCode;
        switch (conditionCode) {
            case 0:
            case 30: {
                iconCode = day ? 101 : 102;
                break;
            }
            case 3:
                iconCode = day ? 107 : 108;
                break;
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 19:
            case 33:
                iconCode = day ? 107 : 108;
                break;
            case 6:
            case 14:
            case 15:
            case 16:
            case 17:
                iconCode = day ? 112 : 113;
                break;
            case 13:
                iconCode = day ? 112 : 113;
                break;
            case 18:
            case 32:
                iconCode = day ? 114 : 115;
                break;
            case 20:
            case 29:
            case 35:
            case 36:
            case 45:
            case 46:
                iconCode = 117;
                break;
            case 1:
            case 2:
            case 31:
                iconCode = day ? 114 : 115;
                break;
            case 34:
                iconCode = day ? 112 : 113;
                break;
            default:
                iconCode = 100;
                break;
        }
        return iconCode;
    }
}
