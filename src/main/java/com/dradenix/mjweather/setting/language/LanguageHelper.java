/*
 * Stores the user's chosen UI language, applies it to the app, and restarts screens so the change
 * shows. saveLanguage writes the choice to UnitPreferences. applySavedLanguage reads it back, and
 * like applyLanguage it passes the ELanguage's locale to updateLocale, which writes it into the
 * application context's Resources configuration. Each restart method starts a new activity with a
 * "changeLanguage" extra set to true and finishes the current one.
 */
package com.dradenix.mjweather.setting.language;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;

import java.util.Locale;

public class LanguageHelper {


    public static void saveLanguage(final ELanguage eLanguage) {
        UnitPreferences.getInstance().setLanguage(eLanguage);
    }

    public static void applySavedLanguage() {
        applyLanguage(UnitPreferences.getInstance().getLanguage());
    }

    /**
     * A null Configuration is passed so that updateLocale uses the configuration the Resources
     * already holds.
     */
    public static void applyLanguage(final ELanguage eLanguage) {
        updateLocale(null, eLanguage.getLocale());
    }


    public static void restartMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("changeLanguage", true);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void restartSettingActivity(Activity activity) {

        // This finishes the current activity before starting the new one, the reverse of
        // restartMainActivity. It also sets "setting_item_common" as the intent's data Uri.
        activity.finish();
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("setting_item_common"));
        intent.putExtra("changeLanguage", true);
        activity.startActivity(intent);

    }

    private static void updateLocale(Configuration current,
            Locale locale) {
        // A null locale returns early and leaves the configuration unchanged.
        if (locale == null)
            return;


        Resources r = MJApplication.sContext.getResources();
        if (r == null) {
            Logger.e("LanguageHelper", "MJApplication.sContext.  return null");
            return;
        }

        DisplayMetrics metrics = r.getDisplayMetrics();
        // When no configuration is supplied, the object returned by getConfiguration gets the new
        // locale and is passed back with the current display metrics.
        Configuration config = current;
        if (config == null) {
            config = r.getConfiguration();
        }
        config.locale = locale;
        r.updateConfiguration(config, metrics);

    }
}
