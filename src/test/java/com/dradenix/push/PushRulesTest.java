/*
 * Tests the filters on remote pushes and the client-id sync, against a local server that
 * TestWeather starts before each test. Each test starts from PushNotificationTest's baseline,
 * changes one or more settings, and treats a null result from deliver as a dropped push. One test
 * shifts the default time zone to reach night time, and tearDown restores it. Client ids arrive as
 * action 10002 broadcasts, and what reached the server is read back through LocalServer.terminal.
 */
package com.dradenix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.dradenix.localserver.LocalServer;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.SettingNotificationPrefer;
import com.dradenix.tool.preferences.SettingNotificationPrefer.KeyConstant;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The remote pushes' rules: do-not-disturb keeps only weather alerts at night, each type's switch, pushes of no
 * or unknown type, and when a client id is synced again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingNotificationPrefer settings = SettingNotificationPrefer.getInstance();
    /**
     * Captured before any test shifts the zone, so tearDown can put it back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        // Only setUp is borrowed from that class, to turn every switch on and do-not-disturb off.
        new PushNotificationTest().setUp();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TestWeather.stopServer();
    }

    private Notification deliver(String name) throws Exception {
        return PushNotificationTest.deliver(app, PushNotificationTest.payload(name));
    }

    @Test
    public void doNotDisturbKeepsOnlyAlertsAtNight() throws Exception {
        settings.setNotification(KeyConstant.PREF_KEY_MN_NOT_DISTURB, true);
        // Picks the offset that makes local time 23:xx right now. For example, at 14:00 UTC,
        // floorMod(23 - 14, 24) = 9, and GMT+09:00 reads 23:00. At 23:00 UTC the offset is 0.
        int offset = Math.floorMod(23 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", offset)));
        // At 23:00 with do-not-disturb on, the life_h5 push is dropped but the alert push still
        // posts.
        assertNull(deliver("life_h5"));
        assertNotNull(deliver("alert"));
    }

    @Test
    public void eachTypeFollowsItsSwitch() throws Exception {
        settings.setNotification(KeyConstant.PREF_KEY_MN_DISASTER_REMIND, false);
        settings.setNotification(KeyConstant.PREF_KEY_MN_RAIN_REMIND, false);
        settings.setNotification(KeyConstant.PREF_KEY_MN_INFORMATION, false);
        settings.setNotification(KeyConstant.PREF_KEY_MN_COMMENT, false);
        // With those four switches off, each of these five pushes is dropped.
        assertNull(deliver("alert"));
        assertNull(deliver("snatch_notice"));
        assertNull(deliver("xiaomo"));
        assertNull(deliver("c_topic"));
        assertNull(deliver("c_pic"));
        // a feed comment still comes, as a speech-topic push
        Notification feedComment = deliver("c_feed");
        assertEquals("{\"id\":\"c_feed\"}", shadowOf(feedComment.contentIntent).getSavedIntent().getBundleExtra("bundle").getString("openjson"));

        // life_h5 got past the four switches above, and only this further switch silences it.
        settings.setNotification(KeyConstant.PREF_KEY_MN_NEW_MESSAGE, false);
        assertNull(deliver("life_h5"));
    }

    @Test
    public void pushesOfNoOrUnknownTypeAreShownPlain() throws Exception {
        // A name that matches no type still posts. Its click carries the raw name as push_type.
        Intent unknown = shadowOf(deliver("unknown_kind").contentIntent).getSavedIntent();
        assertEquals("unknown_kind", unknown.getStringExtra("push_type"));
        // An empty name still posts, with the payload's own title.
        Notification nameless = PushNotificationTest.deliver(app, PushNotificationTest.payload("x").put("name", ""));
        assertEquals("Title x", nameless.extras.getString(Notification.EXTRA_TITLE));
    }

    private void clientId(String id) {
        // Action 10002 with a clientid extra is the broadcast this test sends for a client id.
        // Idling the looper runs the receiver.
        app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName()).putExtra("action", 10002).putExtra("clientid", id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewClientIdIsSyncedAtOnceTheSameOneOnceADay() throws Exception {
        // A last-upload time of 0 makes the first sync due at once.
        settings.setLastUpTime(0);
        clientId("cid-a");
        TestWeather.await(() -> LocalServer.terminal("cid-a") != null);
        assertEquals("1", LocalServer.terminal("cid-a").get("social_enabled").getAsString());

        // The comment switch changes only after cid-a's record is stored. If cid-a were uploaded
        // again, its social_enabled would turn "0".
        settings.setNotification(KeyConstant.PREF_KEY_MN_COMMENT, false);
        clientId("cid-a");
        clientId("cid-b");
        TestWeather.await(() -> LocalServer.terminal("cid-b") != null);
        assertEquals("0", LocalServer.terminal("cid-b").get("social_enabled").getAsString());
        // cid-a still reads "1", so the repeated id was not resent, while the new id cid-b was
        // sent at once with the switch off.
        assertEquals("1", LocalServer.terminal("cid-a").get("social_enabled").getAsString());
    }
}
