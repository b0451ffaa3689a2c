/*
 * Mutable holder for one public visible flag, false until set.
 */
package com.dradenix.mjweather.weather.state;

public class BooleanFlag {
    public boolean visible=false;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
