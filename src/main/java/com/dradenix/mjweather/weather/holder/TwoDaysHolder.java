/*
 * Holder pairing a TwoDaysCard with the TwoDaysControl whose view it shows in the list.
 */
package com.dradenix.mjweather.weather.holder;

import com.dradenix.mjweather.weather.control.TwoDaysControl;
import com.dradenix.mjweather.weather.entity.TwoDaysCard;

public class TwoDaysHolder extends CardHolder<TwoDaysCard, TwoDaysControl> {

    public TwoDaysHolder(TwoDaysControl control) {
        super(control);
    }

}
