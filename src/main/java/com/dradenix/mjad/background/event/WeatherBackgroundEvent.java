package com.dradenix.mjad.background.event;

/**
 * Posted when the user switches the default weather background on or off: the background ad loads again.
 */
public class WeatherBackgroundEvent {
    public boolean useDefault;

    public WeatherBackgroundEvent(boolean useDefault) {
        this.useDefault = useDefault;
    }
}
