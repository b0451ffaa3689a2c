/*
 * Holds one hotspot action, a type plus a value string, and runs it when a widget hotspot is
 * tapped. perform sends TYPE_APP to launchApp and TYPE_EVENT to dispatch. launchApp opens a
 * built-in target for a fixed set of "name|name" values, or else treats the value as
 * "package|class" and starts that activity if it resolves. dispatch either refreshes the weather
 * or moves to the next saved city. Most paths end by logging a WIDGET_HOTSPOT_CLICK event whose
 * value is a code picked from the hotspot position, or the incoming number (0 from perform) for
 * other positions. Clock and calendar launches try a fixed series of components, catching each
 * failure and moving on.
 */
package com.dradenix.appwidget.hotspot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherStore;
import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.core.ELayer;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.component.EmptyActivityProvider;
import com.dradenix.base.component.MainActivityProvider;
import com.dradenix.base.component.SettingVoiceAlarmActivityProvider;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

// our custom action
public class AWCustomAction {

    /**
     * Decides which branch perform takes. It must be non-null, because switching on a null enum
     * throws NullPointerException.
     */
    public EActionTYPE actionType;
    /**
     * For TYPE_APP this is one of the fixed "name|name" values checked in launchApp or a
     * "package|class" pair; for TYPE_EVENT it is "refresh", "change" or "voice".
     */
    public String actionValue;

    /**
     * @param actiontype app or method
     * @param content    method name or component flatten string
     */
    public AWCustomAction(EActionTYPE actiontype, String content) {

        actionType = actiontype;
        actionValue = content;
    }

    public void perform(Context context, EHotspotPosition position) {
        if (context == null) {
            return;
        }
        // Starting event code: hotspots other than LEFT, BOTTOM_LEFT and LEFTZTE keep this 0 in
        // the logged event.
        int eventID = 0;

        // EActionTYPE has only these two constants, so every non-null type reaches a branch.
        switch (actionType) {
            case TYPE_APP: // start activity
                launchApp(context, position, eventID);
                break;

            case TYPE_EVENT:
                dispatch(context, position, eventID);
                break;
        }
    }

    /**
     * Here the parameter named eventID holds the hotspot position and position holds the numeric
     * code, in the order perform passes them. "voice" and unknown values return without logging a
     * click event.
     */
    private void dispatch(Context context, EHotspotPosition eventID, int position) {

        if ("refresh".equals(actionValue)) {
            refreshWeather(context, eventID, position);

        } else if ("change".equals(actionValue)) {
            switchArea(context, eventID, position);
        } else if ("voice".equals(actionValue)) {
            // voice needs no handling here
        } else {
            Logger.debug("AWCustomAction", "unknown action");
        }

    }

    /**
     * 切换到下一个城市
     */
    private void switchArea(Context context, EHotspotPosition eventID, int position) {
        // At least two saved areas are needed; with none or one, the toast in the else branch is
        // shown instead.
        List<AreaInfo> areas = AreaManager.getAllAreas(context);
        if (areas != null && areas.size() > 1) {
            int size = areas.size();
            for (int i = 0; i < size; i++) {
                // Linear search for the index of the current city; the next city wraps around. For
                // example, with three areas and the current one at index 2, (2 + 1) % 3 picks
                // index 0.
                if (areas.get(i).cityId == AreaManager.getCurrentCityId()) {
                    AreaInfo city = areas.get((i + 1) % size);
                    Toast.makeText(
                            context,
                            DeviceUtil.getStringById(R.string.Widget_change) + city.cityName
                                    + DeviceUtil.getStringById(R.string.Widget_wait),
                            Toast.LENGTH_SHORT).show();
                    AreaManager.setCurrentCityId(city.cityId);
                    Weather weather = WeatherCache.getInstance().getWeather(city.cityId);
                    // With cached weather the FACE layer is redrawn at once. Without it, a
                    // WIDGET_CLICK update is requested for the new city and no redraw is started
                    // here.
                    if (null != weather) {
                        // 这里更新一下小部件界面
                        AppWidgetUpdater.getInstance().updateLayer(context, ELayer.FACE);
                    } else {
                        WeatherUpdater weatherUpdate = new WeatherUpdater();
                        weatherUpdate.updateCityWithType(city.cityId, null, WeatherUpdater.UPDATE_TYPE.WIDGET_CLICK);
                    }
                    // Event code: 13 for LEFT, 23 for BOTTOM_LEFT or LEFTZTE, otherwise the
                    // incoming value.
                    if (eventID == EHotspotPosition.LEFT) {
                        position = 13;
                    } else if (eventID == EHotspotPosition.BOTTOM_LEFT
                            || eventID == EHotspotPosition.LEFTZTE) {
                        position = 23;
                    }

                    EventManager.getInstance().logEvent(EVENT_TAG.WIDGET_HOTSPOT_CLICK, position + "");
                    // Returning here keeps the logging after the loop from recording the event a
                    // second time.
                    return;
                }

            }
        } else {
            Toast.makeText(context, DeviceUtil.getStringById(R.string.Widget_check_Nocity), Toast.LENGTH_SHORT).show();
        }
        // 如果出错,要用正确的值上传出去
        if (eventID == EHotspotPosition.LEFT) {
            position = 13;
        } else if (eventID == EHotspotPosition.BOTTOM_LEFT
                || eventID == EHotspotPosition.LEFTZTE) {
            position = 23;
        }

        // Reached with one or no area, or when no saved area matches the current city id. In that
        // last case no toast is shown and the city does not change.
        EventManager.getInstance().logEvent(EVENT_TAG.WIDGET_HOTSPOT_CLICK, position + "");
    }

