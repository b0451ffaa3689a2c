/*
 * Publishes three dynamic launcher shortcuts (daily detail, AQI detail, live tab) and turns their
 * intent actions back into navigation in handleShortcutAction. Each shortcut targets MainActivity
 * and is told apart only by its intent action. setupShortcuts rebuilds the cached list and the
 * three ShortcutInfo fields on every call, and removeShortcuts clears both the system's dynamic
 * shortcuts and that cache. On devices below API 25 both methods do nothing. The ShortcutManager
 * is fetched only inside setupShortcuts, so calling removeShortcuts before it only resets local
 * state.
 */
package com.dradenix.zteweather;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.bus.BusManager;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.tool.log.Logger;
import com.garvenia.area.AddAreaActivity;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.N_MR1)
public class AppShortcutManager {

    /**
     * Null until the first setupShortcuts call on API 25 or higher.
     */
    private ShortcutManager shortcutManager;

    private Context context;
    /**
     * Reused list that buildShortcuts clears and refills in a fixed order: daily, AQI, live.
     */
    private List<ShortcutInfo> shortcuts = new ArrayList<>();
    private ShortcutInfo dailyDetailShortcut;
    private ShortcutInfo aqiDetailShortcut;
    private ShortcutInfo liveViewShortcut;


    public AppShortcutManager(Context context) {
        this.context = context;
    }

    /**
     * A null action is ignored, and unknown actions do nothing. The add-area action is honoured
     * only when isColdBoot is false. The other three actions run on both cold and warm starts.
     */
    public void handleShortcutAction(boolean isColdBoot, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // The cold-boot test sits in the same condition as the add-area match. On a cold boot
            // that action fails the later equals checks too, so nothing happens.
            if (!isColdBoot && action.equals("action.add.area")) {
                openAddArea();
            } else if (action.equals("action.daily.detail")) {
                openDailyDetail();
            } else if (action.equals("action.aqi.detail")) {
                openAqiDetail();
            } else if (action.equals("selectTabLive")) {
                postSelectLiveTab();
            }
        }
    }

    /**
     * Posts a fresh ZtePlaceholder, which has no fields, on the shared bus, so only its type tells
     * subscribers what to do.
     */
    private void postSelectLiveTab() {
        BusManager.getInstance().post(new ZtePlaceholder());
    }

    private void openAqiDetail() {
        Intent intent = new Intent(context, AQIActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key here is "CITY_ID", while openDailyDetail uses "city_id"; keep each spelling
        // matched to its own target.
        intent.putExtra("CITY_ID", getCityId());
        context.startActivity(intent);
    }

    private void openDailyDetail() {
        Intent intent = new Intent(context, DailyDetailActivity.class);
        // The int 1 passed as "today" goes to DailyDetailActivity unchanged.
        intent.putExtra("today", 1);
        intent.putExtra("city_id", getCityId());
        context.startActivity(intent);
    }

    /**
     * Never returns null: a null from AreaManager becomes an empty list, so callers can call
     * size() directly.
     */
    private List<AreaInfo> getLocalAreas() {
        List<AreaInfo> localAreaList = AreaManager.getAllAreas(context.getApplicationContext());
        if (localAreaList == null) {
            return new ArrayList<>();
        }
        return localAreaList;
    }

    private void openAddArea() {
        // With no stored areas this returns silently and opens nothing.
        if (getLocalAreas().size() > 0) {
            Intent intent = new Intent(context, AddAreaActivity.class);
            intent.setAction("action.add.area");
            context.startActivity(intent);
        }
    }

    /**
     * Also nulls the cached ShortcutInfo fields, so the next setupShortcuts builds everything from
     * scratch.
     */
    public void removeShortcuts() {
        if (!isUnsupported()) {
            if (shortcutManager != null) {
                shortcutManager.removeAllDynamicShortcuts();
            }
            shortcuts.clear();
            dailyDetailShortcut = null;
            aqiDetailShortcut = null;
            liveViewShortcut = null;
        }

    }

    /**
     * N_MR1 is API 25, the level that added ShortcutManager.
     */
    private boolean isUnsupported() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N_MR1;
    }

    /**
     * Uses the context passed in, not the field, both to get the system service and to build the
     * shortcuts.
     */
    public void setupShortcuts(Context context) {
        if (!isUnsupported()) {
            if (shortcutManager == null) {
                shortcutManager = context.getSystemService(ShortcutManager.class);
            }
            buildShortcuts(context);
            if (shortcuts.size() == 0) {
                return;
            }
            // Clears any dynamic shortcuts published earlier, then publishes the three in list
            // order.
            shortcutManager.removeAllDynamicShortcuts();
            shortcutManager.setDynamicShortcuts(shortcuts);
            Logger.log("TAG", "mShortcuts.size = " + shortcuts.size());
        }
    }

    /**
     * The three builders must run before the list is refilled, because the list takes whatever
     * ShortcutInfo objects the fields hold at that moment.
     */
    private void buildShortcuts(Context context) {
        buildDailyDetailShortcut(context);
        buildAqiDetailShortcut(context);
        buildLiveViewShortcut(context);
        shortcuts.clear();
        shortcuts.add(dailyDetailShortcut);
        shortcuts.add(aqiDetailShortcut);
        shortcuts.add(liveViewShortcut);
    }


    private void buildLiveViewShortcut(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, MainActivity.class);
        intent.putExtra("selectTabLive", true);
        intent.setAction("selectTabLive");
        // The fixed id means later builds replace this shortcut instead of adding a duplicate.
        liveViewShortcut = new ShortcutInfo.Builder(context, "enter_liveview_tab")
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_liveview_tab))
                .setShortLabel(
                        context.getResources().getString(
                                R.string.shortcut_live_view_tab))
                .setIntent(intent).build();
    }

    private void buildAqiDetailShortcut(Context context) {
        // An explicit MainActivity component with a custom action; handleShortcutAction later
        // matches "action.aqi.detail".
        Intent intent = new Intent("action.aqi.detail", Uri.EMPTY,
                context, MainActivity.class);
        aqiDetailShortcut = new ShortcutInfo.Builder(context, "enter_aqi_detail_activity")
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_aqi_detail))
                .setShortLabel(
                        context.getResources().getString(
                                R.string.shortcut_aqi_detail)).setIntent(intent).build();
    }

    private void buildDailyDetailShortcut(Context context) {
        Intent intent = new Intent("action.daily.detail", Uri.EMPTY,
                context, MainActivity.class);
        dailyDetailShortcut = new ShortcutInfo.Builder(context, "enter_daily_detail_activity")
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_daily_details))
                .setShortLabel(
                        context.getResources().getString(
                                R.string.shortcut_daily_detail)).setIntent(intent)
                .build();
    }

    /**
     * Read when each detail screen opens, so it gives the city that is current at tap time.
     */
    private int getCityId() {
        return AreaManager.getCurrentCityId();
    }

}
