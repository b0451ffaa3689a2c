/*
 * Drives a Getui message through the same path a real delivery takes and checks the result for
 * every PushType. deliver sends the broadcast, idles the main looper so the receiver runs, then
 * runs the service the receiver started and returns whichever notification is new. payload derives
 * every text field from one name, so each assertion can rebuild its expected value. setUp is the
 * shared baseline: it turns every notification switch on and do-not-disturb off. PushRulesTest
 * reuses setUp, deliver and payload.
 */
package com.dradenix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.SettingNotificationPrefer;
import com.dradenix.tool.preferences.SettingNotificationPrefer.KeyConstant;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A Getui message (action 10001) of each push type reaches MJPushReceiver, whose PushNotificationProcessor posts
 * its notification; the click goes to the main screen with what PushClickTask routes on: the type, and the
 * target page's link, open-JSON, city, feed, topic, picture or skin file.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a Getui message with this payload as the SDK does; the notification it makes, or null. */
    static Notification deliver(Application app, JSONObject payload) throws Exception {
        // Static, so it looks up its own NotificationManager instead of using the instance field,
        // and PushRulesTest can call it without an instance.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications from earlier deliveries stay posted, so this snapshot is removed from the
        // later list to leave only what this call added.
        List<Notification> before = shadowOf(nm).getAllNotifications();
        // setPackage limits the broadcast to this app's receivers. Action 10001 carries the
        // payload as UTF-8 bytes, with fixed task and message ids.
        app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
                .putExtra("payload", payload.toString().getBytes(StandardCharsets.UTF_8))
                .putExtra("taskid", "task-1").putExtra("messageid", "message-1"));
        // Runs the queued onReceive. A service the receiver starts is only recorded by the shadow,
        // not run, which is why it is pulled out next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // No started service means the receiver dropped the message. Returning null lets callers
        // assert that a push was filtered out.
        if (started == null) {
            return null;
        }
        // The service is built with the exact intent the receiver started and gets one
        // onStartCommand. The notifications are read only after TestWeather.runToEnd returns.
        TestWeather.runToEnd(Robolectric.buildService(PushNotificationProcessor.class, started).create().startCommand(0, 1).get());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        all.removeAll(before);
        // If one delivery posts more than one notification, only the first new one is returned.
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * For example, payload("alert") gives title "Title alert", alert "Text alert", h5
     * ".../h5/alert" and native_param {"id":"alert"}. The city, file, icon, feed, topic and
     * picture ids are constants, so the type-specific checks compare against "101", "7", "8" and
     * "9".
     */
    static JSONObject payload(String name) throws Exception {
        return new JSONObject().put("name", name).put("title", "Title " + name).put("alert", "Text " + name)
                .put("h5", "http://weatherapp.example/h5/" + name).put("native_param", "{\"id\":\"" + name + "\"}")
                .put("cityid", "101").put("file", "http://weatherapp.example/skin.zip").put("icon", "11")
                .put("feedid", "7").put("topicid", "8").put("pid", "9");
    }

    @Before
    public void setUp() {
        // PREF_LAST_UP_TIME is left alone because it holds a time, set through setLastUpTime in
        // other tests. Every other key becomes true except do-not-disturb, which becomes false.
        SettingNotificationPrefer settings = SettingNotificationPrefer.getInstance();
        for (KeyConstant key : KeyConstant.values()) {
            if (key != KeyConstant.PREF_LAST_UP_TIME) {
                settings.setNotification(key, key != KeyConstant.PREF_KEY_MN_NOT_DISTURB);
            }
        }
    }

    @Test
    public void eachTypeBecomesItsNotificationAndClick() throws Exception {
        // The types run one after another in one test, so notifications pile up in the manager.
        // This is why deliver compares against its before-snapshot.
        for (PushType type : PushType.values()) {
            Notification notification = deliver(app, payload(type.getTag()));
            assertNotNull(type.name(), notification);
            assertEquals("Title " + type.getTag(), notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Text " + type.getTag(), notification.extras.getString(Notification.EXTRA_TEXT));
            // getSavedIntent reads the intent wrapped inside the PendingIntent that a tap would
            // fire.
            Intent click = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals("com.dradenix.mjweather.MainActivity", click.getComponent().getClassName());
            assertEquals(type.getTag(), click.getStringExtra("push_type"));
            Bundle bundle = click.getBundleExtra("bundle");
            // Every type carries the h5 link as target_url. The switch below adds only the extras
            // that differ by type.
            assertEquals("http://weatherapp.example/h5/" + type.getTag(), bundle.getString("target_url"));
            switch (type) {
                case WEATHER_ALERT:
                    // Weather alerts put the city under "notifyication_city_id", while car-limit
                    // pushes use "Notification_City_Id". Keys must match exactly.
                    assertEquals("101", bundle.getString("notifyication_city_id"));
                    assertNotNull(notification.getLargeIcon());
                    break;
                case SHORT_FORECAST:
                    assertNotNull(notification.getLargeIcon());
                    break;
                case LIFE_CARLIMIT:
                    assertEquals("101", bundle.getString("Notification_City_Id"));
                    break;
                case LIFE_SKIN_ACTIVITY:
                    assertEquals("http://weatherapp.example/skin.zip", bundle.getString("notifyication_file_url"));
                    break;
                case MO_MESSAGE:
                    assertEquals("7", bundle.getString("feed_id"));
                    break;
                case SOCIAL_COMMENT_TOPIC:
                    assertEquals("8", bundle.getString("topic_id"));
                    assertEquals("{\"id\":\"c_topic\"}", bundle.getString("openjson"));
                    break;
                case PICTURE_SINGLE:
                case PICTURE_COMMENT:
                    assertEquals("9", bundle.getString("picture_id"));
                    // Both picture types share a check: picture id "9" plus their own native_param
                    // passed through unchanged.
                    assertEquals("{\"id\":\"" + type.getTag() + "\"}", bundle.getString("openjson"));
                    break;
                case NATIVE_SKIP:
                case FEED_COMMENT:
                case SOCIAL_SPEECH_TOPIC:
                    assertEquals("{\"id\":\"" + type.getTag() + "\"}", bundle.getString("openjson"));
                    break;
                // Types not listed here are checked only for the title, text, target activity,
                // push_type and target_url.
                default:
                    break;
            }
        }
    }
}
