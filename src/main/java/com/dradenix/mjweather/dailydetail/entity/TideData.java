/*
 * Serializable tide data for one place: public lists of 24-hour trend entries and tide range
 * entries, both created empty with the object, plus a baseline, port name and sea level behind
 * plain getters and setters.
 */
package com.dradenix.mjweather.dailydetail.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TideData implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public ArrayList<TideTrend24Hour> tideTrends = new ArrayList<TideTrend24Hour>();

    public ArrayList<TideRangeData> tideRanges = new ArrayList<TideRangeData>();

    private int baseline; // 中线

    private String portName; // 港口

    /**
     * Sea level is kept as text, not as a number like the baseline.
     */
    private String seaLevel; // 海平面

    public int getBaseline() {
        return baseline;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getSeaLevel() {
        return seaLevel;
    }

    public void setSeaLevel(String seaLevel) {
        this.seaLevel = seaLevel;
    }
}
