/*
 * Holds a Celsius reading and its Fahrenheit equivalent and returns whichever one the saved unit
 * preference selects.
 */
package com.dradenix.base;

import android.text.TextUtils;

import com.dradenix.tool.preferences.ProcessPrefer;

public class TemperatureConverter {
	private int celsius;
	private int fahrenheit;

	public TemperatureConverter(int celsius) {
		this.celsius = celsius;
		// Rounded to whole degrees: 21 gives 69.8, which becomes 70.
		this.fahrenheit = Math.round(celsius * 1.8f + 32);
	}

	public int getTemperature() {
		String unit = getTemperatureUnit();
		// The unit is read again on every call; an empty value or CENTIGRADE means Celsius.
		if (TextUtils.isEmpty(unit) || "CENTIGRADE".equals(unit)) {
			return celsius;
		}

		return fahrenheit;
	}

	private String getTemperatureUnit() {
		ProcessPrefer mPreference = new ProcessPrefer();
		return mPreference.getString(ProcessPrefer.KeyConstant.KEY_UNIT_TEMPERATURE, "");
	}
}