    /**
     * 更新天气数据
     */
    private void refreshWeather(Context context, EHotspotPosition eventID, int position) {
        WeatherStore store = new WeatherStore();
        // The city id comes from WeatherStore, and the toast shows only when that city has cached
        // weather. The update request below is made either way.
        Weather weather = WeatherCache.getInstance().getWeather(store.getCityId());
        if (null != weather) {
            Toast.makeText(context, DeviceUtil.getStringById(R.string.Widget_update)
                    + weather.mDetail.mCityName
                    + DeviceUtil.getStringById(R.string.Widget_wait), Toast.LENGTH_SHORT).show();
        }
        WeatherUpdater weatherUpdate = new WeatherUpdater();
        weatherUpdate.updateCityWithType(store.getCityId(), null, WeatherUpdater.UPDATE_TYPE.WIDGET_CLICK);
        // Redrawn right after the request is made, without waiting for its result. Codes are 14
        // and 24, otherwise the incoming value.
        AppWidgetUpdater.getInstance().updateLayer(context, ELayer.FACE);

        if (eventID == EHotspotPosition.LEFT) {
            position = 14;
        } else if (eventID == EHotspotPosition.BOTTOM_LEFT
                || eventID == EHotspotPosition.LEFTZTE) {
            position = 24;
        }

        EventManager.getInstance().logEvent(EVENT_TAG.WIDGET_HOTSPOT_CLICK, position + "");
    }

