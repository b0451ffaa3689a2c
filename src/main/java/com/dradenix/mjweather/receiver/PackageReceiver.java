/*
 * Handles package add and replace broadcasts. When the stored tutorial-app string contains the
 * package name, it sends an install report and logs an event. The report's first two arguments are
 * the second and sixth "/"-separated fields of that string, and the third is the current city id.
 * The stored string is then cleared, so each stored entry is reported at most once. Other actions,
 * or a string that does not contain the package name, leave everything unchanged.
 */
package com.dradenix.mjweather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.appstore.InstallApplicationRequest;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;

public class PackageReceiver extends BroadcastReceiver {
    private static final String TAG = PackageReceiver.class.getSimpleName();
    private UserGuidePrefence guidePrefs;

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Created on first use and reused for later broadcasts to the same receiver instance.
        if (guidePrefs == null) {
            guidePrefs = new UserGuidePrefence();
        }
        String packageStr = "";
        if (intent.getDataString() != null) {
            // Strips the scheme, e.g. "package:com.example.app" becomes "com.example.app"; with no
            // data string, packageStr stays "".
            packageStr = intent.getDataString().substring("package:".length());
        }
        String application = guidePrefs.getTutorialApp();
        Log.d("chao", "onReceive:" + packageStr + ":" + application + ":");
        if (action != null) {
            if (action.equals("android.intent.action.PACKAGE_ADDED") || action.equals(
                    "android.intent.action.PACKAGE_REPLACED")) {
                // contains is a substring test, and when packageStr is "", any non-empty stored
                // string matches.
                if (!CommonUtils.isEmptyOrNull(application) && application.contains(packageStr)) {
                    // Reading arr[5] needs at least six parts, e.g. "a/b/c/d/e/f" gives arr[1] =
                    // "b" and arr[5] = "f".
                    String[] arr = application.split("/");
                    new InstallApplicationRequest(arr[1], arr[5],
                            AreaManager.resolveCurrentCityId(AppContext.getContext()))
                            .executeAsync();
                    EventManager.getInstance().logEvent(EVENT_TAG.APPSTORE_BIND_INSTALL, arr[1]);
                    Log.d("chao", "onReceive:" + arr[1] + ":" + arr[5] + ":");
                    // Cleared after reporting so a later install does not send the same report
                    // again.
                    guidePrefs.setTutorialApp("");
                }
            }
        }
    }
}
