/*
 * Dispatches system and app broadcasts by action. Any non-empty action first starts DaemonService.
 * A connectivity change posts a state marker on EventBus, and time, time-zone or date changes
 * start auto sharing when enabled. Boot completion restarts the daemon, notifications, auto
 * sharing, alarms and location. A locale change clears the banner, posts an area change, rebuilds
 * shortcuts in the new language and force-updates weather so widgets redraw.
 */
package com.dradenix.mjweather.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.core.ELayer;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.data.AreaChangedEvent;
import com.dradenix.mjweather.BootLocationHelper;
import com.dradenix.mjweather.DaemonService;
import com.dradenix.mjweather.setting.task.AutoShareService;
import com.dradenix.mjweather.voice.VoiceManager;
import com.dradenix.mjweather.weather.state.StateFlagMarker;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.tool.log.FileLog;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.zteweather.AppShortcutManager;

import org.greenrobot.eventbus.EventBus;

public class MojiReceiver extends BroadcastReceiver {
    private static final String TAG = MojiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Logger.debug(TAG, "Action = " + action);

        // A null or empty action returns before anything runs, including the daemon start.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Runs for every non-empty action, whichever branch follows, including actions that match
        // none of the branches.
        DaemonService.start(context);
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Subscribers on the default EventBus react to the StateFlagMarker.
            EventBus.getDefault().post(new StateFlagMarker());
        } else if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(
                action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
            shareIfEnabled();
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Logger.info(TAG, "Receive ACTION_BOOT_COMPLETED");
            FileLog.logError("BootCompletedReceiver", "接收开机广播-------ACTION_BOOT_COMPLETED");

            // On boot the daemon is also started through an explicit component name, and any
            // failure is only logged.
            startDaemon(context);

            NotifyPreference instance = NotifyPreference.getInstance(context);
            // The notification service starts only when the preference object exists and the
            // weather switch is on.
            if (instance != null && instance.isWeatherSwitchOn()) {
                NotifyService.startNotify(context);
            }
            //判断是否设置自动分享天气
            shareIfEnabled();

            AlarmClockManager.refreshAlarms(context);

            new BootLocationHelper().locateOnBoot(context);
        } else if (action.equals("com.dradenix.widget.voice.play")) {
            VoiceManager.playVoice(context);
        } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            AvatarWindowManager.getInstance().clearBanner();
            EventBus.getDefault().post(new AreaChangedEvent(true, true));
            //切换语言，切换Shortcut
            AppShortcutManager mAppShortcutManager= new AppShortcutManager(context);
            // Old shortcuts are removed before new ones are set up, so the labels are rebuilt in
            // the new language.
            mAppShortcutManager.removeShortcuts();
            mAppShortcutManager.setupShortcuts(context);
            Logger.debug(TAG,"切换语言，切换Shortcut 语言");
            refreshAllAreas(context);
        }
    }

    /**
     * If city names changed, every concerned area is force-updated; otherwise only the current
     * city is.
     */
    private void refreshAllAreas(final Context context) {
        if (AreaManager.hasCityNameChanged()) {
            for (int id : AreaManager.getConcernedIds()) {
                // Entries equal to -1 are skipped rather than updated.
                if (id != -1) {
                    refreshWidget(id, context);
                }
            }
        } else {
            int cityId = AreaManager.getCurrentCityId();
            refreshWidget(cityId, context);
        }
    }

    private void refreshWidget(int cityId, final Context context) {
        // Each load redraws the FACE layer of every widget through AppWidgetUpdater, and status
        // changes are ignored.
        WeatherUpdater updater = new WeatherUpdater();
        updater.forceUpdateCity(cityId, new UpdateCallback() {
            @Override public void onWeatherLoaded(int cityId, Weather weather) {
                AppWidgetUpdater.getInstance().update(context, ELayer.FACE);
            }

            @Override public void onStatusChanged(int cityId, UpdateResult updateRes) {

            }
        });
    }

    /**
     * Shared by the time-change and boot branches; it does nothing unless auto share is enabled.
     */
    private void shareIfEnabled() {
        SettingPrefer prefer = SettingPrefer.getInstance();
        if (prefer.isAutoShare()) {
            AutoShareService.start();
        }
    }

    /**
     * A null context does nothing, and start failures are logged rather than thrown.
     */
    private void startDaemon(Context context) {
        if (context != null) {
            try {
                Intent service = new Intent();
                service.setComponent(new ComponentName(context.getPackageName(),
                        "com.dradenix.mjweather.DaemonService"));
                context.startService(service);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
}
