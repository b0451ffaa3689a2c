/*
 * Hosts a minimal BaseSettingFragment with the message-notification XML in a plain Activity and
 * works the rain row through its on-screen switch, found by visible title. The first test checks
 * that the title bar is visible and the row starts checked. It then checks that each click flips
 * both the preference and the stored SettingNotificationPrefer value. The second test makes one
 * click with the default locale set to Turkish and checks the setting is still saved.
 */
package com.dradenix.settingpreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.switchbutton.SwitchButton;
import com.dradenix.tool.preferences.SettingNotificationPrefer;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A settings screen on BaseSettingFragment: title bar, rows from the XML, a switch row that saves. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    /**
     * public static with the default constructor, which fragments need so the framework can
     * re-create them.
     */
    public static class MessageScreen extends BaseSettingFragment {
        @Override
        protected int getPreferenceXmlRes() {
            return com.dradenix.mjweather.R.xml.setting_message_notification;
        }

        @Override
        protected String getTitleText() {
            return "Messages";
        }
    }

    @Test
    public void switchRowWritesItsSettingWhenToggled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageScreen screen = new MessageScreen();
        // commitNow attaches the fragment at once. The idle that follows runs posted work so the
        // ListView has row children to search.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.getTitleBar().getVisibility());
        MJPreferenceWithSwitchButton rain = (MJPreferenceWithSwitchButton) screen.findPreference("pref_key_mn_rain_remind");
        assertTrue(rain.isChecked());

        SwitchButton rainSwitch = switchOfRow((ListView) screen.getView().findViewById(android.R.id.list), "Rain reminders");
        assertTrue(rainSwitch.isChecked());
        // The click goes through the switch widget, and both the row's state and the stored
        // setting must follow it.
        rainSwitch.performClick();
        assertFalse(rain.isChecked());
        assertFalse(SettingNotificationPrefer.getInstance().isRainRemind());

        rainSwitch.performClick();
        assertTrue(rain.isChecked());
        assertTrue(SettingNotificationPrefer.getInstance().isRainRemind());
    }

    @Test
    public void switchRowSavesUnderATurkishLocale() {
        Locale locale = Locale.getDefault();
        // The finally block restores the old default so later tests run under their usual locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MessageScreen screen = new MessageScreen();
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            switchOfRow((ListView) screen.getView().findViewById(android.R.id.list), "Rain reminders").performClick();
            assertFalse(SettingNotificationPrefer.getInstance().isRainRemind());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Searches only the rows now attached to the list, so the row must be on screen. With no
     * match, assertNotNull fails with the row's title, and the return after it is never reached.
     */
    private static SwitchButton switchOfRow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleView = (TextView) row.findViewById(android.R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return (SwitchButton) row.findViewById(android.R.id.checkbox);
            }
        }
        assertNotNull("no row " + title, null);
        return null;
    }
}
