/*
 * Wraps one public integer code, given when constructed.
 */
package com.dradenix.mjweather.weather.state;

public class StateEvent {
    public int code;

    public StateEvent(int code) {
        this.code = code;
    }
}
