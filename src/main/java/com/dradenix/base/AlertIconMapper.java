/*
 * Maps an alert colour description, written with Chinese colour words, to the drawable id of the
 * alert icon in that colour, matching by substring so that longer text containing a colour word
 * still matches.
 */
package com.dradenix.base;

public class AlertIconMapper {
    /**
     * The checks run in order and the first contained word wins, so text holding both 蓝色 and 红色
     * yields the blue icon. 白色 (white) maps to the gray icon. A null argument throws
     * NullPointerException from contains.
     */
    public static int getAlertIconByColor(String color) {
        int result;
        if (color.contains("蓝色")) {
            result = R.drawable.weather_alert_icon_blue;
        } else if (color.contains("黄色")) {
            result = R.drawable.weather_alert_icon_yellow;
        } else if (color.contains("橙色")) {
            result = R.drawable.weather_alert_icon_orange;
        } else if (color.contains("红色")) {
            result = R.drawable.weather_alert_icon_red;
        } else if (color.contains("白色")) {
            result = R.drawable.weather_alert_icon_gray;
        } else if (color.contains("绿色")) {
            result = R.drawable.weather_alert_icon_green;
        } else if (color.contains("黑色")) {
            result = R.drawable.weather_alert_icon_black;
        } else if (color.contains("紫色")) {
            result = R.drawable.weather_alert_icon_purple;
        } else {// Default Blue
            result = R.drawable.weather_alert_icon_blue;
        }
        return result;
    }
}
