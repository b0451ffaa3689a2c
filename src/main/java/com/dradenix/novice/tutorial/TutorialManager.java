/*
 * Singleton that decides whether the guide should open and that fetches the partner-app list for
 * it. On a first run showTutorial opens TutorialActivity only when the stored guide version is
 * older or the guide was never shown, and then records both. Otherwise it opens the activity
 * directly. The fetched list is posted on the event bus for an open activity and also cached for
 * one that reads it later.
 */
package com.dradenix.novice.tutorial;

import android.app.Activity;
import android.content.Intent;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.bus.BusManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.appstore.ChannelApplicationRequest;
import com.dradenix.novice.data.TutorialAppResult;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.result.TutorialResultHolder;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.ZteChannelUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

public class TutorialManager {
    private static final String TAG = TutorialManager.class.getSimpleName();
    public TutorialAppResult tutorialAppResult;
    private UserGuidePrefence prefs;

    private TutorialManager() {

    }

    public static TutorialManager getInstance() {
        // Every lookup also sets the crash reporter's scene tag before returning the shared
        // instance.
        CrashReport.setUserSceneTag(AppContext.getContext(), 3702);
        return TutorialManagerHolder.INSTANCE;
    }

    public void requestTutorialData() {
        // Without a network no request is made and nothing is cached.
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }
        ChannelApplicationRequest channelApplicationRequest = new ChannelApplicationRequest(AppInfo2.getChannel(), AreaManager.resolveCurrentCityId(AppContext.getContext()));
        channelApplicationRequest.enqueueWithCallback(new MJHttpCallback<TutorialAppResult>() {
            @Override
            public void onSuccess(TutorialAppResult result) {
                try {
                    if (result != null && result.getData() != null) {
                        TutorialResultHolder resultHolder = new TutorialResultHolder(result);
                        // The result is posted first for a live subscriber, then cached so an
                        // activity that starts later can still read it once.
                        BusManager.getInstance().post(resultHolder);
                        tutorialAppResult = result;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                }

            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    public TutorialAppResult getTutorialAppResult() {
        return tutorialAppResult;
    }

    public void setTutorialAppResult(TutorialAppResult result) {
        this.tutorialAppResult = result;

    }

    public boolean shouldShowTutorial() {
        // The preference object is created lazily here, and showTutorial relies on this call
        // having made it before it writes.
        if (prefs == null) {
            prefs = new UserGuidePrefence();
        }
        // True when the stored version is below the built-in one or the shown flag is false.
        return 1006010502 > prefs.getTutorialVersion() || !prefs.isTutorialShown();
    }

    public void showTutorial(Activity activity, int mode, boolean firstRun) {
        if (ZteChannelUtils.isZteWeatherApp()) {
            return;
        }
        if (firstRun) {
            if (shouldShowTutorial()) {
                requestTutorialData();
                activity.startActivity(new Intent(activity, TutorialActivity.class));
                prefs.setTutorialVersion(1006010502);
                prefs.setTutorialShown(true);
            }
        } else {
            // Opened on request without checking or updating the stored flags and without fetching
            // app data.
            activity.startActivity(new Intent(activity, TutorialActivity.class));
        }
    }

    public static class TutorialManagerHolder {
        private static final TutorialManager INSTANCE = new TutorialManager();
    }
}
