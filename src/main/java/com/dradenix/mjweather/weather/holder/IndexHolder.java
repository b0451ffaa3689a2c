/*
 * Holder pairing IndexCard data with an IndexControl, binding through the base class.
 */
package com.dradenix.mjweather.weather.holder;

import com.dradenix.mjweather.weather.control.IndexControl;
import com.dradenix.mjweather.weather.entity.IndexCard;

public class IndexHolder extends CardHolder<IndexCard, IndexControl> {
    public IndexHolder(IndexControl control) {
        super(control);
    }
}
