/*
 * Persists the first-use guide flags and a few tutorial values in the base preference store under
 * the USER_GUIDE file name, with one enum key per value. Each setter writes through the base
 * store, and each getter returns a fixed default when its key was never written.
 */
package com.dradenix.novice.preference;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class UserGuidePrefence extends BasePreferenceStore {

    /**
     * Keys for the values below; each getter and setter pair uses exactly one of these constants.
     */
    public enum KeyConstant implements PreferenceKey {
        ADD_CITY,
        WEATHER_FORECAST,
        NOW_FORECASTING,
        SWITCH_WEATHER,
        TUTORIAL_SHOW,
        TUTORIAL_APP,
        OWNER_HOME_FORUM,
        TUTORIAL_VERSION,
        TUTORIAL_PROTOCAL,
        WEATHER_FORECAST_NORAIN,
        TUTORIAL_IS_AVATAR_GUIDE_SHOW
    }

    public UserGuidePrefence() {
        // Binds the store to the application-wide context from AppContext, so callers need no
        // context of their own to create it.
        super(AppContext.getContext());
    }

    /**
     * Names the preference file that the base store opens.
     */
    @Override
    public String getFileName() {
        return PreferenceNameEnum.USER_GUIDE.toString();
    }

    /**
     * Mode value handed to the base store along with the file name.
     */
    @Override
    public int getMode() {
        return 32768;
    }

    public void setAddCityShown(boolean isShowed) {
        putBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.ADD_CITY, isShowed);
    }

    /**
     * False until set, so on first use every guide counts as not shown; NoviceGuideManager sets it
     * when it inflates the add-city overlay.
     */
    public boolean isAddCityShown() {
        return getBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.ADD_CITY, false);
    }

    public void setNowForecastingShown(boolean isShowed) {
        putBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.NOW_FORECASTING, isShowed);
    }

    public boolean isNowForecastingShown() {
        return getBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.NOW_FORECASTING, false);
    }

    public void setWeatherForecastShown(boolean isShowed) {
        putBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.WEATHER_FORECAST,
                isShowed);
    }

    public void setWeatherForecastNoRainShown(boolean isShowed) {
        putBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.WEATHER_FORECAST_NORAIN,
                isShowed);
    }

    /**
     * Flag for the no-rain nowcasting overlay, kept apart from the plain nowcasting one so each is
     * shown once on its own.
     */
    public boolean isWeatherForecastNoRainShown() {
        return getBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.WEATHER_FORECAST_NORAIN,
                false);
    }

    public boolean isWeatherForecastShown() {
        return getBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.WEATHER_FORECAST,
                false);
    }

    public void setSwitchWeatherShown(boolean isShowed) {
        putBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.SWITCH_WEATHER, isShowed);
    }

    public boolean isSwitchWeatherShown() {
        return getBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.SWITCH_WEATHER, false);
    }

    public void setTutorialShown(boolean isShowed) {
        putBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_SHOW, isShowed);
    }

    /**
     * Defaults to false when nothing has been stored.
     */
    public boolean isTutorialShown() {
        return getBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_SHOW, false);
    }

    public void setTutorialApp(String app) {
        putString(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_APP, app);
    }

    public String getTutorialApp() {
        return getString(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_APP, "");
    }

    public void setOwnerHomeForumShown(boolean isShowed) {
        putBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.OWNER_HOME_FORUM,
                isShowed);
    }

    public boolean isOwnerHomeForumShown() {
        return getBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.OWNER_HOME_FORUM,
                false);
    }

    public void setTutorialVersion(int version) {
        putInt(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_VERSION, version);
    }

    /**
     * Returns this fixed default when no version has been stored.
     */
    public int getTutorialVersion() {
        return getInt(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_VERSION, 1006010502);
    }

    public void setTutorialProtocol(boolean isShowed) {
        putBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_PROTOCAL, isShowed);
    }

    /**
     * Unlike the other flags this defaults to true, so it reads true until something stores false.
     */
    public boolean isTutorialProtocol() {
        return getBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_PROTOCAL, true);
    }

    public void setTutorialAvatarGuideShown(boolean isShowed) {
        putBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_IS_AVATAR_GUIDE_SHOW, isShowed);
    }

    /**
     * Read by NoviceGuideManager to skip the avatar hint, and written as soon as the hint is first
     * shown.
     */
    public boolean isTutorialAvatarGuideShown() {
        return getBoolean(
                com.dradenix.novice.preference.UserGuidePrefence.KeyConstant.TUTORIAL_IS_AVATAR_GUIDE_SHOW, false);
    }
}
