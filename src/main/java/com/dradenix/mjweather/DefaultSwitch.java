/*
 * Reports a switch whose isEnabled answer is always true, with no state or configuration.
 */
package com.dradenix.mjweather;

public class DefaultSwitch {
    public boolean isEnabled() {
        return true;
    }
}
