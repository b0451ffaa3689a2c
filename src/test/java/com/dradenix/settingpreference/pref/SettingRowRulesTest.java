/*
 * Builds one MJPreferenceWithSwitchButton outside any screen, with on and off summaries and a
 * change listener whose answer the test flips through a one-element array. A tap while the
 * listener refuses leaves the row unchecked, and a tap after it agrees checks the row. Then a view
 * is inflated, the state is set to off, and syncSummaryView must show the "off" summary and keep
 * it visible.
 */
package com.dradenix.settingpreference.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two-state rows: a row tap asks the change listener first; the summary follows the state. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowRulesTest {

    @Test
    public void rowTapAsksListenerAndSummaryFollowsState() {
        MJPreferenceWithSwitchButton row = new MJPreferenceWithSwitchButton(RuntimeEnvironment.getApplication());
        // A non-persistent row keeps its state only in memory, so taps here do not touch stored
        // settings.
        row.setPersistent(false);
        row.setSummaryOn("on");
        row.setSummaryOff("off");
        // An array, so the anonymous listener can read a value the test changes later.
        final boolean[] allow = {false};
        row.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return allow[0];
            }
        });

        row.onClick();
        assertFalse(row.isChecked());
        allow[0] = true;
        row.onClick();
        assertTrue(row.isChecked());

        // A null convertView makes getView build a fresh row view inside the given parent.
        View view = row.getView(null, new FrameLayout(RuntimeEnvironment.getApplication()));
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        assertEquals("on", summary.getText().toString());
        row.setChecked(false);
        // setChecked alone is not relied on to refresh a view already built. syncSummaryView
        // applies the new state to it.
        row.syncSummaryView(view);
        assertEquals("off", summary.getText().toString());
        assertEquals(View.VISIBLE, summary.getVisibility());
    }
}
