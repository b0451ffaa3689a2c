/*
 * Stores and reads the app's language, voice language and temperature, pressure and speed unit
 * choices through a ProcessPrefer store, plus one flag read from the default SharedPreferences.
 * One lazily built instance, reached through getInstance, owns both stores. Setters replace a null
 * argument with a default before saving. When the unit-follows-language flag is on, the unit
 * getters ignore the stored units and ask the unit enums for the value that matches the current
 * language.
 */
package com.dradenix.tool.preferences.units;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.util.Locale;

/**
 * 语言设置,单位设置相关
 * 
 */
public class UnitPreferences {

	/**
	 * Static, yet assigned in the private constructor, so it is set once, when the single instance
	 * is built.
	 */
	private static ProcessPrefer processPrefer;
	static SharedPreferences sharedPrefs;
	private String cachedLanguage = null;

	private UnitPreferences() {
		processPrefer = new ProcessPrefer();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
	}

	/**
	 * Holder idiom: the JVM builds the instance on the first getInstance call, and class
	 * initialisation makes that build happen only once across threads.
	 */
	private static class InstanceHolder {
		private static UnitPreferences instance = new UnitPreferences();
	}

	public static UnitPreferences getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 设置(将对象保存到配置文件中)
	 */
	public void setLanguage(ELanguage lang) {
		if (null == lang) {
			lang = ELanguage.DEFAULT;
		}
		cachedLanguage = lang.name();
		processPrefer.setCurrentLanguage(lang.name());
	}

	/**
	 * 获取(从配置文件取出对象)
	 */
	
	public ELanguage getLanguage() {
		String currentLanguage = cachedLanguage;
		// The cache is used only in debug mode; otherwise every call rereads the store, so the
		// stored value, not the cache, decides the result.
		if(TextUtils.isEmpty(currentLanguage) || !AppContext.getDebug()){
			currentLanguage = processPrefer.getCurrentLanguage(ELanguage.DEFAULT.name());
			cachedLanguage = currentLanguage;
		}
		ELanguage language = null;
		// A stored DEFAULT means follow the system locale. For example, zh-TW yields TW, while
		// en-US makes detectSystemLanguage return DEFAULT, which is then replaced by CN. Any other
		// stored name must match an ELanguage constant, or valueOf throws.
		if (currentLanguage.equals(ELanguage.DEFAULT.name())) {
			language = detectSystemLanguage();
			if (ELanguage.DEFAULT == language) {
				language = ELanguage.CN;
			}
		} else {
			language = ELanguage.valueOf(currentLanguage);
		}
		return language;
	}


	public void setVoiceLanguage(VOICE_LANGUAGE language) {
		if (language == null) {
			language = VOICE_LANGUAGE.DEFAULT_VOICE;

		}
		processPrefer.setVoiceLanguage(language.name());
	}

	public VOICE_LANGUAGE loadVoiceLanguage(Boolean flag) {

		return VOICE_LANGUAGE
				.valueOf(processPrefer.getVoiceLanguage(VOICE_LANGUAGE.DEFAULT_VOICE
						.name()));

	}

	/**
	 * 载入配置文件
	 * 
	 * @return ELanguage
	 */
	public ELanguage loadLanguage(Boolean flag) {
		// Unlike getLanguage, this skips the cache and returns the stored constant as it is, so
		// DEFAULT comes back unresolved.
		return ELanguage
				.valueOf(processPrefer.getCurrentLanguage(ELanguage.DEFAULT
						.name()));
	}
	
  
	private ELanguage detectSystemLanguage(){
	  Locale locale = Locale.getDefault();
	  // Upper-casing does not affect the check below, which ignores case. Macau (MO) is grouped
	  // with Hong Kong, and Chinese with any other or an empty country maps to CN.
	  String currentLanguage = locale.getLanguage().toUpperCase(locale);
	  String currentCountry = locale.getCountry();
	  if ("zh".equalsIgnoreCase(currentLanguage)) {
	    if ("HK".equalsIgnoreCase(currentCountry)) {
	      return ELanguage.HK;

	    } else if ("TW".equalsIgnoreCase(currentCountry)) {
	      return ELanguage.TW;

	    } else if ("MO".equalsIgnoreCase(currentCountry)) {
	      return ELanguage.HK;
	    } else{
	      return ELanguage.CN;
	    }
	  } else {
	    return ELanguage.DEFAULT;
	  }  
	}

	public void setTempUnit(UNIT_TEMP tempUnit) {
		if (null == tempUnit) {
			tempUnit = UNIT_TEMP.CENTIGRADE;

		}
		processPrefer.setTemperatureUnit(tempUnit.name());
	}

	public UNIT_TEMP getTempUnit() {
		// With the flag on, the stored temperature unit is ignored; pressure and speed below
		// follow the same rule.
		if (isUnitByLanguage()) {
			return UNIT_TEMP.getUnitTempByCurrentLanguage();
		}
		// The stored value is turned back into a UNIT_TEMP through its name, with CENTIGRADE given
		// as the default.
		return UNIT_TEMP.valueOf(processPrefer.getTempUnit(
				UNIT_TEMP.CENTIGRADE.name()).name());
	}

	public void setPressureUnit(UNIT_PRESSURE pressureUnit) {
		if (null == pressureUnit) {
			pressureUnit = UNIT_PRESSURE.HECTOPASCAL;

		}
		processPrefer.setPressureUnit(pressureUnit.name());
	}

	public UNIT_PRESSURE getPressureUnit() {
		if (isUnitByLanguage()) {
			return UNIT_PRESSURE.getUnitPressureByCurrentLanguage();
		}
		return UNIT_PRESSURE.valueOf(processPrefer.getPressureUnit(
				UNIT_PRESSURE.HECTOPASCAL.name()).name());
	}

	public void setSpeedUnit(UNIT_SPEED speedUnit) {
		if (null == speedUnit) {
			speedUnit = UNIT_SPEED.BEAUFORT_SCALE;

		}
		processPrefer.setSpeedUnit(speedUnit.name());
	}

	public UNIT_SPEED getSpeedUnit() {
		if (isUnitByLanguage()) {
			return UNIT_SPEED.getUnitSpeedByCurrentLanguage();
		}
		return UNIT_SPEED.valueOf(processPrefer.getSpeedUnit(
				UNIT_SPEED.BEAUFORT_SCALE.name()).name());
	}

	public void setFlag(boolean flag) {
		processPrefer.setUnitFollowLanguage(flag);
	}

	public Boolean isUnitByLanguage() {
		return processPrefer.getUnitFollowLanguage();
	}

	public boolean isWeatherAlertEnabled(){
		// Reads the default SharedPreferences rather than ProcessPrefer; a missing key counts as
		// enabled.
		return sharedPrefs.getBoolean("pref_key_mn_weather_alert",true);
	}
}
