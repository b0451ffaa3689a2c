/*
 * Builds, on a background task, the two parallel lists a widget hot spot picker offers and then
 * tells the callback. The app's own entries come first, from two string arrays that must have the
 * same length, and every launcher activity on the device follows them as a label and a
 * "package|activity" value. The caller reads the map through getResult only after onAppListLoaded,
 * since the field is empty until then.
 */
package com.dradenix.skinshop.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dradenix.skinshop.R;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * What a widget hot spot can open: the app's own actions (R.array.widget_hotarea_default_name and
 * _package) and then every launcher app of the phone, "package|activity". The result maps "NAME" and
 * "PACKAGE" to the two lists, in the same order; the callback hears when it is ready.
 */
public class AppListLoader extends MJAsyncTask<String, Void, HashMap<String, CharSequence[]>> {
    /**
     * The application context, so a running task does not keep an activity alive.
     */
    private final Context context;
    private final AppListLoaderCallback callback;
    /**
     * Null until onPostExecute stores the finished map.
     */
    private HashMap<String, CharSequence[]> result;

    public interface AppListLoaderCallback {
        void onAppListLoaded();
    }

    public AppListLoader(Context context, AppListLoaderCallback callback) {
        super(ThreadPriority.NORMAL);
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected HashMap<String, CharSequence[]> doInBackground(String... params) {
        // Copied into ArrayLists because the lists from Arrays.asList have a fixed size and would
        // reject the add calls below.
        List<CharSequence> names = new ArrayList<CharSequence>(Arrays.asList(context.getResources().getTextArray(R.array.widget_hotarea_default_name)));
        List<CharSequence> packages = new ArrayList<CharSequence>(Arrays.asList(context.getResources().getTextArray(R.array.widget_hotarea_default_package)));
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Each activity adds a name and a value in the same step, so index i of NAME always
        // describes index i of PACKAGE.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            names.add(info.loadLabel(pm));
            // For example, package "a.b" with activity "a.b.Main" gives "a.b|a.b.Main", which the
            // reader splits at "|".
            packages.add(info.activityInfo.packageName + "|" + info.activityInfo.name);
        }
        HashMap<String, CharSequence[]> map = new HashMap<String, CharSequence[]>();
        map.put("NAME", names.toArray(new CharSequence[0]));
        map.put("PACKAGE", packages.toArray(new CharSequence[0]));
        return map;
    }

    @Override
    protected void onPostExecute(HashMap<String, CharSequence[]> map) {
        // The map is stored before the callback runs, so getResult inside onAppListLoaded already
        // returns it.
        result = map;
        callback.onAppListLoaded();
    }

    public HashMap<String, CharSequence[]> getResult() {
        return result;
    }
}
