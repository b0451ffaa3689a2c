/*
 * Lists the widget hotspot positions, each with the suffix that ends its click action string.
 * value maps a received action string back to its position, or to null when no suffix matches.
 */
package com.dradenix.appwidget.hotspot;

/**
 * 热点区域的定义和事件名称的定义。
 */
public enum EHotspotPosition {

    LEFT(".widget.action_left"),
    LEFTZTE(".widget.action_zte_left"),
    RIGHT(".widget.action_right"),
    BOTTOM_LEFT(".widget.action_bottom_left"),
    BOTTOM_MID(".widget.action_bottom_middle"),
    BOTTOM_RIGHT(".widget.action_bottom_right"),

    LEFT_LEFT(".widget.action_left_left"),
    LEFT_RIGHT(".widget.action_left_right"),
    LEFT_BOTTOM_LEFT(".widget.action_left_bottom_left"),
    LEFT_BOTTOM_RIGHT(".widget.action_left_bottom_right"),
    RIGHT_LEFT(".widget.action_right_left"),
    RIGHT_RIGHT(".widget.action_right_right"),
    RIGHT_BOTTOM_LEFT(".widget.action_right_bottom_left"),
    RIGHT_BOTTOM_RIGHT(".widget.action_right_bottom_right"),

    ONE_TIME_LEFT(".widget.action_one_time_left"),
    ONE_TIME_RIGHT(".widget.action_one_time_right"),
    ONE_TIME_CLOCK(".widget.action_one_time_clock"),
    ONE_TIME_CALENDAR(".widget.action_one_time_calendar"),

    /**
     * COVER has no KEYS entry in AWHotspotConfig, so setAction rejects it and loadAction falls
     * back to the empty default.
     */
    COVER(".widget.action_widget_configure");
    public String mActionSuffix;

    private EHotspotPosition(String name) {
        mActionSuffix = name;
    }

    public static EHotspotPosition value(String action) {
        // Drops the package before ".widget." (the actions are built from the app's package name).
        // action must not be null.
        String name = action.substring(Math.max(0, action.indexOf(".widget.")));
        // Exact match, for example "com.dradenix.mjweather.widget.action_left" gives LEFT.
        for (EHotspotPosition rod : values()) {
            // Exact equality keeps ".widget.action_left" from matching ".widget.action_left_left".
            if (name.equals(rod.mActionSuffix)) {
                return rod;
            }
        }
        // No suffix matched. When ".widget." is absent, indexOf returns -1, Math.max turns it into
        // 0, and the whole action would have had to equal a suffix.
        return null;
    }
}
