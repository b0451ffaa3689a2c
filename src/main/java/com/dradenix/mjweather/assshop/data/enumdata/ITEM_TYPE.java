package com.dradenix.mjweather.assshop.data.enumdata;

/**
 * Which avatar list an item belongs to: the official (recommended) tab, the star tab, or the
 * avatars on the device.
 */
public enum ITEM_TYPE {
    OFFIC_AVATAR, STAR_AVATAR, LOCAL_AVATAR
}
