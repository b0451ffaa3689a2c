package com.dradenix.mjweather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The host's start command (README): Android starts the application class of the manifest, then this
 * opens the manifest's launcher activity, or the activity named by -Dstart=CLASS [-Dstart.data=URI], or the one that an
 * intent -Dstart.action=ACTION [-Dstart.data=URI] [-Dstart.extras=k=v,k:int=v,bundle/k=v,...] resolves to; or it sends the
 * broadcast -Dstart.broadcast=ACTION [-Dstart.data=URI] or starts the services -Dstart.service=CLASS[,CLASS...] one after the other (then posts the
 * EventBus event -Dstart.post=CLASS as the app posts it) and opens the activity the app starts (or the one named); it places
 * the home-screen widgets -Dstart.widgets=4x1,4x2,... first; it adds the quick-settings tile -Dstart.tile (=tap: and taps it). -Dstart.tap=NAME,... are the user's taps, typing and gestures,
 * in order, on the front window. -Dstart.city=ID[:NAME][,ID[:NAME]] gives the user cities first (-99: the location city), and
 * -Dstart.grant=PERMISSION[,...] the runtime permissions the user has granted. The phone is on
 * Wi-Fi, its storage card in. It saves a PNG of the screen (the activity and the dialogs and popups above it) in target/screenshots/ and
 * prints the texts shown, the widgets, the notifications and the toasts. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {FrameClockScroller.class, HomeScreen.Launcher.class, StartApp.Starts.class})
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
        if (!broadcast.isEmpty() || !service.isEmpty() || !tile.isEmpty()) {
            // the app's background jobs, started by the intents the code sends
            if (!broadcast.isEmpty()) {
                Intent sent = extras(new Intent(broadcast).setPackage(app.getPackageName()));
                // -Dstart.data: the broadcast's data, e.g. package:NAME for the package receivers
                if (!System.getProperty("start.data", "").isEmpty()) sent.setData(Uri.parse(System.getProperty("start.data")));
                app.sendBroadcast(sent);
                // Robolectric registers the manifest's receivers by their actions alone, which match no intent with data:
                // those whose filter takes the data get it addressed to them, as Android matches it
                for (ResolveInfo r : sent.getData() == null ? List.<ResolveInfo>of() : app.getPackageManager().queryBroadcastReceivers(sent, 0)) {
                    app.sendBroadcast(new Intent(sent).setComponent(new ComponentName(app, r.activityInfo.name)));
                }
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
            if (!tile.isEmpty()) QuickSettings.show(app, tile);
            intent = Shadows.shadowOf(app).getNextStartedActivity();
        }
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        // -Dstart.widgets: the home screen with the app's widgets, in front until the app opens a screen
        if (!widgets.isEmpty()) stack.push(HomeScreen.place(app, widgets, cities));
        if (named || (broadcast.isEmpty() && service.isEmpty() && widgets.isEmpty() && tile.isEmpty())) {
            // the activity named, opened after the background jobs
            intent = intent(app);
        }
        if (intent == null && stack.isEmpty() && System.getProperty("start.tap", "").isEmpty()) {
            System.out.println("no activity to open" + (broadcast.isEmpty() && service.isEmpty() && tile.isEmpty()
                    ? ": the manifest has no launcher yet; name one with -Dstart=CLASS" : ""));
            printNotifications(app);
            printToasts(app);
            return;
        }
        // no screen of the app open: the taps begin on the phone's home screen
        if (intent == null && stack.isEmpty()) stack.push(HomeScreen.place(app, widgets, cities));
        open(app, stack, intent);
        // -Dstart.tap: what the user does next, in order, on the front window (README): tap a view by its id name, text,
        // hint, content description or image name (a list's row is its item click); VIEW=TEXT types into a field; Back,
        // Home; Allow / Deny on the system's permission prompt while the app waits for its answer; notification:[NAME]
        // taps a notification or its button; intent:ACTION[:URI] hands the running app an intent; swipe:DIRECTION[:VIEW],
        // scroll:VIEW and drag:VIEW:TO move a finger on the screen
        ShadowActivity.PermissionsRequest answered = null;
        for (String tap : System.getProperty("start.tap", "").split("(?<!\\\\),")) {
            if (tap.isEmpty()) continue;
            tap = tap.replace("\\,", ",");   // a comma in a name or a text typed: \,
            Activity activity = stack.peek().get();
            if (HomeScreen.isHome(activity)) HomeScreen.refresh(app);
            ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != answered && (tap.equals("Allow") || tap.equals("Deny"))) {
                System.out.println("tap: " + tap + " " + Arrays.toString(asked.requestedPermissions));
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, tap.equals("Allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (tap.equals("Allow")) Shadows.shadowOf(app).grantPermissions(asked.requestedPermissions);
                answered = asked;
                // handed back through the activity's dispatch, as the system does: it clears Android's one-prompt-at-a-time
                // mark, so a prompt the app asks for from within the answer (storage alone after a Deny) is shown
                Shadows.shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
                        new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            } else if (tap.equals("Back")) {
                System.out.println("tap: Back");
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (tap.equals("Home")) {
                // the app goes to the background and the home screen, with the widgets placed, comes to the front
                System.out.println("tap: Home");
                ActivityController<? extends Activity> home = stack.stream().filter(c -> HomeScreen.isHome(c.get())).findFirst().orElse(null);
                if (home != stack.peek()) {
                    stack.peek().pause().stop().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
                    if (home == null) {
                        home = HomeScreen.place(app, widgets, cities);
                    } else {
                        stack.remove(home);
                        home.restart().resume().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
                    }
                    stack.push(home);
                }
            } else if (tap.startsWith("notification:")) {
                notification(app, tap.substring("notification:".length()));
            } else if (tap.startsWith("intent:")) {
                // as Android hands a shortcut's or a link's intent to the app: to the activity that declares the action
                // (or the activity named), which takes it in onNewIntent when it runs as singleTask or on top as singleTop
                String[] actionData = tap.substring("intent:".length()).split(":", 2);
                Intent handed = resolve(app, new Intent(actionData[0]));
                if (handed == null) handed = new Intent().setComponent(new ComponentName(app, actionData[0]));
                if (actionData.length > 1) handed.setData(Uri.parse(actionData[1]));
                System.out.println("tap: " + tap);
                app.startActivity(extras(handed).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (tap.startsWith("swipe:")) {
                // a finger across the view (or the front window), sideways from edge to edge: left pages forward, up brings
                // up what lies below
                String[] directionView = tap.substring("swipe:".length()).split(":", 2);
                View view = directionView.length > 1 ? onScreen(directionView[1], app) : frontWindow();
                float[] from = centre(view), to = centre(view);
                float dx = view.getWidth() * 0.4f, dy = view.getHeight() / 4f;
                switch (directionView[0]) {
                    case "left": from[0] += dx; to[0] -= dx; break;
                    case "right": from[0] -= dx; to[0] += dx; break;
                    case "up": from[1] += dy; to[1] -= dy; break;
                    case "down": from[1] -= dy; to[1] += dy; break;
                    default: throw new IllegalArgumentException("swipe:" + directionView[0] + ": left, right, up or down");
                }
                System.out.println("tap: " + tap);
                finger(view.getRootView(), from, to, 0, false);
            } else if (tap.startsWith("scroll:")) {
                // the finger pushes the front window's content up until the view named is on the screen
                String name = tap.substring("scroll:".length());
                System.out.println("tap: " + tap);
                for (int swipes = 0; find(name, app, StartApp::onTheScreen) == null; swipes++) {
                    if (swipes == 20) throw new IllegalStateException("nothing named " + name + " below on the screen");
                    View window = frontWindow();
                    finger(window, new float[]{window.getWidth() / 2f, window.getHeight() * 0.7f}, new float[]{window.getWidth() / 2f, window.getHeight() * 0.35f}, 0, true);
                }
            } else if (tap.startsWith("drag:")) {
                // the finger presses the view (long enough for a long press), drags it a little past the middle of
                // the other one and lets go
                String[] fromTo = tap.substring("drag:".length()).split(":", 2);
                View from = onScreen(fromTo[0], app), to = onScreen(fromTo[1], app);
                float[] start = centre(from), end = centre(to);
                end[0] += Math.signum(end[0] - start[0]) * to.getWidth() / 4f;
                end[1] += Math.signum(end[1] - start[1]) * to.getHeight() / 4f;
                System.out.println("tap: " + tap);
                finger(from.getRootView(), start, end, ViewConfiguration.getLongPressTimeout() + 100, true);
            } else if (tap.contains("=")) {
                // typing into the field (by its id name or hint); {sms} is the code of the last SMS that the app's server
                // sent to the phone
                String[] fieldText = tap.split("=", 2);
                View field = find(fieldText[0], app, view -> view instanceof EditText || view instanceof ViewGroup);
                if (field == null) throw new IllegalStateException("no field to type into named " + fieldText[0] + " on the screen");
                String text = fieldText[1].contains("{sms}") ? fieldText[1].replace("{sms}", lastSms()) : fieldText[1];
                System.out.println("tap: " + fieldText[0] + ", types " + text);
                field.requestFocus();
                if (!(field.findFocus() instanceof EditText)) throw new IllegalStateException("no field to type into named " + fieldText[0]);
                // the user clears the field, then the keyboard commits each key at the cursor of the field that has the
                // focus (in a code's boxes, the next box)
                if (field instanceof EditText) ((EditText) field).getText().clear();
                for (char c : text.toCharArray()) {
                    EditText focused = (EditText) field.findFocus();
                    focused.getText().insert(Math.max(0, focused.getSelectionEnd()), String.valueOf(c));
                }
            } else {
                tap(onScreen(tap, app), tap);
            }
            settle(app);
            open(app, stack, null);
        }
        Activity activity = stack.peek().get();
        if (!HomeScreen.isHome(activity)) screenshot(app, activity);
        if (HomeScreen.isHome(activity) || !widgets.isEmpty()) HomeScreen.print(app);
        printNotifications(app);
        printToasts(app);
    }

    /** Saves the app's windows as the screen shows them (the activity, then each dialog or popup above it) and prints their texts. */
    private static void screenshot(Application app, Activity activity) throws IOException {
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
            // the dialogs and popups of an activity behind the front one are hidden with it
            Activity owner = activityOf(window.getContext());
            if (owner != null && owner != activity) continue;
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(255 * params.dimAmount), 0, 0, 0));
            }
            Rect at = placed(window);
            // a view removed at the end of its animation is gone from the screen: Robolectric's animation runner ends the
            // animation off the draw, and the parent would draw the removed view for good (a guide faded out by a tap)
            eachView(window, view -> { if (view instanceof ViewGroup) ((ViewGroup) view).clearDisappearingChildren(); });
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
        // installed with its signing certificate: the one the build signs the update package with (tools/SignApk.java)
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new android.content.pm.Signature[]{
                new android.content.pm.Signature(StartApp.class.getResourceAsStream("/localserver/signer.cer").readAllBytes())};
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
            // and the screen draws a frame: what scrolls by a Scroller (a pager turning to its page) moves on
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) eachView(window, View::computeScroll);
            for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                System.out.println("service: " + cls.getName());
                Robolectric.buildService(cls, started).create().startCommand(0, ++startId);
            }
            // an activity the app starts comes to the front at once, as on Android: the caller opens it, then waits
            if (Shadows.shadowOf(app).peekNextStartedActivity() != null) return;
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
    }

    /** The activity that a dialog's or a popup's window belongs to (null for an activity's own window). */
    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) context = ((android.content.ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The view and each view under it, parents first. */
    private static void eachView(View view, Consumer<View> action) {
        action.accept(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) eachView(((ViewGroup) view).getChildAt(i), action);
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
            intent = resolve(app, intent);
            if (intent == null) return null;
        }
        return extras(intent);
    }

    /** The intent addressed to the app's activity that takes it, or null when none does. */
    private static Intent resolve(Application app, Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent.setPackage(app.getPackageName()), 0);
        if (found.isEmpty()) return null;
        return intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name)).setPackage(null);
    }

    /**
     * -Dstart.extras: NAME=TEXT or NAME:TYPE=VALUE, comma-separated; TYPE int, long, boolean, bytes (the
     * text's UTF-8 bytes) or file (the bytes of the file at that path). BUNDLE/NAME[:TYPE]=VALUE puts it in the
     * extra BUNDLE, a Bundle.
     */
    private static Intent extras(Intent intent) throws IOException {
        Bundle extras = new Bundle();
        for (String kv : System.getProperty("start.extras", "").split(",(?=[\\w./]+(:\\w+)?=)")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            String[] nameType = kv.substring(0, eq).split(":", 2);
            String value = kv.substring(eq + 1);
            Bundle to = extras;
            if (nameType[0].contains("/")) {
                String[] bundleName = nameType[0].split("/", 2);
                if (!extras.containsKey(bundleName[0])) extras.putBundle(bundleName[0], new Bundle());
                to = extras.getBundle(bundleName[0]);
                nameType[0] = bundleName[1];
            }
            switch (nameType.length > 1 ? nameType[1] : "") {
                case "": to.putString(nameType[0], value); break;
                case "int": to.putInt(nameType[0], Integer.parseInt(value)); break;
                case "long": to.putLong(nameType[0], Long.parseLong(value)); break;
                case "boolean": to.putBoolean(nameType[0], Boolean.parseBoolean(value)); break;
                case "bytes": to.putByteArray(nameType[0], value.getBytes(StandardCharsets.UTF_8)); break;
                case "file": to.putByteArray(nameType[0], Files.readAllBytes(Paths.get(value))); break;
                default: throw new IllegalArgumentException("extra type " + nameType[1] + ": int, long, boolean, bytes or file");
            }
        }
        return intent.putExtras(extras);
    }

    /**
     * As Android shows them: opens the activity of intent, then each activity of the app that the front one starts
     * (the launcher hands on); the one left behind stops and its window hides, and goes when it has finished; when
     * the front one finishes, the one below comes back. An activity that runs as singleTask (or singleTop, in
     * front) takes the intent in onNewIntent instead, and the ones above it finish. An app of the phone (clock,
     * browser ...) is only named.
     */
    private static void open(Application app, Deque<ActivityController<? extends Activity>> stack, Intent intent) throws Exception {
        while (true) {
            if (intent == null) intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (intent == null && !stack.isEmpty()) intent = Shadows.shadowOf(stack.peek().get()).getNextStartedActivity();
            ActivityController<? extends Activity> running = intent == null ? null : running(app, stack, intent);
            if (running != null) {
                boolean inFront = running == stack.peek();
                if (inFront) running.pause(); else stack.peek().pause().stop();
                while (stack.peek() != running) {
                    ActivityController<? extends Activity> above = stack.pop();
                    above.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
                    System.out.println("activity: " + label(above.get()) + (HomeScreen.isHome(above.get()) ? ", behind" : " (finished)"));
                    // the home screen stays behind the app's task
                    if (HomeScreen.isHome(above.get())) stack.addLast(above); else above.destroy();
                }
                System.out.println("activity: " + label(running.get()) + " takes the intent (onNewIntent)");
                running.newIntent(intent);
                if (inFront) running.resume();
                else running.restart().resume().windowFocusChanged(true).get().getWindow().getDecorView().setVisibility(View.VISIBLE);
            } else if (intent != null && intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                if (!stack.isEmpty()) {
                    Activity behind = stack.peek().get();
                    System.out.println("activity: " + label(behind) + (behind.isFinishing() ? " (finished)" : "") + ", then");
                    stack.peek().pause().stop();
                    behind.getWindow().getDecorView().setVisibility(View.INVISIBLE);
                    if (behind.isFinishing()) stack.pop().destroy();
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                stack.push(Robolectric.buildActivity(cls, intent).setup().visible().windowFocusChanged(true));
            } else if (intent != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("started: " + intent);
            } else if (intent == null && stack.size() > 1 && stack.peek().get().isFinishing()) {
                System.out.println("activity: " + label(stack.peek().get()) + " (finished), back to");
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

    /** An activity starts as on Android: its intent goes through a parcel, so it gets copies of the extras, not the starter's objects. */
    @Implements(Instrumentation.class)
    public static class Starts extends ShadowInstrumentation {
        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent sent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return super.execStartActivity(who, thread, token, target, sent, requestCode, options);
        }
    }

    /** The activity open that takes intent in onNewIntent: of its class, singleTask, or singleTop and in front. */
    private static ActivityController<? extends Activity> running(Application app, Deque<ActivityController<? extends Activity>> stack, Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) return null;
        int mode;
        try {
            mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) mode = Math.max(mode, ActivityInfo.LAUNCH_SINGLE_TOP);
        for (ActivityController<? extends Activity> open : stack) {
            if (open.get().getClass().getName().equals(intent.getComponent().getClassName()) && !open.get().isFinishing()
                    && (mode >= ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && open == stack.peek())) {
                return open;
            }
        }
        return null;
    }

    private static String label(Activity activity) {
        return HomeScreen.isHome(activity) ? "home screen" : activity.getClass().getName();
    }

    /** Where the window is on the screen: placed by its gravity and offset, as the window manager places it. */
    private static Rect placed(View window) {
        DisplayMetrics screen = window.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect at = new Rect();
        Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, screen.widthPixels, screen.heightPixels), params.x, params.y, at);
        return at;
    }

    /** The topmost window shown under the middle of the screen (a dialog, else the front activity's; not a popup aside). */
    private static View frontWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        DisplayMetrics screen = windows.get(0).getResources().getDisplayMetrics();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).isShown() && placed(windows.get(i)).contains(screen.widthPixels / 2, screen.heightPixels / 2)) return windows.get(i);
        }
        throw new IllegalStateException("no window on the screen");
    }

    /** The view named on the front windows (the topmost that has one) that is of the kind wanted, or null. */
    private static View find(String name, Application app, Predicate<View> wanted) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View target = null;
        for (int i = windows.size() - 1; i >= 0 && target == null; i--) {
            if (windows.get(i).isShown()) target = find(windows.get(i), name, id, app, wanted);
        }
        return target;
    }

    private static View onScreen(String name, Application app) {
        // what the finger reaches: a view on the screen; one off it (below the fold, a pager's other page) no finger reaches
        View target = find(name, app, StartApp::onTheScreen);
        if (target == null && find(name, app, view -> true) != null) throw new IllegalStateException(name + " is not on the screen");
        if (target == null) throw new IllegalStateException("nothing to tap named " + name + " on the screen");
        return target;
    }

    /**
     * The shown view in view or below it named by its id (only a name that is an id: id is 0 for any other), or
     * showing that text or hint, content description, or image (or background) of that resource name.
     */
    private static View find(View view, String name, int id, Application app, Predicate<View> wanted) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if ((id != 0 && view.getId() == id || name.equalsIgnoreCase(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && (name.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                        || ((TextView) view).getText().length() == 0 && name.equalsIgnoreCase(String.valueOf(((TextView) view).getHint()).trim()))
                || name.equals(resourceName(view instanceof ImageView ? ((ImageView) view).getDrawable() : null, app))
                || name.equals(resourceName(view.getBackground(), app))) && wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name, id, app, wanted);
            if (found != null) return found;
        }
        return null;
    }

    /** The name of the resource that drawable was loaded from (null for one the app's code draws itself). */
    private static String resourceName(Drawable drawable, Application app) {
        try {
            int id = drawable == null ? -1 : Shadows.shadowOf(drawable).getCreatedFromResId();
            return id <= 0 ? null : app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;   // a drawable that Robolectric keeps no record of
        }
    }

    /** Whether view is on the screen: at least half of it shows in its window. */
    private static boolean onTheScreen(View view) {
        Rect shown = new Rect();
        return view != null && view.getGlobalVisibleRect(shown) && shown.height() * 2 >= view.getHeight();
    }

    /**
     * A finger's tap on view: a press and a release at its centre, dispatched through its window, so that the views
     * there that take touches get them as Android hands them on (what lies on top, a row's button, a list's item
     * click).
     */
    private static void tap(View view, String name) {
        View target = view;
        while (!target.isClickable() && !(target.getParent() instanceof AdapterView) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        System.out.println("tap: " + name + (target.isEnabled() ? "" : " (not enabled: nothing happens)"));
        float[] at = centre(view);
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /**
     * A finger on the window: down at from, held there hold ms, moved to to over a fifth of a second, held still
     * there (still: it lets go without a fling) and lifted; then the second of frames that draw what moves on.
     */
    private static void finger(View window, float[] from, float[] to, long hold, boolean still) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        frames(window, hold / 16);
        for (int step = 1; step <= 12 + (still ? 8 : 0); step++) {
            frames(window, 1);
            float part = Math.min(1f, step / 12f);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * part, from[1] + (to[1] - from[1]) * part, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to[0], to[1], 0));
        frames(window, 60);
    }

    /**
     * Frames of 16 ms, as the screen draws them: the messages due run (a view that scrolls on posts itself again
     * each frame), then the window is drawn (views scroll on as they draw).
     */
    private static void frames(View window, long count) {
        ShadowLooper looper = Shadows.shadowOf(android.os.Looper.getMainLooper());
        Bitmap frame = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        for (long i = 0; i < count; i++) {
            SystemClock.sleep(16);
            for (int task = 0; task < 100 && !looper.isIdle(); task++) looper.runOneTask();
            window.draw(new Canvas(frame));
        }
    }

    /**
     * A tap in the notification shade: on the button or action named of the newest notification that has one,
     * else on the newest notification showing name (any, if name is empty), which sends its content intent.
     */
    private static void notification(Application app, String name) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] shown = manager.getActiveNotifications();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        System.out.println("tap: notification:" + name);
        for (int i = shown.length - 1; i >= 0; i--) {
            Notification n = shown[i].getNotification();
            for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
                if (name.equalsIgnoreCase(String.valueOf(action.title))) {
                    action.actionIntent.send();
                    return;
                }
            }
            View content = n.contentView == null ? null : n.contentView.apply(app, new FrameLayout(app));
            View button = content == null || name.isEmpty() ? null : find(content, name, id, app, view -> true);
            while (button != null && !button.isClickable() && button != content) button = (View) button.getParent();
            if (button != null && button.isClickable()) {
                button.performClick();
                return;
            }
            if (name.isEmpty() || button != null || name.equalsIgnoreCase(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || name.equalsIgnoreCase(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                if (n.contentIntent != null) n.contentIntent.send();
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(shown[i].getTag(), shown[i].getId());
                return;
            }
        }
        throw new IllegalStateException("no notification shows " + name);
    }

    /** The code in the SMS that the app's server sent last, as the phone gets it (the local server's sms/last). */
    private static String lastSms() throws IOException {
        try (InputStream in = new URL(System.getProperty("mjweather.server") + "/sms/last").openStream()) {
            String code = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("sms: " + code);
            return code;
        }
    }

    /** The notifications the app shows, as the shade lists them. */
    private static void printNotifications(Application app) {
        for (Notification n : Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.contentView != null) {
                System.out.println("notification:");
                printTexts(n.contentView.apply(app, new FrameLayout(app)));
            } else {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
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
