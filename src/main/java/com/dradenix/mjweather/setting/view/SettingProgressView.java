/*
 * A SettingView that can also be told which index is selected.
 */
package com.dradenix.mjweather.setting.view;

public interface SettingProgressView extends SettingView{
	public void setSelectedIndex(int selectedIndex);
}
