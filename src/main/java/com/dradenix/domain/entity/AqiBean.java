/*
 * Carries six pollutant readings as ints (CO, NO2, O3, PM10, PM2.5, SO2), each paired with a
 * colour level field; AqiDetailEntity and AqiPointMapEntity embed it for a city or a monitoring
 * point.
 */
package com.dradenix.domain.entity;

import java.io.Serializable;

public class AqiBean implements Serializable {

    public int co;
    public int co_colour;
    public int no2;
    public int no2_colour;
    public int o3;
    public int o3_colour;
    public int pm10;
    public int pm10_colour;
    public int pm25;
    public int pm25_colour;
    public int so2;
    public int so2_colour;


    /**
     * Prints the six readings first and then the six colour levels, which is not the order the
     * fields are declared in.
     */
    @Override
    public String toString() {
        return "AqiBean{" +
                "co=" + co +
                ", no2=" + no2 +
                ", o3=" + o3 +
                ", pm10=" + pm10 +
                ", pm25=" + pm25 +
                ", so2=" + so2 +
                ", co_colour=" + co_colour +
                ", no2_colour=" + no2_colour +
                ", o3_colour=" + o3_colour +
                ", pm10_colour=" + pm10_colour +
                ", pm25_colour=" + pm25_colour +
                ", so2_colour=" + so2_colour +
                '}';
    }
}
