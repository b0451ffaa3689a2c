/*
 * Preference store for the native push settings: the weather alert switch and the morning and
 * night reminder times, kept as hour and minute ints in a private file. When a time was never set,
 * its default is derived from the auto-update random minutes setting.
 */
package com.dradenix.mjnativepush;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;

/**
 * <p>
 * Tips:手机推送偏好
 * 
 */
public class NativePushPrefer extends BasePreferenceStore {
	
	  @Override
	    public String getFileName() {
	        return "native_push_prefer";
	    }

	    @Override
	    public int getMode() {
	        return Context.MODE_PRIVATE;
	    }
	    
	   

	    public NativePushPrefer() {
	        super(AppContext.getContext());
	    }
	   
	    /**
	     * 设置天气预警
	     */
	    public void setWeatherAlert(boolean alert) {
	        putBoolean(KeyConstant.PREF_KEY_MN_WEATHER_ALERT, alert);
	    }

	    public boolean isWeatherAlert() {
	        // Alerts are on until set otherwise.
	        return getBoolean(KeyConstant.PREF_KEY_MN_WEATHER_ALERT, true);
	    }
	    
	    public void setMorningHour(int hour){
	    	putInt(KeyConstant.PREF_KEY_MN_MORNING_HOUR, hour);
	    }
	    
	    public int getMorningHour(){
	    	return getInt(KeyConstant.PREF_KEY_MN_MORNING_HOUR, defaultMorningHour());
	    	
	    }
	    
	    public void setMorningMinutes(int min){
	    	putInt(KeyConstant.PREF_KEY_MN_MORNING_MINTURES, min);
	    }
	    
	    public int getMorningMinutes(){
	    	return getInt(KeyConstant.PREF_KEY_MN_MORNING_MINTURES, defaultMorningMinutes());
	    
	    }
	    
	    /**
	     * The value is stored as the night hour.
	     */
	    public void setNightHour(int min){
	    	putInt(KeyConstant.PREF_KEY_MN_NIGHT_HOUR, min);
	    }
	    
	    public int getNightHour(){
	    	return getInt(KeyConstant.PREF_KEY_MN_NIGHT_HOUR, defaultNightHour());
	      
	    }
	    
	    public void setNightMinutes(int min){
	    	putInt(KeyConstant.PREF_KEY_MN_NIGHT_MINTURES, min);
	    }
	    
	    
	    public int getNightMinutes(){
	    	return getInt(KeyConstant.PREF_KEY_MN_NIGHT_MINTURES, defaultNightMinutes());
	      
	    }
	    
	    
	    /**
	     * Values above 59 roll into the next hour: random 75 gives 7:15 in the morning and 19:15
	     * at night, and random 30 gives 6:30 and 18:30. Minutes stay within 0 to 59 only for
	     * values below 120.
	     */
	    private int  defaultMorningHour() {
	    	int random=SettingPrefer.getInstance().getAutoUpdateRandomMinutes();
			if (random > 59) {
				return 7;
			} else {
				return 6;
			}
		}
	    
	    private int defaultMorningMinutes(){
	    	// Each default reads the setting anew, so hour and minute agree only while the setting
	    	// is unchanged between the two calls.
	    	int random=SettingPrefer.getInstance().getAutoUpdateRandomMinutes();
			if (random > 59) {
				return random - 60;
			} else {
				return random;
			}
	    }
	    
	    private int defaultNightHour(){
	    	int random=SettingPrefer.getInstance().getAutoUpdateRandomMinutes();
			if (random > 59) {
				return 19;
			} else {
				return 18;
			}
	    }
	    
	    private int defaultNightMinutes(){
	    	int random=SettingPrefer.getInstance().getAutoUpdateRandomMinutes();
			if (random > 59) {
				return random - 60;
			} else {
				return random;
			}
	    }
	    
	    
	    /**
	     * Constants used as the keys for the values in this store.
	     */
	    public enum KeyConstant implements PreferenceKey {
	        /**
	         * 天气预警
	         */
	        PREF_KEY_MN_WEATHER_ALERT,PREF_KEY_MN_MORNING_HOUR,PREF_KEY_MN_MORNING_MINTURES,PREF_KEY_MN_NIGHT_HOUR,PREF_KEY_MN_NIGHT_MINTURES
	    }

	   
}
