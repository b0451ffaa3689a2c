/*
 * Holds two constant boxed Boolean switches, both set to false.
 */
package com.dradenix.mjweather;

public final class FeatureFlags {
    public final static Boolean primaryEnabled = false;
    public final static Boolean secondaryEnabled = false;
}
