/*
 * A settings toggle whose isEnabled check always reports true.
 */
package com.dradenix.mjweather.setting;

public class DefaultSettingToggle {
    public boolean isEnabled() {
        return true;
    }
}
