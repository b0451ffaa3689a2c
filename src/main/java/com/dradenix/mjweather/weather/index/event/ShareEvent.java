/*
 * Event whose type code tells subscribers such as DressFragment whether to share.
 */
package com.dradenix.mjweather.weather.index.event;

public class ShareEvent {
    public int type;

    public ShareEvent(int type) {
        this.type = type;
    }
}
