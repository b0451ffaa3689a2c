/*
 * Checks the app's preference stores built on BasePreferenceStore: DefaultPrefer, SettingPrefer
 * and ProcessPrefer. Each must read back what was written, fall back to a default when a key is
 * absent, and share storage across instances. The first test resets SettingPrefer's static
 * singleton by reflection, so it binds to this test's application.
 */
package com.dradenix.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's preference stores over BasePreferenceStore, with the application MJApplication sets up. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void storeReadsBackWhatWasSetAndTheDefaultWhenAbsent() throws Exception {
        // SettingPrefer keeps the application and the preferences of the test that first made it (MainActivity stores the report day)
        for (String name : new String[]{"sInstance", "appContext"}) {
            java.lang.reflect.Field field = SettingPrefer.class.getDeclaredField(name);
            field.setAccessible(true);
            // sInstance is set to null so that getInstance builds a new store, and appContext is
            // set to the current application so that store uses this test's preferences.
            field.set(null, name.equals("appContext") ? org.robolectric.RuntimeEnvironment.getApplication() : null);
        }
        DefaultPrefer prefer = new DefaultPrefer();
        assertEquals("xmm", prefer.getAvatarName());
        prefer.setAvatarName("lily");
        // A second DefaultPrefer sees the value, so instances share one underlying storage rather
        // than each keeping its own copy.
        assertEquals("lily", new DefaultPrefer().getAvatarName());

        // -1 is what getReportDay returns when no day has been stored.
        assertEquals(-1, SettingPrefer.getInstance().getReportDay());
        SettingPrefer.getInstance().setReportDay(17);
        assertEquals(17, SettingPrefer.getInstance().getReportDay());
    }

    @Test
    public void setValueStoresEachValueUnderItsOwnTypeAndNullRemovesIt() {
        DefaultPrefer prefer = new DefaultPrefer();
        // setValue chooses the storage type from the value's runtime class, so each value reads
        // back through the matching typed getter.
        prefer.setValue(DefaultPrefer.KeyConstant.PERMISSION_MAC, Boolean.TRUE);
        prefer.setValue(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, Long.valueOf(86400000L));
        prefer.setValue(DefaultPrefer.KeyConstant.AVATAR_TYPE, 3);
        assertTrue(prefer.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_MAC, false));
        assertEquals(86400000L, prefer.getLong(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, 0));
        assertEquals(3, prefer.getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, 0));

        // A null value removes the key instead of storing null, so getAvatarName falls back to its
        // default.
        prefer.setValue(DefaultPrefer.KeyConstant.AVATAR_NAME, null);
        assertFalse(prefer.contains(DefaultPrefer.KeyConstant.AVATAR_NAME));
        assertEquals("xmm", prefer.getAvatarName());
    }

    @Test
    public void processStoreKeepsSessionAndWidgetAreas() {
        ProcessPrefer prefer = new ProcessPrefer();
        prefer.setSessionId("null");   // the literal "null" counts as no session
        assertFalse(prefer.isLoggedIn());
        prefer.setSessionId("s1");
        assertTrue(prefer.isLoggedIn());
        prefer.clearSession();
        assertFalse(prefer.isLoggedIn());

        // With no stored ids, both areas read -1.
        assertArrayEquals(new int[]{-1, -1}, prefer.getWidgetAreaIds());
        prefer.setWidgetAreaIds(new int[]{12, -99});
        // A negative id such as -99 is stored and read back unchanged by a fresh instance.
        assertArrayEquals(new int[]{12, -99}, new ProcessPrefer().getWidgetAreaIds());
    }
}
