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
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.areamanagement.AreaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The host's start command (README): Android starts the application class of the manifest, then this
 * opens the manifest's launcher activity, or the activity named by -Dstart=CLASS [-Dstart.data=URI], or the one that an
 * intent -Dstart.action=ACTION [-Dstart.data=URI] [-Dstart.extras=k=v,k:int=v,...] resolves to; or it sends the
 * broadcast -Dstart.broadcast=ACTION or starts the services -Dstart.service=CLASS[,CLASS...] one after the other (then posts the
 * EventBus event -Dstart.post=CLASS as the app posts it), prints the notifications
 * posted and opens the activity the app starts (or the one named); or it places the home-screen widgets -Dstart.widgets=4x1,4x2,...
 * and taps -Dstart.tap=VIEW on them; or it adds the quick-settings tile -Dstart.tile (=tap: and taps it). -Dstart.data with
 * -Dstart.broadcast is the broadcast's data. -Dstart.city=ID[:NAME][,ID[:NAME]] gives the user cities first (-99: the location city), and
 * -Dstart.grant=PERMISSION[,...] the runtime permissions the user has granted. The phone is on
 * Wi-Fi, its storage card in. It saves a PNG of the screen (the activity and the dialogs and popups above it) in target/screenshots/ and
 * prints the texts shown and the toasts. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = FrameClockScroller.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("server: " + System.getProperty("mjweather.server", "(unset: the code's own hosts)"));
        grantInstallPermissions(app);
        // the native runtime's JNI classes looked up once here, before two pool threads decode at once (TestCaches.reset)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // its storage card is in (Robolectric's default: removed)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (String permission : System.getProperty("start.grant", "").split(",")) {
            if (!permission.isEmpty()) Shadows.shadowOf(app).grantPermissions(permission);
        }
        // the phone's media player plays each sound it is given, for 3 s (Robolectric's asks what each source holds)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the phone is on Wi-Fi, as a phone at home is
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // and its storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        List<Integer> cities = new ArrayList<>();
        for (String city : System.getProperty("start.city", "").split(",")) {
            if (city.isEmpty()) continue;
            // the user's city (ID[:NAME]), added as the app's city list adds it; -99 is where the phone is
            String[] idName = city.split(":", 2);
            cities.add(Integer.parseInt(idName[0]));
            if (cities.get(cities.size() - 1) == -99) AreaManager.addLocationArea(app, "");
            else AreaManager.addCity(app, cities.get(cities.size() - 1), idName.length > 1 ? idName[1] : "");
        }
        String broadcast = System.getProperty("start.broadcast", "");
        String service = System.getProperty("start.service", "");
        String widgets = System.getProperty("start.widgets", "");
        String tile = System.getProperty("start.tile", "");
        boolean named = !System.getProperty("start", "").isEmpty() || !System.getProperty("start.action", "").isEmpty();
        Intent intent = null;
        if (!broadcast.isEmpty() || !service.isEmpty() || !widgets.isEmpty() || !tile.isEmpty()) {
            // the app's background jobs, started by the intents the code sends
            if (!broadcast.isEmpty()) {
                Intent sent = extras(new Intent(broadcast).setPackage(app.getPackageName()));
                if (!System.getProperty("start.data", "").isEmpty()) {
                    sent.setData(Uri.parse(System.getProperty("start.data")));
                    // Robolectric registers a manifest receiver with its filter's actions alone, which match no intent with
                    // data: each receiver whose manifest filter takes the data gets it by name, as Android delivers it
                    for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(sent, 0)) {
                        app.sendBroadcast(new Intent(sent).setComponent(new ComponentName(app, r.activityInfo.name)));
                    }
                }
                app.sendBroadcast(sent);
                settle(app);
            }
            for (String name : service.split(",")) {
                if (name.isEmpty()) continue;
                app.startService(extras(new Intent().setComponent(new ComponentName(app, name))));
                settle(app);
            }
            String post = System.getProperty("start.post", "");
            if (!post.isEmpty()) {
                // an event the app posts on its EventBus, e.g. base.BackgroundTimeoutEvent (back from the background)
                org.greenrobot.eventbus.EventBus.getDefault().post(Class.forName(post).getConstructor().newInstance());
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
            if (!widgets.isEmpty()) HomeScreen.show(app, widgets, cities, System.getProperty("start.tap", ""));
            if (!tile.isEmpty()) QuickSettings.show(app, tile);
            intent = Shadows.shadowOf(app).getNextStartedActivity();
        }
        if (named || (broadcast.isEmpty() && service.isEmpty() && widgets.isEmpty() && tile.isEmpty())) {
            // the activity named, opened after the background jobs
            intent = intent(app);
        }
        if (intent == null) {
            System.out.println("no activity to open" + (broadcast.isEmpty() && service.isEmpty() && widgets.isEmpty() && tile.isEmpty()
                    ? ": the manifest has no launcher yet; name one with -Dstart=CLASS" : ""));
            printToasts(app);
            return;
        }
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        open(app, stack, intent);
        // -Dstart.tap: what the user taps next, in order: a view of the front window by its id name or its text, or
        // Allow / Deny on the system's permission prompt while the app waits for its answer
        ShadowActivity.PermissionsRequest answered = null;
        for (String tap : widgets.isEmpty() ? System.getProperty("start.tap", "").split(",") : new String[0]) {
            if (tap.isEmpty()) continue;
            Activity activity = stack.peek().get();
            ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != answered && (tap.equals("Allow") || tap.equals("Deny"))) {
                System.out.println("tap: " + tap + " " + Arrays.toString(asked.requestedPermissions));
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, tap.equals("Allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (tap.equals("Allow")) Shadows.shadowOf(app).grantPermissions(asked.requestedPermissions);
                answered = asked;
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            } else if (tap.equals("Back")) {
                System.out.println("tap: Back");
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                View target = null;
                List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
                for (int i = windows.size() - 1; i >= 0 && target == null; i--) {
                    if (windows.get(i).isShown()) target = find(windows.get(i), tap, app);
                }
                if (target == null) throw new IllegalStateException("nothing to tap named " + tap + " on the screen");
                // a touch on a label goes to the view that takes clicks around it, as Android dispatches it
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                System.out.println("tap: " + tap);
                target.performClick();
            }
            settle(app);
            open(app, stack, null);
        }
        Activity activity = stack.peek().get();
        Class<? extends Activity> cls = activity.getClass();
        // the app's windows as the screen shows them: the activity, then each dialog or popup above it
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        List<View> windows = new ArrayList<>();
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        // layered as the window manager layers them: the activity, its dialogs, their popups, system windows
        all.sort(Comparator.comparingInt(window -> ((WindowManager.LayoutParams) window.getLayoutParams()).type));
        for (View window : all) {
            if (window.getVisibility() != View.VISIBLE || window.getWidth() == 0) continue;
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(255 * params.dimAmount), 0, 0, 0));
            }
            // placed by its gravity and offset, as the window manager places it
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, screen.widthPixels, screen.heightPixels), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
            windows.add(window);
        }
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("activity: " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("screenshot: " + out.getAbsolutePath());
        for (View window : windows) {
            if (window != activity.getWindow().getDecorView()) {
                int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
                System.out.println(type < WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "dialog:"
                        : type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? "popup:" : "window:");
            }
            printTexts(window);
        }
        printToasts(app);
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
    static void settle(Application app) throws Exception {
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

    private static Intent intent(Application app) throws IOException {
        String name = System.getProperty("start", "");
        String action = System.getProperty("start.action", "");
        Intent intent;
        String data = System.getProperty("start.data", "");
        if (!name.isEmpty()) {
            intent = new Intent().setComponent(new ComponentName(app, name));
            if (!data.isEmpty()) intent.setData(Uri.parse(data));
        } else {
            intent = action.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(action);
            if (!data.isEmpty()) intent.setData(Uri.parse(data));
            intent.setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) return null;
            intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name)).setPackage(null);
        }
        return extras(intent);
    }

    /**
     * -Dstart.extras: NAME=TEXT or NAME:TYPE=VALUE, comma-separated; TYPE int, long, boolean, bytes (the
     * text's UTF-8 bytes) or file (the bytes of the file at that path).
     */
    private static Intent extras(Intent intent) throws IOException {
        for (String kv : System.getProperty("start.extras", "").split(",(?=[\\w.]+(:\\w+)?=)")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            String[] nameType = kv.substring(0, eq).split(":", 2);
            String value = kv.substring(eq + 1);
            switch (nameType.length > 1 ? nameType[1] : "") {
                case "": intent.putExtra(nameType[0], value); break;
                case "int": intent.putExtra(nameType[0], Integer.parseInt(value)); break;
                case "long": intent.putExtra(nameType[0], Long.parseLong(value)); break;
                case "boolean": intent.putExtra(nameType[0], Boolean.parseBoolean(value)); break;
                case "bytes": intent.putExtra(nameType[0], value.getBytes(StandardCharsets.UTF_8)); break;
                case "file": intent.putExtra(nameType[0], Files.readAllBytes(Paths.get(value))); break;
                default: throw new IllegalArgumentException("extra type " + nameType[1] + ": int, long, boolean, bytes or file");
            }
        }
        return intent;
    }

    /**
     * As Android shows them: opens the activity of intent, then each activity of the app that the front one starts
     * (the launcher hands on); the one left behind stops and its window hides, and goes when it has finished; when
     * the front one finishes, the one below comes back.
     */
    private static void open(Application app, Deque<ActivityController<? extends Activity>> stack, Intent intent) throws Exception {
        while (true) {
            if (intent == null) intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (intent == null && !stack.isEmpty()) intent = Shadows.shadowOf(stack.peek().get()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                if (!stack.isEmpty()) {
                    Activity behind = stack.peek().get();
                    System.out.println("activity: " + behind.getClass().getName() + (behind.isFinishing() ? " (finished)" : "") + ", then");
                    stack.peek().pause().stop();
                    behind.getWindow().getDecorView().setVisibility(View.INVISIBLE);
                    if (behind.isFinishing()) stack.pop().destroy();
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                stack.push(Robolectric.buildActivity(cls, intent).setup().visible().windowFocusChanged(true));
            } else if (intent == null && stack.size() > 1 && stack.peek().get().isFinishing()) {
                System.out.println("activity: " + stack.peek().get().getClass().getName() + " (finished), back to");
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume().windowFocusChanged(true);
                stack.peek().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
            } else if (intent == null) {
                return;
            }
            settle(app);
            intent = null;
        }
    }

    /** The shown view named by its id or showing that text, in view or below it. */
    private static View find(View view, String name, Application app) {
        if (!view.isShown()) return null;
        if (view.getId() != View.NO_ID && view.getId() == app.getResources().getIdentifier(name, "id", app.getPackageName())
                || view instanceof TextView && name.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name, app);
            if (found != null) return found;
        }
        return null;
    }

    private static void printToasts(Application app) {
        for (Toast toast : Shadows.shadowOf(app).getShownToasts()) {
            System.out.println("toast: " + (toast.getView() != null ? "" : ReflectionHelpers.getField(Shadows.shadowOf(toast), "text")));
            if (toast.getView() != null) printTexts(toast.getView());
        }
    }

    static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
