/*
 * One selectable weather choice for the correction icons: its text and icon resources, the weather
 * code it stands for, whether it is selected, and the click listener that buildOptions sets.
 */
package com.dradenix.mjweather.weathercorrect.model;

import com.dradenix.mjweather.weathercorrect.ui.OnIconClickListener;

public class CorrectOption {
    public  int iconResId;
    public  int textResId;
    public  int weatherCode;
    public  boolean selected;
    public OnIconClickListener listener;
}
