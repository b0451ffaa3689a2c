/*
 * Sets an area id and five notification switches, starts the push SDK through PushInitializer, and
 * waits until the local server holds a record for the SDK's client id. It then checks that the id
 * was stored locally and that each field of the server record matches the settings. The comment
 * switch is the only one turned off, and social_enabled is the only flag expected as "0". The
 * local server is started and stopped around the test.
 */
package com.dradenix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.localserver.LocalServer;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingNotificationPrefer;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starting push hands the client id to MJPushReceiver, which syncs the terminal (SyncTerminalRequest through
 * ClientIdUploader): the local server keeps its alert city and push settings.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalSyncTest {

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    @Test
    public void theServerKeepsTheTerminalsCityAndSettings() throws Exception {
        // This area id comes back as the record's alert_cityids, "102".
        new ProcessPrefer().setCurrentAreaId(102);
        SettingNotificationPrefer settings = SettingNotificationPrefer.getInstance();
        settings.setNotification(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE, true);
        settings.setNotification(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_DISASTER_REMIND, true);
        settings.setNotification(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_COMMENT, false);
        settings.setNotification(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NOT_DISTURB, true);
        settings.setNotification(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_INFORMATION, true);
        // Clears the last-upload time so the sync runs now instead of being taken as already done.
        settings.setLastUpTime(0);

        PushInitializer.initPushSdk();
        // Lets the client-id broadcast reach the receiver. The upload finishes off the main
        // thread, so the test polls for the record instead of asserting at once.
        shadowOf(Looper.getMainLooper()).idle();
        TestWeather.await(() -> LocalServer.terminal(PushManager.CLIENT_ID) != null);

        // Besides uploading, the client id is also saved in ProcessPrefer.
        assertEquals(PushManager.CLIENT_ID, new ProcessPrefer().getClientId());
        JsonObject terminal = LocalServer.terminal(PushManager.CLIENT_ID);
        assertNotNull(terminal);
        assertEquals("102", terminal.get("alert_cityids").getAsString());
        // alert_citytype and terminal_type do not depend on any setting made here, and are
        // expected as "0" and "1".
        assertEquals("0", terminal.get("alert_citytype").getAsString());
        assertEquals("1", terminal.get("terminal_type").getAsString());
        assertEquals("1", terminal.get("alert_enabled").getAsString());
        assertEquals("0", terminal.get("social_enabled").getAsString());
        assertEquals("1", terminal.get("night_harass_enabled").getAsString());
        assertEquals("1", terminal.get("ope_enabled").getAsString());
    }
}
