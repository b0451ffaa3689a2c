/*
 * Checks that clicks toggle SwitchButton and that its listener hears only real state changes, even
 * when the listener sets the same state again from inside its own callback.
 */
package com.dradenix.switchbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A click toggles the switch; each real change, and only that, reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void clickTogglesAndListenerHearsEachChange() {
        final SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
        final List<Boolean> heard = new ArrayList<>();
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each report is recorded; the setChecked call below sets the same state again and
                // must not report again, or heard would hold more than one entry per change.
                heard.add(isChecked);
                // callers set the same state again from inside the listener
                view.setChecked(isChecked);
            }
        });
        assertFalse(button.isChecked());

        button.performClick();
        assertTrue(button.isChecked());
        button.setChecked(true);
        button.setChecked(false);
        button.performClick();
        // Trace: the click gives true; setChecked(true) on a checked button changes nothing and
        // stays silent; setChecked(false) gives false; the second click gives true.
        assertEquals("[true, false, true]", heard.toString());

        // With the listener removed, a click still toggles the state back to false, but nothing
        // more is recorded.
        button.setOnCheckedChangeListener(null);
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(3, heard.size());
    }
}
