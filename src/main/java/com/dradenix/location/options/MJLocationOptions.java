/*
 * Mutable public settings with no checks; every field starts false or 0 except the mode, which
 * starts at Battery_Saving.
 */
package com.dradenix.location.options;

/**
 * 定位参数：MJLocationManager 的默认参数，由 OptionsParser 转成各定位服务商的参数
 */
public class MJLocationOptions {
    public boolean needAddress;
    public boolean needAltitude;
    public boolean gpsEnabled;
    public boolean wifiEnabled;
    public boolean needWeightFactor;
    public boolean onceLocation;
    public boolean wifiActiveScan;
    public boolean mockEnable;
    public boolean killProcess;
    /** 单次定位的超时时间(ms)，不大于5000时不设超时 */
    public long locationTimeout;
    /** 两次定位之间的间隔(ms) */
    public long interval;
    public long httpTimeOut;
    public MJLocationMode locationMode = MJLocationMode.Battery_Saving;

    /**
     * Three modes in declared order; Battery_Saving is the field's default.
     */
    public enum MJLocationMode {
        Battery_Saving, Device_Sensors, High_Accuracy
    }
}
