/*
 * Wraps the shared preferences that DataModel.init passes in.
 */
package com.dradenix.zteweather.data;

import android.content.SharedPreferences;

final class PrefStore {
	private final SharedPreferences prefs;
  	
  	PrefStore(SharedPreferences sharedPreferences)
  	{
  		this.prefs = sharedPreferences;
  	}
}