    /**
     * 启动某个intent
     */
    private void launchApp(Context context, EHotspotPosition eventID, int position) {
        Logger.info("aotuman", actionValue);
        // A value without a '|' is rejected and nothing is logged; this includes event-type values
        // such as "refresh".
        if (TextUtils.isEmpty(actionValue) || !actionValue.contains("|")) {
            Logger.debug("AWCustomAction", "mAction invalid");
            return;
        }

        // The fixed values are matched exactly before the generic split, so
        // "phone_clock|phone_clock" is never treated as a package and class.
        if ("phone_clock|phone_clock".equals(actionValue)) {
            position = openClock(context, eventID, position);
        } else if ("phone_calendar|phone_calendar".equals(actionValue)) {
            position = openCalendar(context, eventID, position);
        } else if ("sns_camera|sns_camera".equals(actionValue)) {
            position = openCamera(context, eventID, position);
        } else if ("sns_hot_pic|sns_hot_pic".equals(actionValue)) {
            position = openHotPics(context, eventID, position);
        } else if ("VoiceAlarm|VoiceAlarm".equals(actionValue)) {
            position = openVoiceAlarm(context, eventID, position);
        } else if ("voice|voice".equals(actionValue)) {
            position = playVoice(context, eventID, position);
        } else if ("none|none".equals(actionValue)) {
            // No target is configured: a toast is shown, and the unchanged code is logged below.
            Toast.makeText(context, DeviceUtil.getStringById(R.string.Widget_no_setting), Toast.LENGTH_SHORT).show();
        } else {
            // Splits on a literal bar, escaped because split takes a regex. "pkg|cls|x" uses pkg
            // and cls. "pkg|" gives a one-element array, so splited[1] would throw
            // ArrayIndexOutOfBoundsException; the value needs text after the bar.
            String[] splited = actionValue.split("\\|");
            Intent intent = new Intent();
            intent.setClassName(splited[0], splited[1]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolving first keeps startActivity from throwing ActivityNotFoundException. Codes
            // 19 and 29 are set only on a successful start; a failed lookup shows the toast and
            // logs the unchanged code.
            if (hasActivity(context, intent)) {
                context.startActivity(intent);
                if (eventID == EHotspotPosition.LEFT) {
                    position = 19;
                } else if (eventID == EHotspotPosition.BOTTOM_LEFT || eventID == EHotspotPosition.LEFTZTE) {
                    position = 29;
                }
            } else {
                Toast.makeText(context, R.string.hots_click_failed, Toast.LENGTH_SHORT).show();
            }
        }

        EventManager.getInstance().logEvent(EVENT_TAG.WIDGET_HOTSPOT_CLICK, position + "");

    }

    private int playVoice(Context context, EHotspotPosition eventID, int position) {
        // Only broadcasts the play action; codes are 15 and 25.
        context.sendBroadcast(new Intent("com.dradenix.widget.voice.play"));
        if (eventID == EHotspotPosition.LEFT) {
            position = 15;
        } else if (eventID == EHotspotPosition.BOTTOM_LEFT
                || eventID == EHotspotPosition.LEFTZTE) {
            position = 25;
        }
        return position;
    }

    private int openVoiceAlarm(Context context, EHotspotPosition eventID, int position) {
        // The provider supplies the component to open; codes are 16 and 26.
        ComponentName componentName = new SettingVoiceAlarmActivityProvider(context).getComponent();
        startComponent(context, componentName);
        if (eventID == EHotspotPosition.LEFT) {
            position = 16;
        } else if (eventID == EHotspotPosition.BOTTOM_LEFT
                || eventID == EHotspotPosition.LEFTZTE) {
            position = 26;
        }
        return position;
    }

    private int openHotPics(Context context, EHotspotPosition eventID, int position) {
        // startComponent adds selectTabLive=true when this component's class is the MainActivity
        // named there. Codes are 18 and 28.
        ComponentName componentName = new MainActivityProvider(context).getComponent();
        startComponent(context, componentName);
        if (eventID == EHotspotPosition.LEFT) {
            position = 18;
        } else if (eventID == EHotspotPosition.BOTTOM_LEFT
                || eventID == EHotspotPosition.LEFTZTE) {
            position = 28;
        }
        return position;
    }

    private int openCamera(Context context, EHotspotPosition eventID, int position) {
        // startComponent adds get_pic_type=take_photo when the class is the EmptyActivity named
        // there. Codes are 17 and 27.
        ComponentName componentName = new EmptyActivityProvider(context)
                .getComponent();
        startComponent(context, componentName);
        if (eventID == EHotspotPosition.LEFT) {
            position = 17;
        } else if (eventID == EHotspotPosition.BOTTOM_LEFT
                || eventID == EHotspotPosition.LEFTZTE) {
            position = 27;
        }
        return position;
    }

    private int openCalendar(Context context, EHotspotPosition eventID, int position) {
        // Codes are 12 and 22, returned even if no calendar could be opened.
        openCalendarApp(context);
        if (eventID == EHotspotPosition.LEFT) {
            position = 12;
        } else if (eventID == EHotspotPosition.BOTTOM_LEFT
                || eventID == EHotspotPosition.LEFTZTE) {

            position = 22;
        }
        return position;
    }

    private int openClock(Context context, EHotspotPosition eventID, int position) {
        // Codes are 11 and 21, returned even when every clock target failed.
        openClockApp(context);

        if (eventID == EHotspotPosition.LEFT) {
            position = 11;
        } else if (eventID == EHotspotPosition.BOTTOM_LEFT
                || eventID == EHotspotPosition.LEFTZTE) {
            position = 21;
        }

        return position;
    }

    // 依次尝试各厂商的日历应用
    private void openCalendarApp(Context context) {
        // Each explicit component is tried in turn. A failed startActivity, such as
        // ActivityNotFoundException when the package or class is absent, falls through to the next
        // try. So the first installed match wins, and the order sets the priority.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.calendar",
                    "com.android.calendar.LaunchActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e2) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.google.android.calendar",
                        "com.android.calendar.LaunchActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e3) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.htc.calendar",
                            "com.htc.calendar.MonthActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e4) {
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.motorola.calendar",
                                "com.android.calendar.AllInOneActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e5) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.asus.calendar",
                                    "com.android.calendar.AllInOneActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        } catch (Exception e6) {
                            try {
                                Intent intent = new Intent();
                                intent.setClassName("com.bbk.calendar",
                                        "com.bbk.calendar.MainActivity");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e7) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.android.calendar",
                                            "com.android.calendar.AllInOneActivity");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (Exception e8) {
                                    // Shown only after all seven targets have failed.
                                    Toast.makeText(context, R.string.hots_click_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 依次尝试各厂商的时钟应用
    private void openClockApp(Context context) {
        // Same fall-through as openCalendarApp, with explicit components tried first in priority
        // order.
        try {
            Intent AlarmClock = new Intent();
            AlarmClock.setClassName("com.coloros.alarmclock",
                    "com.coloros.alarmclock.AlarmClock");
            AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(AlarmClock);
        } catch (Exception e2) {
            try {
                Intent AlarmClock = new Intent();
                AlarmClock.setClassName("com.android.deskclock",
                        "com.android.deskclock.AlarmClock");
                AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(AlarmClock);
            } catch (Exception e1) {
                try {
                    Intent AlarmClock = new Intent();
                    AlarmClock.setClassName("com.htc.android.worldclock",
                            "com.htc.android.worldclock.WorldClockTabControl");
                    AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(AlarmClock);
                } catch (Exception e3) {
                    try {
                        Intent AlarmClock = new Intent();
                        AlarmClock.setClassName("com.android.alarmclock",
                                "com.android.alarmclock.AlarmClock");
                        AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(AlarmClock);
                    } catch (Exception e4) {
                        try {
                            Intent AlarmClock = new Intent();
                            AlarmClock.setClassName("com.sec.android.app.clockpackage",
                                    "com.sec.android.app.clockpackage.ClockPackage");
                            AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(AlarmClock);
                        } catch (Exception e5) {
                            try {
                                Intent AlarmClock = new Intent();
                                AlarmClock
                                        .setClassName("com.google.android.deskclock",
                                                "com.android.deskclock.AlarmClock");
                                AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(AlarmClock);
                            } catch (Exception e6) {
                                try {
                                    Intent AlarmClock = new Intent();
                                    AlarmClock.setClassName("com.google.android.deskclock",
                                            "com.android.deskclock.DeskClock");

                                    AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(AlarmClock);

                                } catch (Exception e7) {
                                    try {
                                        Intent AlarmClock = new Intent();
                                        AlarmClock.setClassName("com.motorola.blur.alarmclock",
                                                "com.motorola.blur.alarmclock.AlarmClock");
                                        AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(AlarmClock);

                                    } catch (Exception e8) {
                                        try {
                                            Intent AlarmClock = new Intent();
                                            AlarmClock.setClassName("com.android.deskclock",
                                                    "com.android.deskclock.AlarmsMainActivity");
                                            AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(AlarmClock);

                                        } catch (Exception e9) {
                                            try {
                                                // After the explicit components, falls back to the
                                                // platform SET_ALARM action, which any app declaring
                                                // it can handle.
                                                Intent AlarmClock = new Intent("android.intent.action.SET_ALARM");
                                                AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(AlarmClock);

                                            } catch (Exception e10) {
                                                try {
                                                    // Last attempt, using an action string rather than a
                                                    // component.
                                                    Intent AlarmClock = new Intent("com.lge.alarm.alarmclocknew.deskclock");
                                                    AlarmClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(AlarmClock);
                                                } catch (Exception e11) {
                                                    // Shown only after all eleven attempts have failed.
                                                    Toast.makeText(context, R.string.hots_click_failed, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the generic path in launchApp there is no resolve check, so a component that is not
     * installed makes startActivity throw here.
     */
    private void startComponent(Context context, ComponentName componentName) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // Extras depend on the target class name; any other class gets none.
        if ("com.dradenix.mjweather.MainActivity".equals(componentName
                .getClassName())) {
            intent.putExtra("selectTabLive", true);
        } else if ("com.dradenix.mjliewview.activity.EmptyActivity"
                .equals(componentName.getClassName())) {
            intent.putExtra("get_pic_type", "take_photo");
        }
        // NEW_TASK is needed because the Context here is not necessarily an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true when at least one activity on the device matches the intent, queried with no
     * flags.
     */
    public boolean hasActivity(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        int count = resolveInfos.size();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * AWHotspotConfig writes these names into preferences and reads them back with valueOf, so
     * renaming a constant makes stored entries fail to load with IllegalArgumentException.
     */
    public enum EActionTYPE {
        TYPE_APP,
        TYPE_EVENT
    }

}
