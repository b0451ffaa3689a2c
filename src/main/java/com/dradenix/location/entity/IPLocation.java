/*
 * Public fields filled by whatever reads the IP lookup reply; there is no logic here.
 */
package com.dradenix.location.entity;

/**
 * 高德IP定位接口的应答：status 为1表示成功，rectangle 为 "lng,lat;lng,lat"
 */
public class IPLocation {
    public int status;
    public String info;
    public String adcode;
    public String province;
    public String city;
    public String rectangle;
}
