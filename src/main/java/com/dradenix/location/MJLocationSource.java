/*
 * Six sources; add new ones last so stored ordinals keep their meaning.
 */
package com.dradenix.location;

/**
 * 定位来源；ordinal() 是历史定位记录的行号，不要调整顺序
 */
public enum MJLocationSource {
    MOJI_LOCATION, AMAP_LOCATION, GSM_NETWORK, CDMA_NETWORK, IP_LOCATION, TV_LOCATION
}
