/*
 * Holds one tide event as an integer level plus time and type strings, with plain getters and
 * setters; unlike the tide containers it is not Serializable.
 */
package com.dradenix.mjweather.dailydetail.entity;

public class TideEvent {

    private int level;

    private String time;

    private String type;  

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
}
