package com.garvenia.searchweather.enumdata;

/**
 * Where a drawn text or bitmap stands against its anchor point (dailydetail's AlignDrawer).
 */
public enum ALIGN_TYPE {
    CENTER, LEFT_CENTER, RIGHT_CENTER, CENTER_TOP, LEFT_TOP, RIGHT_TOP, CENTER_BOTTOM, LEFT_BOTTOM, RIGHT_BOTTOM
}
