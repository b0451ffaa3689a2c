package com.dradenix.mjweather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The host's start command (README): Android starts the application class of the manifest, then this
 * opens the manifest's launcher activity, or the activity named by -Dstart=CLASS, or the one that an
 * intent -Dstart.action=ACTION [-Dstart.data=URI] [-Dstart.extras=k=v,k=v] resolves to; or it sends the
 * broadcast -Dstart.broadcast=ACTION or starts the services -Dstart.service=CLASS[,CLASS...] one after the other, prints the notifications
 * posted and opens the activity the app starts. -Dstart.city=ID[:NAME] gives the user a city first. It saves a PNG of the screen in target/screenshots/ and
 * prints the texts shown. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("server: " + System.getProperty("mjweather.server", "(unset: the code's own hosts)"));
        grantInstallPermissions(app);
        String city = System.getProperty("start.city", "");
        if (!city.isEmpty()) {
            // the user's city (ID[:NAME]), added as the app's city list adds it
            String[] idName = city.split(":", 2);
            AreaManager.addCity(app, Integer.parseInt(idName[0]), idName.length > 1 ? idName[1] : "");
        }
        String broadcast = System.getProperty("start.broadcast", "");
        String service = System.getProperty("start.service", "");
        Intent intent;
        if (!broadcast.isEmpty() || !service.isEmpty()) {
            // the app's background jobs, started by the intents the code sends
            if (!broadcast.isEmpty()) {
                app.sendBroadcast(extras(new Intent(broadcast).setPackage(app.getPackageName())));
                settle(app);
            }
            for (String name : service.split(",")) {
                if (name.isEmpty()) continue;
                app.startService(extras(new Intent().setComponent(new ComponentName(app, name))));
                settle(app);
            }
            for (Notification n : Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                if (n.contentView != null) {
                    System.out.println("notification:");
                    printTexts(n.contentView.apply(app, new FrameLayout(app)));
                } else {
                    System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            intent = Shadows.shadowOf(app).getNextStartedActivity();
        } else {
            intent = intent(app);
        }
        if (intent == null) {
            System.out.println("no activity to open" + (broadcast.isEmpty() && service.isEmpty()
                    ? ": the manifest has no launcher yet; name one with -Dstart=CLASS" : ""));
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().windowFocusChanged(true).get();
        settle(app);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("activity: " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("screenshot: " + out.getAbsolutePath());
        printTexts(root);
    }

    /** Runtime permissions, which the user grants; installing grants the others the manifest requests. */
    private static final Set<String> DANGEROUS = new HashSet<>(Arrays.asList(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.BODY_SENSORS,
            Manifest.permission.POST_NOTIFICATIONS));

    private static void grantInstallPermissions(Application app) throws Exception {
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        for (String p : requested == null ? new String[0] : requested) {
            if (!DANGEROUS.contains(p)) Shadows.shadowOf(app).grantPermissions(p);
        }
    }

    /**
     * Lets the app's background requests answer (-Dstart.wait=ms, 3000 by default) and runs the services
     * it starts meanwhile, as Android would.
     */
    private static void settle(Application app) throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("start.wait", 3000);
        int startId = 0;
        do {
            // the app's clock runs with the wait (delayed messages, animations such as Picasso's fade-in)
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                System.out.println("service: " + cls.getName());
                Robolectric.buildService(cls, started).create().startCommand(0, ++startId);
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
    }

    private static Intent intent(Application app) {
        String name = System.getProperty("start", "");
        String action = System.getProperty("start.action", "");
        Intent intent;
        if (!name.isEmpty()) {
            intent = new Intent().setComponent(new ComponentName(app, name));
        } else {
            intent = action.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(action);
            String data = System.getProperty("start.data", "");
            if (!data.isEmpty()) intent.setData(Uri.parse(data));
            intent.setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) return null;
            intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name)).setPackage(null);
        }
        return extras(intent);
    }

    private static Intent extras(Intent intent) {
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        return intent;
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
