/*
 * Static lookups that turn a numeric level into a resource ID for a drawable, color or string,
 * each through its own switch. The valid ranges differ: the two AQI lookups accept 1 to 6 and the
 * rest 1 to 7. Each method sends any other value to a fixed fallback instead of failing, and which
 * fallback it uses varies from method to method.
 */
package com.dradenix.base;

public class LevelResources {

	/**
	 * Levels 1 to 6 pick a graded drawable; 0, negatives and anything above 6 get aqi_main_other.
	 */
	public static int getAqiDrawable(int aqiLevel) {
		int result;
		switch (aqiLevel) {
		case 1:
			result = R.drawable.aqi_main_best;
			break;
		case 2:
			result = R.drawable.aqi_main_good;
			break;
		case 3:
			result = R.drawable.aqi_main_mild;
			break;
		case 4:
			result = R.drawable.aqi_main_moderate;
			break;
		case 5:
			result = R.drawable.aqi_main_severe;
			break;
		case 6:
			result = R.drawable.aqi_main_bad;
			break;
		default:
			result = R.drawable.aqi_main_other;
			break;
		}
		return result;
	}
	

	/**
	 * Out-of-range levels reuse the level 1 icon, so 0 and 8 both return notif_level1.
	 */
	public static int getNotifDrawable(int level){
	    int result;
	    switch (level) {
        case 1:
            result = R.drawable.notif_level1;
            break;
        case 2:
            result = R.drawable.notif_level2;
            break;
        case 3:
            result = R.drawable.notif_level3;
            break;
        case 4:
            result = R.drawable.notif_level4;
            break;
        case 5:
            result = R.drawable.notif_level5;
            break;
        case 6:
            result = R.drawable.notif_level6;
            break;
        case 7:
            result = R.drawable.notif_level7;
            break;
        default:
            result = R.drawable.notif_level1;
            break;
        }
	    return result;
	}
	
	/**
	 * Same 1 to 7 mapping as getNotifDrawable, using the zte_widget variant of each icon and level
	 * 1 as fallback.
	 */
	public static int getNotifZteWidgetDrawable(int level){
        int result;
        switch (level) {
        case 1:
            result = R.drawable.notif_level1_zte_widget;
            break;
        case 2:
            result = R.drawable.notif_level2_zte_widget;
            break;
        case 3:
            result = R.drawable.notif_level3_zte_widget;
            break;
        case 4:
            result = R.drawable.notif_level4_zte_widget;
            break;
        case 5:
            result = R.drawable.notif_level5_zte_widget;
            break;
        case 6:
            result = R.drawable.notif_level6_zte_widget;
            break;
        case 7:
            result = R.drawable.notif_level7_zte_widget;
            break;
        default:
            result = R.drawable.notif_level1_zte_widget;
            break;
        }
        return result;
    }

	/**
	 * Returns a color resource ID, not a color value, so callers must resolve it through Resources
	 * before use. Ranges and fallback match getAqiDrawable.
	 */
	public static int getAqiColor(int aqiLevel) {
		int result;
		switch (aqiLevel) {
		case 1:
			result = R.color.aqi_main_best;
			break;
		case 2:
			result = R.color.aqi_main_good;
			break;
		case 3:
			result = R.color.aqi_main_mild;
			break;
		case 4:
			result = R.color.aqi_main_moderate;
			break;
		case 5:
			result = R.color.aqi_main_severe;
			break;
		case 6:
			result = R.color.aqi_main_bad;
			break;
		default:
			result = R.color.aqi_main_other;
			break;
		}
		return result;
	}
	
	public static int getPmDescribeString(int level){
	    // Preset to pm_describe_7, which also covers any level outside 1 to 7 because the switch
	    // has no default.
	    int result = R.string.pm_describe_7;
	    switch (level) {
		case 1:
			result = R.string.pm_describe_1;
			break;
		case 2:
			result = R.string.pm_describe_2;
			break;
		case 3:
			result = R.string.pm_describe_3;
			break;
		case 4:
			result = R.string.pm_describe_4;
			break;
		case 5:
			result = R.string.pm_describe_5;
			break;
		case 6:
			result = R.string.pm_describe_6;
			break;
		case 7:
			result = R.string.pm_describe_7;
			break;
		}
	    
	    return result;
	}
	
	/**
	 * Unlike the notification lookups, an unknown level falls back to the highest one, bk_level_7.
	 */
	public static int getBkLevelDrawable(int level) {
		int res;
		switch (level) {
		case 1:
			res = R.drawable.bk_level_1;
			break;
		case 2:
			res = R.drawable.bk_level_2;
			break;
		case 3:
			res = R.drawable.bk_level_3;
			break;
		case 4:
			res = R.drawable.bk_level_4;
			break;
		case 5:
			res = R.drawable.bk_level_5;
			break;
		case 6:
			res = R.drawable.bk_level_6;
			break;
		case 7:
			res = R.drawable.bk_level_7;
			break;
		default:
			res = R.drawable.bk_level_7;
			break;
		}

		return res;
	}

}
