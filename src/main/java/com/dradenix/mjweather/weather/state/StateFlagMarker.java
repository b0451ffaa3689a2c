/*
 * Empty class with no fields or methods.
 */
package com.dradenix.mjweather.weather.state;

public class StateFlagMarker {
}
