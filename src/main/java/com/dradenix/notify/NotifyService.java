/*
 * Builds and shows the app's ongoing weather notification. Callers use requestNotify, or
 * startNotify, to start NotifyService when the preference switch is on; onStartCommand then runs
 * refreshResidentNotification and stops the service. That refresh reads ROM flags, picks the area
 * id, loads the cached Weather and hands off to buildNotification. buildNotification fills a
 * collapsed custom view, then an expanded or short big view, each chosen through
 * createWeatherViews. Many helpers share static flags (ROM kind, hasWeatherData, shortDetailShown,
 * noCitySelected, pendingNotifyRefresh), so the steps must run in this order and on one thread.
 */
package com.dradenix.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.LevelResources;
import com.dradenix.base.WeatherAltIconMapper;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.log.ReleaseLog;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/*
 * 常驻通知栏服务.
 */
public class NotifyService extends Service {
    /**
     * Cached once at class load; every API-level check in this class compares against this value
     * rather than reading Build again.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    private static final String NOTIFY_TAG = "NotifyService";
    /**
     * Checked in createNormalViews only when the shown city is a location city; missing either
     * grant replaces the short-rain line with a permission notice.
     */
    private static final String[] locationPermissions = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * The ordinals are the list indices used by createLayoutList and createNormalViews: Normal is
     * 0 and LowLevel is 1, so the order of constants must not change.
     */
    public enum NotifyPhone {
        Normal,
        LowLevel,
        end
    }

