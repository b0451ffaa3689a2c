/*
 * Marker contract for setting pages; it adds nothing to SettingView.
 */
package com.dradenix.mjweather.setting.view;

public interface SettingPageView extends SettingView{
}
