/*
 * The reverse-geocoding providers to choose among; AMAP is the only constant.
 */
package com.dradenix.location;

/**
 * 逆地址编码的服务商
 */
public enum MJGeoQuerySource {
    AMAP
}