    /**
     * ROM and device flags rewritten by initRomFlags on each refresh; the layout pickers read them
     * afterwards, so they are only valid once initRomFlags has run in the same refresh.
     */
    private static boolean isSpecialDevice = false;
    private static boolean useSpecialLayout = false;
    private static boolean isEmui11 = false;
    private static boolean isEmui9To10 = false;
    private static boolean isV8Rom = false;
    /**
     * Set by createNormalViews while it fills the short-rain row (view types 11 and 13);
     * applyShortLayout reads it right after its own createWeatherViews call to choose where the
     * short view goes.
     */
    private static boolean shortDetailShown = false;
    /**
     * Cleared at the start of each refresh and set to true only by createNormalViews, so it is
     * true only when real weather content was rendered.
     */
    private static boolean hasWeatherData = false;
    /**
     * Set by loadWeather from the area id; when true, createWeatherViews replaces whatever it
     * built with the no-city layout.
     */
    private static boolean noCitySelected = false;
    /**
     * Set by requestNotify and consumed once by applyStyle, which then cancels and re-requests the
     * notification.
     */
    private static boolean pendingNotifyRefresh = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported, so null is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Refreshes only when the weather switch is on, then stops the service right away, since the
     * notification lives in NotificationManager and not in the service. Any Throwable is logged so
     * a bad cache entry cannot crash the process. START_NOT_STICKY keeps the system from
     * restarting the service with a null intent after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Logger.debug(NOTIFY_TAG, "onStartCommand");
            if (isNotifyEnabled(getApplicationContext())) {
                refreshResidentNotification(NotifyService.this);
                stopSelf();
            }
        } catch (Throwable e) {
            Logger.error(NOTIFY_TAG, e);
        }
        return Service.START_NOT_STICKY;
    }

    //申请弹出常驻通知栏，启动NotifyService刷新
    public static void requestNotify(Context context, boolean needRecreateViews) {
        // Records needRecreateViews in the shared pendingNotifyRefresh flag before starting the
        // service, so the applyStyle call made during that refresh can see it. Nothing happens
        // when the context is null or the switch is off.
        try {
            if (context == null) {
                return;
            }
            if (isNotifyEnabled(context)) {
                Logger.debug(NOTIFY_TAG, "needNotify");
                pendingNotifyRefresh = needRecreateViews;
                context.startService(new Intent(context, NotifyService.class));
            }
        } catch (Throwable e) {
            Logger.error(NOTIFY_TAG, e);
        }
    }

    @Keep
    public static void startNotify(Context context) {
        // Passes false so that a start from here never arms the cancel-and-restart path in
        // applyStyle.
        requestNotify(context, false);
    }

    // 取消常驻通知栏
    public static void cancelNotify(Context context) {
        // Removes the notification by id 1003, the same id buildNotification posts with; a null
        // context is ignored.
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1003);
    }

    /**
     * A null context counts as enabled; otherwise the weather switch in NotifyPreference decides,
     * and a missing preference instance counts as off.
     */
    private static boolean isNotifyEnabled(Context context) {
        if (context != null) {
            NotifyPreference prefer = NotifyPreference.getInstance(context);
            return prefer != null && prefer.isWeatherSwitchOn();
        } else {
            return true;
        }
    }

    /**
     * True only when a preference instance exists and the extended notification option is on;
     * chooses applyExpandLayout over applyShortLayout.
     */
    private static boolean isExpandStyle(Context context) {
        if (context != null) {
            NotifyPreference prefer = NotifyPreference.getInstance(context);
            return prefer != null && prefer.isExtendNotificationEnabled();
        } else {
            return false;
        }
    }

    /**
     * Returns the text-color style used by applyStyle and getTextColor; 0 for a null context or
     * missing preference, which selects the default-color branch.
     */
    private static int getColorStyle(Context context) {
        if (context != null) {
            NotifyPreference prefer = NotifyPreference.getInstance(context);
            return prefer != null ? prefer.getTextColor() : 0;
        } else {
            return 0;
        }
    }

    /**
     * Background style for applyStyle: 0 transparent, 1 gray, 2 white; 0 for a null context or
     * missing preference.
     */
    private static int getBackgroundStyle(Context context) {
        if (context != null) {
            NotifyPreference prefer = NotifyPreference.getInstance(context);
            return prefer != null ? prefer.getBackColor() : 0;
        } else {
            return 0;
        }
    }

    /**
     * Every layout here is inflated from the app's own package.
     */
    private static RemoteViews createRemoteViews(Context context, int layoutId) {
        return new RemoteViews(context.getPackageName(), layoutId);
    }

    /**
     * Entry point for one full rebuild. Steps must run in order: the ROM flags feed
     * createLayoutList, and loadWeather sets noCitySelected before createWeatherViews reads it.
     */
    @SuppressLint("NewApi")
    public static void refreshResidentNotification(Context context) {
        if (context == null) {
            return;
        }

        // Reset so a previous refresh with data cannot make applyShortLayout treat this one as
        // having data.
        hasWeatherData = false;
        // Must run before createLayoutList, which reads isV8Rom, useSpecialLayout and isEmui9To10.
        initRomFlags();

        /*
         * 构建当前通知栏的视图句柄
		 */
        List<RemoteViews> remoteViewsList = createLayoutList(context);

        // 展示默认城市
        int currentAreaId = getCurrentCityId(context);
        // Returns null and sets noCitySelected when the id is neither positive nor the location
        // marker -99.
        Weather currentCityInfo = loadWeather(currentAreaId);

        // Empty ticker text stays when there is no weather or the temperature is the -100 "no
        // value" marker.
        String currTmpStr = "";
        // Fallback small icon from the alt mapper built with 44, used when no condition is cached.
        int iconBgResid = new WeatherAltIconMapper(44).getWeatherAltIconRes(true);
        if (currentCityInfo != null) {
            int currTemp = (currentCityInfo.mDetail != null && currentCityInfo.mDetail.mCondition != null)
                    ? currentCityInfo.mDetail.mCondition.mTemperature : -100;
            if (currTemp != -100) {
                currTmpStr = UNIT_TEMP.getValueStringByCurrentUnitTemp(currTemp, true);
            }
            if (currentCityInfo.mDetail != null && currentCityInfo.mDetail.mCondition != null) {
                // Day or night variant of the condition icon, from the detail's isDay().
                iconBgResid = new WeatherAltIconMapper(currentCityInfo.mDetail.mCondition.mIcon).getWeatherAltIconRes(currentCityInfo.mDetail.isDay());
            }
        }

        // currTmpStr becomes the ticker and iconBgResid the small status-bar icon; the layouts are
        // filled inside buildNotification.
        buildNotification(context, remoteViewsList, currentAreaId, currentCityInfo, iconBgResid, currTmpStr);
    }

    /**
     * Only positive ids and -99 are looked up in WeatherCache; any other id marks noCitySelected
     * and yields null. Example: id 0 gives noCitySelected true and null weather.
     */
    private static Weather loadWeather(int areaId) {
        Weather weather = null;
        // -99 为定位城市
        if (areaId <= 0 && areaId != -99) {
            // Written on every call, so the flag always reflects the latest lookup.
            noCitySelected = true;
        } else {
            noCitySelected = false;
            // May still return null for a valid id when the cache has no entry; createWeatherViews
            // then shows the updating layout.
            weather = WeatherCache.getInstance().getWeather(areaId);
        }
        Logger.debug(NOTIFY_TAG, "showResidentNotification: cityid = " + areaId
                + ", weather = " + ((weather != null && weather.mDetail != null) ? weather.mDetail.mCityName : "null"));
        return weather;
    }

    /**
     * Picks the area to show: the stored id when positive or -99, otherwise AreaManager's current
     * area, otherwise the first of all areas. If none exists, the stored non-positive value is
     * returned, which loadWeather turns into the no-city state.
     */
    private static int getCurrentCityId(Context context) {
        ProcessPrefer prefer = new ProcessPrefer();
        // Defaults to 0 when the key is absent, which falls into the lookup below.
        int areaId = prefer.getInt(ProcessPrefer.KeyConstant.CURRENT_AREA_ID, 0);

        if (areaId <= 0 && areaId != -99) {
            AreaInfo areaInfo = AreaManager.getCurrentArea(context);
            // Falls back to the first saved area when no current area is set; an empty or null
            // list leaves areaInfo null.
            if (areaInfo == null) {
                List<AreaInfo> areaInfos = AreaManager.getAllAreas(context);
                if (areaInfos != null && !areaInfos.isEmpty()) {
                    areaInfo = areaInfos.get(0);
                }
            }
            // Keeps the stored value when no area was found at all.
            if (areaInfo != null) {
                areaId = areaInfo.cityId;
            }
        }
        return areaId;
    }

    /**
     * Recomputes all ROM flags on each refresh, so none of them carry over from earlier runs.
     */
    private static void initRomFlags() {
        isSpecialDevice = DeviceUtil.isSpecialModel();
        String romVersion = DeviceUtil.getRomVersion();
        // Case-insensitive exact match on "V8"; an empty or null ROM version leaves the flag
        // false.
        isV8Rom = !TextUtils.isEmpty(romVersion) && romVersion.equalsIgnoreCase("V8");
        detectEmuiVersion();
        // The special layout needs Lollipop or later on a Huawei, Meizu or special-model device,
        // and is turned off when EMUI API level 9, 10 or 11 was detected, so those get the
        // Huawei-specific layouts instead.
        useSpecialLayout = DeviceUtil.isLollipopOrLater()
                && (DeviceUtil.isHuawei() || DeviceUtil.isMeizu() || isSpecialDevice)
                && !(isEmui11 || isEmui9To10);
    }

    /**
     * Assembles and posts the notification. The collapsed view always comes from
     * createWeatherViews with view type 11; on Jelly Bean and later an expanded or short big view
     * is added, and the notification is posted under id 1003.
     */
    private static void buildNotification(Context context, List<RemoteViews> remoteViewsList,
                                          int currentAreaId, Weather currentCityInfo, int iconBgResid, String currTmpStr) {
        // Computed once and shared by the collapsed view and the big view, so both read the same
        // forecast entry as today.
        int todayIndex = findTodayIndex(currentCityInfo);

        // The area id -99 marks the location city, which gets the location drawable next to the
        // city name.
        RemoteViews remoteViews = createWeatherViews(context, currentCityInfo, remoteViewsList,
                11, currentAreaId == -99, todayIndex);

        // 设置large icon(左边大图标)
        Bitmap noteLicleIconBitmap = null;
        // Icon loading is wrapped so a resource failure only skips the large icon.
        try {
            if (DeviceUtil.isLollipopOrLater()) {
                noteLicleIconBitmap = loadBitmap(context, R.drawable.moji_icon_transparent);
            } else {
                noteLicleIconBitmap = loadBitmap(context, R.drawable.notification_icon);
            }
        } catch (Throwable e) {
            Logger.error(NOTIFY_TAG, e);
        }

        // Ongoing, not auto-cancelled and of maximum priority so the notification stays pinned;
        // the when time is set to now on every refresh.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(iconBgResid)
                .setAutoCancel(false)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(currTmpStr)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        // A recycled bitmap is skipped, since it cannot be drawn.
        if (sdkVersion > 13 && noteLicleIconBitmap != null && !noteLicleIconBitmap.isRecycled()) {
            builder.setLargeIcon(noteLicleIconBitmap);
        }

        // Set before the layout helpers run, because applyShortLayout may replace this collapsed
        // view on Android N and later.
        builder.setCustomContentView(remoteViews);

        Notification notification;
        // Custom big views and visibility flags are applied only from Jelly Bean on; older builds
        // get only the collapsed view plus manual flags below.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            // Expanded style adds a three-day forecast; short style adds the short-rain line when
            // there is one.
            if (isExpandStyle(context)) {
                applyExpandLayout(context, currentCityInfo, builder, currentAreaId == -99, todayIndex);
            } else {
                applyShortLayout(context, currentCityInfo, builder, currentAreaId == -99, todayIndex);
            }
            notification = builder.build();
            notification.contentIntent = createContentIntent(context);
        } else {
            notification = builder.build();
            notification.contentIntent = createContentIntent(context);
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        // Posting failures are logged and dropped, so a refresh never throws out of here.
        try {
            Logger.debug(NOTIFY_TAG, "showResidentNotification: notify");
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(1003, notification);
        } catch (Exception e) {
            Logger.error(NOTIFY_TAG, e);
        }
    }

    /**
     * Builds the collapsed layout candidates: index 0 (Normal) depends on screen width and ROM
     * flags, index 1 (LowLevel) is always the old-API layout. Adding at 0 and then at 1 only works
     * in this order, starting from an empty list.
     */
    private static List<RemoteViews> createLayoutList(Context context) {
        List<RemoteViews> layoutList = new ArrayList<RemoteViews>();
        int screenWidth = com.dradenix.tool.DeviceUtil.getScreenWidth();
        // A screen width of 320 or less always gets the narrow layout, whatever the ROM.
        if (screenWidth > 320) {
            if (isV8Rom) {
                // Priority is V8 ROM, then the special layout, then Huawei variants, then the
                // generic layout; the first match wins.
                layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_new_v8));
            } else if (useSpecialLayout) {
                layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_new_special));
            } else if (DeviceUtil.isHuawei()) {
                // Exact model match here, while the short and expanded pickers match any model
                // string containing this text.
                if (android.os.Build.MODEL.equals("HUAWEI P7-L07")) {
                    layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view_huawei_p7));
                } else if (isEmui9To10) {
                    layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view_huawei_emui41));
                } else {
                    layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view_huawei));
                }
            } else {
                layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_new));
            }
        } else {
            layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_narrow));
        }

        // Picked by createNormalViews only when sdkVersion is below 9.
        layoutList.add(NotifyPhone.LowLevel.ordinal(), createRemoteViews(context, R.layout.notification_view_new));
        return layoutList;

    }

    /**
     * Both flags are cleared first so a missing or unreadable property leaves them false instead
     * of stale.
     */
    private static void detectEmuiVersion() {
        isEmui11 = false;
        isEmui9To10 = false;
        // An empty result leaves both flags false.
        String emuiLevelStr = SystemProperties.getSystemProperty("ro.build.hw_emui_api_level");
        if (!TextUtils.isEmpty(emuiLevelStr)) {
            // All whitespace is removed before the numeric check, so " 10 " parses as 10.
            String emuiLevel = emuiLevelStr.replaceAll("\\s+", "");
            if (com.dradenix.tool.DeviceUtil.isNumeric(emuiLevel)) {
                try {
                    int emuiLevelInt = Integer.parseInt(emuiLevel);
                    // Level 11 sets isEmui11, levels 9 and 10 set isEmui9To10; any other level
                    // sets neither.
                    if (emuiLevelInt == 11) {
                        isEmui11 = true;
                    } else if (emuiLevelInt == 10) {
                        isEmui9To10 = true;
                    } else if (emuiLevelInt == 9) {
                        isEmui9To10 = true;
                    }
                } catch (NumberFormatException e) {
                    Logger.error(NOTIFY_TAG, e);
                }
            }
        }
    }

    /**
     * Builds the big view for the non-expanded style. Its list holds only index 0, which is enough
     * because this path runs only on Jelly Bean and later, where createNormalViews reads the
     * Normal slot.
     */
    @SuppressLint("NewApi")
    private static void applyShortLayout(Context context, Weather currentCityInfo,
                                         NotificationCompat.Builder builder, boolean isLocationCity, int todayIndex) {
        // The picker order matches createLayoutList but without the narrow-screen branch.
        List<RemoteViews> layoutList = new ArrayList<RemoteViews>();
        if (isV8Rom) {
            layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_short_new_v8));
        } else if (useSpecialLayout) {
            layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_short_new_special));
        } else if (DeviceUtil.isHuawei()) {
            if (android.os.Build.MODEL.contains("HUAWEI P7-L07")) {
                layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view_short_huawei_p7));
            } else if (isEmui9To10) {
                layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view_short_huawei_emui4));
            } else {
                layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view_short_huawei));
            }
        } else {
            layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_short_new));
        }

        // View type 13 makes createNormalViews fill the short-rain row and rewrite
        // shortDetailShown for this view.
        RemoteViews bigView = createWeatherViews(context, currentCityInfo, layoutList,
                13, isLocationCity, todayIndex);
        // Without rendered weather the builder keeps only the collapsed view set earlier.
        if (hasWeatherData) {
            // With a short-rain line the view becomes the expandable big view; without one,
            // Android N and later show it as the collapsed view instead, and older versions keep
            // the earlier collapsed view.
            if (shortDetailShown) {
                builder.setCustomBigContentView(bigView);
            } else if (sdkVersion >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(bigView);
            }
        }
    }

    /**
     * Builds the expanded big view with today's weather plus the next three forecast days.
     */
    @SuppressLint("NewApi")
    private static void applyExpandLayout(Context context, Weather currentCityInfo,
                                          NotificationCompat.Builder builder, boolean isLocationCity, int todayIndex) {
        List<RemoteViews> layoutList = new ArrayList<RemoteViews>();
        if (isV8Rom) {
            layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_expand_new_v8));
        } else if (useSpecialLayout) {
            layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_expand_new_special));
        } else if (DeviceUtil.isHuawei()) {
            if (android.os.Build.MODEL.contains("HUAWEI P7-L07")) {
                layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_expand_huawei_p7));
            } else if (isEmui9To10) {
                layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_expand_huawei_emui4));
            } else {
                layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_expand_huawei));
            }
        } else {
            layoutList.add(NotifyPhone.Normal.ordinal(), createRemoteViews(context, R.layout.notification_view1_expand_new));
        }

        // View type 11 also runs the short-rain block in createNormalViews, so shortDetailShown
        // may change here too.
        RemoteViews bigView = createWeatherViews(context, currentCityInfo, layoutList,
                11, isLocationCity, todayIndex);
        // Set even when the view is an updating, no-data or no-city layout, since
        // createWeatherViews always returns a view.
        builder.setCustomBigContentView(bigView);

        // The forecast slots 1 to 3 are filled only when the entries exist; fillForecastDay leaves
        // a slot unchanged otherwise.
        if (bigView != null) {
            fillForecastDay(context, currentCityInfo, bigView, todayIndex, 1);
            fillForecastDay(context, currentCityInfo, bigView, todayIndex, 2);
            fillForecastDay(context, currentCityInfo, bigView, todayIndex, 3);
        }
    }

    /**
     * Opens MainActivity through an explicit component, with an action built from the package
     * name. Request code 0 and flags 0 mean a matching PendingIntent that already exists is reused
     * as it is on later refreshes.
     */
    private static PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent();
        // The activity class is named by string, so renaming it needs a change here too.
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.dradenix.mjweather.MainActivity"));
        intent.setAction(context.getPackageName() + ".action.notify");
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isNeedCheckNotify", false);
        intent.putExtra("where", "notify");
        // The intent carries isNeedCheckNotify false and where "notify" for the opened activity.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    /**
     * Fills forecast slot dayIndex (1 to 3) with the day dayIndex after today. The target index is
     * looked up first in the short forecast list, then, when past its end, in the extra list with
     * the short list's size subtracted. Example: a short list of 5 with todayIndex 3 and dayIndex
     * 3 gives target 6, read as extra-list index 1.
     */
    private static void fillForecastDay(Context context, Weather currentCityInfo,
                                        RemoteViews remoteViews, int todayIndex, int dayIndex) {
        // 根据序号选择对应的控件id
        int iconId = 0, tvWeekId = 0, tvTemperatureId = 0;
        switch (dayIndex) {
            case 1:
                iconId = R.id.iv_weather_icon_1;
                tvWeekId = R.id.tv_weekday_1;
                tvTemperatureId = R.id.tv_temp_range_1;
                break;
            case 2:
                iconId = R.id.iv_weather_icon_2;
                tvWeekId = R.id.tv_weekday_2;
                tvTemperatureId = R.id.tv_temp_range_2;
                break;
            case 3:
                iconId = R.id.iv_weather_icon_3;
                tvWeekId = R.id.tv_weekday_3;
                tvTemperatureId = R.id.tv_temp_range_3;
                break;
        }
        // Stays null when the lists are missing or too short; then nothing in the slot is changed.
        ForecastDayList.ForecastDay forecastDay = null;

        // 取今天之后第dayIndex天的预报
        int targetIndex = todayIndex + dayIndex;
        // Each level of the Weather tree is checked, since any of them may be null in the cache.
        if (currentCityInfo != null && currentCityInfo.mDetail != null
                && currentCityInfo.mDetail.mForecastDayList != null
                && currentCityInfo.mDetail.mForecastDayList.mForecastDay != null) {
            int shortDayCount = currentCityInfo.mDetail.mForecastDayList.mForecastDay
                    .size();
            // With todayIndex 1 and dayIndex 2 the target is 3, read directly when the short list
            // has at least 4 entries.
            if (shortDayCount > targetIndex) {
                forecastDay = currentCityInfo.mDetail.mForecastDayList.mForecastDay
                        .get(targetIndex);
            } else if (currentCityInfo.mDetail.mForecastDayExtraList != null
                    && currentCityInfo.mDetail.mForecastDayExtraList.mForecastDay != null
                    && currentCityInfo.mDetail.mForecastDayExtraList.mForecastDay
                    .size() > targetIndex - shortDayCount) {
                // Only reached when the extra list is longer than the overflow, so the get cannot
                // run past its end.
                forecastDay = currentCityInfo.mDetail.mForecastDayExtraList.mForecastDay
                        .get(targetIndex - shortDayCount);
            }
        }
        // 展示该天的图标、星期和最高最低温度
        if (forecastDay != null) {
            // Text colors and background are applied to this slot before its texts are set.
            applyStyle(context, remoteViews, tvWeekId, tvTemperatureId);

            // Always uses the daytime icon of the forecast day.
            remoteViews.setImageViewResource(iconId, new WeatherAltIconMapper(forecastDay.mIconDay).getWeatherAltIconRes(true));
            remoteViews.setTextViewText(tvWeekId, getWeekdayName(context, forecastDay, currentCityInfo));

            // A value of 100 is treated as "no value" and shown as "--" for either end of the
            // range.
            String temperatureHigh = (forecastDay.mTemperatureHigh != 100)
                    ? UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, true) : "--";
            String temperatureLow = (forecastDay.mTemperatureLow != 100)
                    ? UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, true) : "--";
            // Low comes first, as "low/high".
            remoteViews.setTextViewText(tvTemperatureId, temperatureLow + "/" + temperatureHigh);
        }
    }

    /**
     * Returns the localized weekday name for a forecast day, or an empty string when any input or
     * the detail is missing.
     */
    public static String getWeekdayName(Context context, ForecastDayList.ForecastDay forecastDay,
                                        Weather currentCityInfo) {
        if (context == null || forecastDay == null || currentCityInfo == null
                || currentCityInfo.mDetail == null) {
            return "";
        }
        // week_array must hold seven names in Calendar order starting with Sunday.
        String[] weekdays = context.getResources().getStringArray(R.array.week_array);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(forecastDay.mPredictDate);
        // Setting the zone after the time makes the calendar recompute the day in the city's time
        // zone, so a day near midnight is named by the city's date.
        cal.setTimeZone(currentCityInfo.mDetail.getTimeZone());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives the array index 0
        // to 6.
        return weekdays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 使用缓存这一天的预测数据构建通知界面
     */
    @SuppressWarnings("deprecation")
    private static RemoteViews createWeatherViews(Context context, Weather currentCityInfo,
                                                  List<RemoteViews> views, int viewType, boolean isLocationCity, int todayIndex) {
        // Read once here and passed to the fallback layouts, which use it only for the sdk-below-9
        // layout choice.
        int colorStyle = getColorStyle(context);
        RemoteViews remoteViews = null;
        // A missing condition or AQI block counts as incomplete data and shows the updating
        // layout, even when other fields exist.
        if (currentCityInfo == null || currentCityInfo.mDetail == null
                || currentCityInfo.mDetail.mCondition == null || currentCityInfo.mDetail.mAqi == null) {
            remoteViews = createUpdatingViews(context, currentCityInfo, colorStyle);
        } else if ((System.currentTimeMillis() - currentCityInfo.mUpdatetime > 259200000L)) {
            // Data older than 259200000 ms (72 hours) shows the no-data layout with an
            // enter-to-update prompt.
            remoteViews = createNoDataViews(context, currentCityInfo, colorStyle);
        } else {
            remoteViews = createNormalViews(context, currentCityInfo, views, viewType, isLocationCity, todayIndex);
        }
        // Checked last so it overrides any of the three choices above; the earlier view is
        // discarded.
        if (noCitySelected) {
            remoteViews = createNoCityViews(context, colorStyle);
        }
        return remoteViews;
    }

    /**
     * Picks the no-city layout by overrides applied in order, so the last matching check wins:
     * special layout, then the old-SDK default-color layout, then EMUI 9 to 10, which beats both.
     */
    private static RemoteViews createNoCityViews(Context context, int colorStyle) {
        int layoutId = R.layout.notification_no_city1;
        // Example: on an EMUI level 10 device useSpecialLayout is false and isEmui9To10 replaces
        // the default, so the emui4 layout is used.
        if (useSpecialLayout) {
            layoutId = R.layout.notification_no_city_special;
        }
        // Only below API 9 with the default text color is the older no-city layout used.
        if (sdkVersion < 9 && colorStyle == 0) {
            layoutId = R.layout.notification_no_city;
        }
        if (isEmui9To10) {
            layoutId = R.layout.notification_no_city1_emui4;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        applyStyle(context, remoteViews, R.id.tv_no_city);
        // Meizu and special models get a transparent icon background in place of the layout's own.
        if (DeviceUtil.isMeizu() || isSpecialDevice) {
            // 部分机型使用透明的图标背景
            remoteViews.setImageViewResource(R.id.iv_no_city_icon_bg, R.drawable.notif_icon_bg_transparent);
        }
        return remoteViews;
    }

    /**
     * 创建正常展示的视图
     */
    @SuppressWarnings("deprecation")
    private static RemoteViews createNormalViews(Context context,
                                                 Weather currentCityInfo, List<RemoteViews> views, int viewType, boolean isLocationCity, int todayIndex) {
        // Setting this here is what lets applyShortLayout install its view; no other path sets it.
        hasWeatherData = true;
        String city = currentCityInfo.mDetail.mCityName;
        int currTemp = currentCityInfo.mDetail.mCondition.mTemperature;
        String currTmpStr = currTemp != -100 ? UNIT_TEMP.getValueStringByCurrentUnitTemp(currTemp, true) : "";
        String lowTmpStr = "", highTmpStr = "", condition = "", tmpPublishStr = "";
        int iconResid = 0;
        String aqiDescription = "";
        String aqiValue = "";
        String windDirStr = "";
        int windLevel = 0;
        int aqiLevel = 0;
        ForecastDayList.ForecastDay futureForecast = null;
        int realIndex = 0;
        // Today's high and low come from the forecast entry at todayIndex, read from the short
        // list or, past its end, from the extra list at todayIndex minus its size.
        if (currentCityInfo.mDetail.mForecastDayList != null
                && currentCityInfo.mDetail.mForecastDayList.mForecastDay != null) {
            int shortDayCount = currentCityInfo.mDetail.mForecastDayList.mForecastDay
                    .size();
            // With todayIndex 1 and a short list of 3, entry 1 of the short list is used.
            if (shortDayCount > todayIndex) {
                realIndex = todayIndex;
                futureForecast = currentCityInfo.mDetail.mForecastDayList.mForecastDay
                        .get(realIndex);
            } else if (currentCityInfo.mDetail.mForecastDayExtraList != null
                    && currentCityInfo.mDetail.mForecastDayExtraList.mForecastDay != null
                    && currentCityInfo.mDetail.mForecastDayExtraList.mForecastDay
                    .size() > todayIndex - shortDayCount) {
                // Offset into the extra list; the size check above keeps it in range.
                realIndex = todayIndex - shortDayCount;
                futureForecast = currentCityInfo.mDetail.mForecastDayExtraList.mForecastDay
                        .get(realIndex);
            }
        }
        // -274 and 100 mark "no value" for low and high; either one left at its marker gives an
        // empty string.
        int minTemp = -274;
        int maxTemp = 100;
        if (futureForecast != null) {
            minTemp = futureForecast.mTemperatureLow;
            maxTemp = futureForecast.mTemperatureHigh;
        }
        // The false flag passed to the unit helper differs from the true used for current
        // temperatures.
        if (minTemp != -274) {
            lowTmpStr = UNIT_TEMP.getValueStringByCurrentUnitTemp(minTemp, false);
        }
        if (maxTemp != 100) {
            highTmpStr = UNIT_TEMP.getValueStringByCurrentUnitTemp(maxTemp, false);
        }

        // The caller already checked mCondition and mAqi for null, so their fields are read
        // directly.
        condition = currentCityInfo.mDetail.mCondition.mCondition;
        // Returns an empty string when the time zone or timestamp is missing, since the passed-in
        // string is still empty.
        tmpPublishStr = getPublishTimeText(context, currentCityInfo, tmpPublishStr);
        aqiLevel = currentCityInfo.mDetail.mAqi.mLevel;
        aqiDescription = currentCityInfo.mDetail.mAqi.mDescription;
        windDirStr = currentCityInfo.mDetail.mCondition.mWindDir;
        windLevel = currentCityInfo.mDetail.mCondition.mWindLevel;
        aqiValue = currentCityInfo.mDetail.mAqi.mValue + "";
        iconResid = new WeatherIconMapper(currentCityInfo.mDetail.mCondition.mIcon)
                .getWeatherIconRes(currentCityInfo.mDetail.isDay());
        ReleaseLog.logError("NotifyService", "------------重启后长时间NA问题排查---------- ：展示通知栏天气数据 currentCityInfo.mDetail.mCondition.mIcon = "
                + currentCityInfo.mDetail.mCondition.mIcon);
        String temTmpHighStr = highTmpStr;
        String temTmpLowStr = lowTmpStr;
        RemoteViews remoteViews;
        // sdkVersion below 9 uses the LowLevel slot, which only createLayoutList's list holds; the
        // short and expanded lists have only index 0, and their callers run on Jelly Bean and
        // later.
        if (sdkVersion < 9) {
            remoteViews = views.get(NotifyPhone.LowLevel.ordinal());
            Logger.debug(NOTIFY_TAG, "API<9");
        } else {
            remoteViews = views.get(NotifyPhone.Normal.ordinal());
        }

        // Color and background apply to every text id in the layout up front, so later text
        // updates keep the chosen style.
        applyStyle(context, remoteViews, R.id.tv_curr_city,
                R.id.tv_curr_tmp, R.id.tv_tmp_publish_time,
                R.id.tv_curr_describe, R.id.tx_air_pollution3,
                R.id.tx_air_pollution2, R.id.tv_curr_tmp_high,
                R.id.tv_curr_tmp_low, R.id.tv_special_weather,
                R.id.text_devide, R.id.tx_air_pollution1,
                R.id.tx_air_pollution0, R.id.tv_weather_describe);
        // Smart-bar and special models get a transparent icon background.
        if (DeviceUtil.isSmartBarDevice() || isSpecialDevice) {
            Logger.debug("code", "小米机型" + "Build.DEVICE+" + Build.DEVICE
                    + ",Build.MODEL+" + Build.MODEL + ",Build.BRAND+"
                    + Build.BRAND);
            // 部分机型使用透明的图标背景
            remoteViews.setImageViewResource(R.id.iv_view_icon_bg, R.drawable.notif_icon_bg_transparent);
        }
        remoteViews.setImageViewResource(R.id.iv_curr_icon, iconResid);
        remoteViews.setTextViewText(R.id.tv_curr_city, city);
        // Compound drawables need Jelly Bean; the else branch clears the location pin so a reused
        // view does not keep it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (isLocationCity) {
                remoteViews
                        .setTextViewCompoundDrawables(
                                R.id.tv_curr_city,
                                R.drawable.title_location, 0, 0, 0);
            } else {
                remoteViews
                        .setTextViewCompoundDrawables(
                                R.id.tv_curr_city, 0,
                                0, 0, 0);
            }
        }
        // The short unit string is appended even when the value is empty, so a missing high still
        // shows the unit alone.
        remoteViews.setTextViewText(R.id.tv_curr_tmp_high, temTmpHighStr
                + context.getResources().getString(
                R.string.tempurature_unit_short));
        remoteViews.setTextViewText(R.id.tv_curr_tmp_low, temTmpLowStr
                + context.getResources().getString(
                R.string.tempurature_unit_short));
        // A mSpecialWeather value of 1 swaps the condition text for the warning title.
        boolean hasSpecialWeather = currentCityInfo.mDetail.mCondition.mSpecialWeather == 1;
        if (hasSpecialWeather) {
            remoteViews.setViewVisibility(R.id.tv_special_weather,
                    View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_weather_describe,
                    View.INVISIBLE);
            String tips = currentCityInfo.mDetail.mCondition.mTips;
            // Tips hold "||"-separated parts and only the first part is shown; a string without
            // "||" is shown whole. A null mTips would throw here.
            String[] strsArr = tips.split("\\|\\|");
            String tipsTitle = strsArr[0];
            // An empty title leaves the warning text from the layout as it is.
            if (!"".equals(tipsTitle)) {
                // 若预警信息不为空，显示预警信息
                remoteViews
                        .setTextViewText(R.id.tv_special_weather, tipsTitle);
            }
        } else {
            // In the normal case high and low are made visible again, since a reused view may hold
            // other visibility.
            remoteViews.setViewVisibility(R.id.tv_weather_describe,
                    View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_special_weather, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_curr_tmp_high,
                    View.VISIBLE);
            remoteViews
                    .setViewVisibility(R.id.tv_curr_tmp_low, View.VISIBLE);
        }
        remoteViews.setTextViewText(R.id.tv_tmp_publish_time, tmpPublishStr);

        // This single model gets fixed title colors on three fields, set after applyStyle so they
        // take effect over it.
        if (android.os.Build.MODEL.equals("R821T")) {
            remoteViews.setTextColor(R.id.tv_curr_describe, ContextCompat.getColor(context, R.color.notify_title_text_color));
            remoteViews.setTextColor(R.id.tx_air_pollution0, ContextCompat.getColor(context, R.color.notify_title_text_color));
            remoteViews.setTextColor(R.id.tx_air_pollution1, ContextCompat.getColor(context, R.color.notify_title_text_color));
        }

        // The current temperature is written into the tv_curr_describe field.
        remoteViews.setTextViewText(R.id.tv_curr_describe, currTmpStr);
        remoteViews.setTextViewText(R.id.tv_weather_describe, condition);
        // With no AQI description the air slots show wind direction and wind speed instead;
        // otherwise they show AQI value, description and level image.
        if (aqiDescription == null || aqiDescription.length() == 0) {
            remoteViews.setViewVisibility(
                    R.id.notification_air_level_img, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.tx_air_pollution2,
                    View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tx_air_pollution3,
                    View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tx_air_pollution0,
                    View.GONE);
            remoteViews.setViewVisibility(R.id.tx_air_pollution1,
                    View.GONE);
            // An empty wind direction keeps the layout's own text.
            if (windDirStr != null && windDirStr.length() != 0) {
                remoteViews.setTextViewText(R.id.tx_air_pollution2,
                        windDirStr);
            }
            // The wind level is turned into text by the unit helper for the selected speed unit.
            remoteViews.setTextViewText(R.id.tx_air_pollution3, UNIT_SPEED.getValueStringByCurrentUnitSpeed(windLevel, true));
        } else {
            // The AQI branch hides the wind slots and shows the value, description and a level
            // drawable from LevelResources.
            remoteViews.setViewVisibility(
                    R.id.notification_air_level_img, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tx_air_pollution2,
                    View.GONE);
            remoteViews.setViewVisibility(R.id.tx_air_pollution3,
                    View.GONE);
            remoteViews.setViewVisibility(R.id.tx_air_pollution0,
                    View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tx_air_pollution1,
                    View.VISIBLE);
            remoteViews.setTextViewText(R.id.tx_air_pollution1, aqiValue);
            // On Huawei a description longer than two characters is cut to its first two
            // characters; a four-character description becomes two.
            if (DeviceUtil.isHuawei() && aqiDescription.length() > 2) {
                // 华为机型只显示前2个字
                aqiDescription = aqiDescription.substring(0, 2);
            }
            Logger.debug(NOTIFY_TAG, aqiDescription + "...." + aqiLevel);
            // The image comes from the AQI level, not from the description text.
            remoteViews.setImageViewResource(
                    R.id.notification_air_level_img,
                    LevelResources.getNotifDrawable(aqiLevel));
            remoteViews
                    .setTextViewText(R.id.tx_air_pollution0, aqiDescription);
        }

        // 设置短时降水提示
        if (13 == viewType || 11 == viewType) {
            // Permission is only checked for location cities; other cities always count as
            // granted.
            boolean bPermission = true;
            // Both permissions are asked together.
            if (currentCityInfo.isLocation() && !PermissionUtil.hasPermissions(context, locationPermissions)) {
                bPermission = false;
            }

            // 定位城市缺少定位权限时提示
            if (!bPermission) {
                // The permission notice uses the same row as the rain text and sets
                // shortDetailShown, so the short layout becomes expandable for it.
                remoteViews.setViewVisibility(R.id.ll_short_detail, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tv_short_describe, context.getString(R.string.notify_no_location_perm));
                applyStyle(context, remoteViews, R.id.tv_short_describe);
                shortDetailShown = true;
            } else {
                // The row is shown only when rain equals 1 and the content text is non-empty;
                // otherwise it is hidden and the flag cleared.
                ShortDataResp.RadarData shortData = currentCityInfo.mDetail.mShortData;
                // A null shortData is handled by this check.
                boolean bShow = shortData != null
                        && 1 == shortData.rain
                        && ! TextUtils.isEmpty(shortData.content);
                if (bShow) {
                    remoteViews.setViewVisibility(R.id.ll_short_detail, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tv_short_describe, shortData.content);
                    applyStyle(context, remoteViews, R.id.tv_short_describe);
                    shortDetailShown = true;
                } else {
                    // Hiding the row also clears shortDetailShown, which decides where
                    // applyShortLayout places its view.
                    remoteViews.setViewVisibility(R.id.ll_short_detail, View.GONE);
                    shortDetailShown = false;
                }
            }
        }

        return remoteViews;
    }

    /**
     * Builds the publish-time label: a relative text from formatPublishTime, or clock time from
     * formatTime when that is empty, plus the publish suffix. Nothing is built when the time zone
     * is null or mTimeStamp is not positive.
     */
    private static String getPublishTimeText(Context context,
                                             Weather currentCityInfo, String tmpPublishStr) {
        long publishTimeStamp = currentCityInfo.mDetail.mTimeStamp;
        TimeZone tz = currentCityInfo.mDetail.getTimeZone();
        // The incoming string is returned unchanged when this check fails.
        if (tz != null && publishTimeStamp > 0) {
            // A location city with short data present (mHasShort 1 and a non-null percent) uses
            // the short data's timestamp; any other case uses the condition's update time.
            long publishTimeStampLoc = currentCityInfo.isLocation()
                    && currentCityInfo.mDetail.mHasShort == 1
                    && currentCityInfo.mDetail.mShortData != null
                    && currentCityInfo.mDetail.mShortData.percent != null
                    ? currentCityInfo.mDetail.mShortData.timestamp
                    : currentCityInfo.mDetail.mCondition.mUpdatetime;
            // An empty result means the chosen timestamp was not positive, so mTimeStamp is
            // formatted instead.
            tmpPublishStr = formatPublishTime(context, publishTimeStampLoc, tz);
            // formatTime yields only the time of day, without any relative wording.
            if (tmpPublishStr.length() == 0) {
                tmpPublishStr = formatTime(publishTimeStamp, tz);
            }
            // The "too old" text gets no publish suffix; every other label gets one.
            if (!tmpPublishStr.equals(context.getResources().getString(
                    R.string.ago_publish_out))) {
                tmpPublishStr += context.getResources().getString(
                        R.string.publish);
            }
        }
        return tmpPublishStr;
    }

    /**
     * Stale-data layout. createWeatherViews calls it only after checking mDetail for null, so
     * reading mCityName here relies on that order.
     */
    private static RemoteViews createNoDataViews(Context context, Weather currentCityInfo, int colorStyle) {
        int id = R.layout.notification_no_data1;
        if (useSpecialLayout) {
            id = R.layout.notification_no_data_special;
        }
        // Unlike the no-city and updating layouts, this picker has no EMUI 9 to 10 variant.
        if (sdkVersion < 9 && colorStyle == 0) {
            id = R.layout.notification_no_data;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), id);
        if (DeviceUtil.isMeizu() || isSpecialDevice) {
            // 部分机型使用透明的图标背景
            remoteViews.setImageViewResource(R.id.iv_no_data_icon_bg, R.drawable.notif_icon_bg_transparent);
        }
        applyStyle(context, remoteViews, R.id.tv_no_data_city_name, R.id.tv_update_state_str, R.id.tv_no_net_update);
        // An empty city name hides the name field instead of showing blank text.
        String city = currentCityInfo.mDetail.mCityName;
        if (!TextUtils.isEmpty(city)) {
            remoteViews.setTextViewText(R.id.tv_no_data_city_name, city);
        } else {
            remoteViews.setViewVisibility(R.id.tv_no_data_city_name, View.GONE);
        }
        remoteViews.setTextViewText(R.id.tv_update_state_str, context.getResources().getString(R.string.notification_enter_update));
        return remoteViews;
    }

    /**
     * Updating layout shown when data is missing. The third parameter is the text-color style and
     * only chooses the sdk-below-9 layout.
     */
    private static RemoteViews createUpdatingViews(Context context, Weather currentCityInfo, int temperatureStyle) {
        // Fixed placeholder icon from the mapper built with 44.
        int iconResID = new WeatherIconMapper(44).getWeatherIconRes(true);
        // The first null level found is logged, for the missing-data cases that reach this layout.
        if (currentCityInfo == null) {
            ReleaseLog.logError("NotifyService", "------------重启后长时间NA问题排查---------- 展示NA，原因： currentCityInfo == null");
        } else if (currentCityInfo.mDetail == null) {
            ReleaseLog.logError("NotifyService", "------------重启后长时间NA问题排查---------- 展示NA，原因： null == currentCityInfo.mDetail");
        } else if (currentCityInfo.mDetail.mCondition == null) {
            ReleaseLog.logError("NotifyService", "------------重启后长时间NA问题排查---------- 展示NA，原因： null == currentCityInfo.mDetail.mCondition");
        } else if (currentCityInfo.mDetail.mAqi == null) {
            ReleaseLog.logError("NotifyService", "------------重启后长时间NA问题排查---------- 展示NA，原因： null == currentCityInfo.mDetail.mAqi");
        }
        // Layout choice follows createNoCityViews: the later checks win, and EMUI 9 to 10 has the
        // last word.
        int id = R.layout.notification_no_data1;
        if (useSpecialLayout) {
            id = R.layout.notification_no_data_special;
        }
        if (sdkVersion < 9 && temperatureStyle == 0) {
            id = R.layout.notification_no_data;
        }
        // The no-data layout picker has no EMUI check, so these two pickers can give different
        // layouts on the same device.
        if (isEmui9To10) {
            id = R.layout.notification_no_data1_emui4;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), id);
        if (DeviceUtil.isMeizu() || isSpecialDevice) {
            // 部分机型使用透明的图标背景
            remoteViews.setImageViewResource(R.id.iv_no_data_icon_bg, R.drawable.notif_icon_bg_transparent);
        }
        applyStyle(context, remoteViews, R.id.tv_no_data_city_name, R.id.tv_update_state_str, R.id.tv_no_net_update);
        remoteViews.setImageViewResource(R.id.iv_no_data_icon, iconResID);
        // The city name stays hidden here even when a name exists.
        remoteViews.setViewVisibility(R.id.tv_no_data_city_name, View.GONE);
        remoteViews.setTextViewText(R.id.tv_update_state_str, context.getResources().getString(R.string.weather_updating));
        return remoteViews;
    }

    /**
     * Maps style 1 to gray, 2 to gold, 3 to green and 4 to white; 0 and any other value give color
     * int 0.
     */
    private static int getTextColor(Context context, int colorStyle) {
        int color = 0;
        // Case 4 is the last case, so it has no break and nothing falls through.
        switch (colorStyle) {
            case 1:
                color = ContextCompat.getColor(context, R.color.notify_gray);
                break;
            case 2:
                color = ContextCompat.getColor(context, R.color.notify_gold);
                break;
            case 3:
                color = ContextCompat.getColor(context, R.color.notify_green);
                break;
            case 4:
                color = Color.WHITE;
        }
        return color;
    }

    /**
     * Applies the stored text color to each given text id and the stored background to the fixed
     * background ids. With the default color style it may instead run the pending
     * cancel-and-restart, or force white text on a few models.
     */
    private static void applyStyle(Context context, RemoteViews remoteViews, int... textIds) {
        int colorStyle = getColorStyle(context);
        int backStyle = getBackgroundStyle(context);
        boolean isBeforeHoneyComb = DeviceUtil.isBeforeHoneycomb();
        // With the default color style the layout's own text colors are kept.
        if (colorStyle == 0) {
            // A pending request is taken once: the flag is cleared before startNotify, and
            // startNotify passes false, so the restart does not loop. No text colors are set in
            // this case.
            if (pendingNotifyRefresh) {
                pendingNotifyRefresh = false;
                cancelNotify(context);
                startNotify(context);
            } else if (isOppoModel() && remoteViews != null) {
                int color = getTextColor(context, 4);
                for (int id : textIds) {
                    try {
                        remoteViews.setTextColor(id, color);
                    } catch (Exception e) {
                        Logger.error(NOTIFY_TAG, e);
                    }
                }
            }
        } else {
            // Each setTextColor is wrapped, so one failing id does not stop the rest.
            if (remoteViews != null) {
                int color = getTextColor(context, colorStyle);
                for (int id : textIds) {
                    try {
                        remoteViews.setTextColor(id, color);
                    } catch (Exception e) {
                        Logger.error(NOTIFY_TAG, e);
                    }
                }
            }
        }
        // A style value other than 0, 1 or 2 leaves all backgrounds unchanged.
        if (remoteViews != null) {
            // The ids are set through setBackgroundResource by reflection, so each must exist in
            // the layout that is shown.
            switch (backStyle) {
                case 0:
                    remoteViews.setInt(
                            R.id.iv_bakcground,
                            "setBackgroundResource",
                            android.R.color.transparent);
                    // Before Honeycomb only the top background is set; the bottom strip and
                    // short-rain row are left alone.
                    if (!isBeforeHoneyComb) {
                        remoteViews
                                .setInt(R.id.iv_bakcground_bottom,
                                        "setBackgroundResource",
                                        android.R.color.transparent);
                        remoteViews
                                .setInt(R.id.ll_short_detail,
                                        "setBackgroundResource",
                                        android.R.color.transparent);
                    }
                    break;
                case 1:
                    remoteViews
                            .setInt(R.id.iv_bakcground,
                                    "setBackgroundResource",
                                    R.color.notify_back_color_gray_top);
                    if (!isBeforeHoneyComb) {
                        remoteViews
                                .setInt(R.id.iv_bakcground_bottom,
                                        "setBackgroundResource",
                                        R.color.notify_back_color_gray_top);
                        remoteViews
                                .setInt(R.id.ll_short_detail,
                                        "setBackgroundResource",
                                        R.color.notify_back_color_gray_top);
                    }
                    break;
                case 2:
                    remoteViews
                            .setInt(R.id.iv_bakcground,
                                    "setBackgroundResource",
                                    R.color.notify_back_color_white_top);
                    if (!isBeforeHoneyComb) {
                        remoteViews
                                .setInt(R.id.iv_bakcground_bottom,
                                        "setBackgroundResource",
                                        R.color.notify_back_color_white_bottom);
                        remoteViews
                                .setInt(R.id.ll_short_detail,
                                        "setBackgroundResource",
                                        R.color.notify_back_color_white_bottom);
                    }
                    break;
                // Unknown background styles leave the layout's defaults.
                default:
                    break;
            }
        }
    }

    /**
     * Exact model names; any other model, including a near match, returns false.
     */
    private static boolean isOppoModel() {
        return android.os.Build.MODEL.equals("OPPO A33")
                || android.os.Build.MODEL.equals("OPPO R9tm")
                || android.os.Build.MODEL.equals("OPPO R9m")
                || android.os.Build.MODEL.equals("Le X620");
    }

    /**
     * Returns null for a null context or a drawable that is not a BitmapDrawable, such as a vector
     * or shape drawable; the caller then skips the large icon.
     */
    private static Bitmap loadBitmap(Context context, int resId) {
        Bitmap bitmap = null;
        if (context != null) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            // The bitmap is the one held by the drawable, so buildNotification checks isRecycled
            // before using it.
            if (drawable != null && drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * 格式化发布时间
     */
    public static String formatPublishTime(Context context, long timeStamp,
                                           TimeZone tz) {
        // A null context or non-positive timestamp gives an empty string, which getPublishTimeText
        // takes as a cue to call formatTime.
        if (context == null || timeStamp <= 0) {
            return "";
        }

        // All four formats use the target zone, so date comparisons below are made on the city's
        // calendar days.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm",
                Locale.getDefault());
        SimpleDateFormat sdfAllChina = new SimpleDateFormat("M月d日 HH:mm",
                Locale.getDefault());
        SimpleDateFormat sdfAll = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
                Locale.getDefault());
        sdfDate.setTimeZone(tz);
        sdfHour.setTimeZone(tz);
        sdfAllChina.setTimeZone(tz);
        sdfAll.setTimeZone(tz);
        String str = "";
        try {
            // The current instant does not depend on the zone; the zone only affects the date
            // strings built from it.
            Calendar curCalendar = Calendar.getInstance();
            curCalendar.setTimeZone(tz);
            long curTime = curCalendar.getTimeInMillis();
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(timeStamp);
            last.setTimeZone(tz);
            // difTimes is positive for a past publish time.
            long lastTime = last.getTimeInMillis();

            long difTimes = curTime - lastTime;
            String curDate = sdfDate.format(curCalendar.getTime());
            String lastDate = sdfDate.format(last.getTime());

            // Adding one day to the publish time and comparing dates finds "yesterday": if publish
            // day plus one equals today's date, the publish was yesterday in that zone.
            Calendar yesCalendar = Calendar.getInstance();
            yesCalendar.setTimeInMillis(timeStamp + 86400000L);
            String yesDate = sdfDate.format(yesCalendar.getTime());

            // Branches run in order, so the first match wins: under a minute or in the future is
            // "just", under an hour gives minutes, then same day, then yesterday, then under five
            // days, then too old.
            if (timeStamp >= curTime || Math.abs(difTimes) < 60000L) {
                // 只展示今日,几秒前/刚刚(时间大于在当前时间或者 相差时间小于1分钟时都展示)
                str = context.getResources().getString(R.string.ago_publish_just);
            } else if (Math.abs(difTimes) < 3600000L) {
                // 只展示今日,几分钟前
                long minute = difTimes / 60000L;
                // Integer division truncates: 150000 ms gives 2 minutes.
                str = (minute + context.getResources().getString(R.string.short_minute_ago_msg));
            } else if (curDate.equals(lastDate)) {
                // 只展示今日,今天+ 时间
                str = context.getResources().getString(R.string.today)
                        + sdfHour.format(new Date(timeStamp));
            } else if (curDate.equals(yesDate)) {
                // 只展示今日,昨天+时间
                str = context.getResources().getString(R.string.yesterday)
                        + sdfHour.format(new Date(timeStamp));
            } else if (Math.abs(difTimes) < 432000000L) {
                // 只展示前5天,*天前
                long day = difTimes / 86400000L;
                // Truncated days: a gap of 3 days and 5 hours shows 3; at or above 432000000 ms
                // (five days) the "too old" text is used.
                str = String.format(context.getResources().getString(R.string.ago_days),
                        day);
            } else {
                // getPublishTimeText compares with this exact string to decide on the suffix.
                str = context.getResources().getString(R.string.ago_publish_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the full date and time in the target zone are shown instead.
            str = sdfAll.format(new Date(timeStamp));
        }
        return str;
    }

    /**
     * Returns only the hour:minute part of the formatted time, for example "08:30", or an empty
     * string for a non-positive timestamp.
     */
    public static String formatTime(long timeStamp, TimeZone tz) {
        if (timeStamp <= 0) {
            return "";
        }

        SimpleDateFormat sdfAll = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
        sdfAll.setTimeZone(tz);
        // Splitting on the space drops the date, so the result is the HH:mm half.
        return sdfAll.format(timeStamp).split(" ")[1].replace("-", "/");
    }

    /**
     * Finds the index of today's entry in the short forecast list in the city's time zone. Returns
     * 1 when the list is missing or empty, or when no entry falls on today.
     */
    public static int findTodayIndex(Weather weather) {
        // The default of 1 is used for missing data and for no match.
        int todayIndex = 1;
        // 保护下
        if (weather == null
                || weather.mDetail == null
                || weather.mDetail.mForecastDayList == null
                || weather.mDetail.mForecastDayList.mForecastDay == null
                || weather.mDetail.mForecastDayList.mForecastDay.isEmpty()) {
            return todayIndex;
        }

        // Only the short list is searched; the extra list is never checked for today.
        List<ForecastDayList.ForecastDay> forecastDays = weather.mDetail.mForecastDayList.mForecastDay;
        TimeZone tz = weather.mDetail.getTimeZone();
        Calendar weatherCal = Calendar.getInstance();
        Calendar todayCal = Calendar.getInstance();
        // Both calendars use the city zone, so "today" is the city's date, not the device's.
        weatherCal.setTimeZone(tz);
        todayCal.setTimeZone(tz);
        // Returns the first matching index; null entries are skipped, and a Calendar error is
        // logged while the loop goes on.
        for (int i = 0, size = forecastDays.size(); i < size; i++) {
            ForecastDayList.ForecastDay item = forecastDays.get(i);
            try {
                if (item != null) {
                    weatherCal.setTimeInMillis(item.mPredictDate);
                    int doy1 = weatherCal.get(Calendar.DAY_OF_YEAR);
                    int doy2 = todayCal.get(Calendar.DAY_OF_YEAR);
                    // Only day of year is compared, not the year, so an entry exactly one year
                    // apart on the same day would also match. Example: a list of [yesterday,
                    // today, tomorrow] returns 1.
                    if (doy1 == doy2) {
                        todayIndex = i;
                        return todayIndex;
                    }
                }
            } catch (Exception e) {
                Logger.warn(NOTIFY_TAG, "Calendar ops error: " + e.getMessage());
            }
        }

        // Reached when no entry matched today; the default of 1 is returned.
        return todayIndex;
    }

}
