/*
 * A Quick Settings tile that shows the current area's temperature and weather icon, read from
 * WeatherCache without any network call. Adding or removing the tile logs an event and stores the
 * added flag through QuickSettingState. updateTile runs on add, start listening and stop
 * listening. A tap opens the main activity and collapses the panel, falling back to a plain start
 * if that throws.
 */
package com.dradenix.mjweather.quicksetting;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.dradenix.base.WeatherIconMapper;
import com.dradenix.mjweather.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

/**
 * TileService exists only from API 24, which is why the service targets N.
 */
@TargetApi(Build.VERSION_CODES.N) public class MJQSWeatherTileService extends TileService {
    @Override public void onTileAdded() {
        super.onTileAdded();
        Logger.info("MJQSWeatherTileService", "onTileAdded: ");
        // Logs "1" here and "0" on removal under the same tag.
        EventManager.getInstance().logEvent(EVENT_TAG.SET_ICON_ADD, "1");
        // The stored flag is what QuickSettingState.reportIconState later reports.
        new QuickSettingState(this).markAdded();
        updateTile(getQsTile());
    }

    /**
     * Does nothing when no tile is bound; otherwise the cache decides between the placeholder
     * state and the weather state.
     */
    private void updateTile(Tile tile) {
        if (tile == null) {
            return;
        }
        Logger.info("MJQSWeatherTileService", "updateTile: ");
        ProcessPrefer processPrefer = new ProcessPrefer();
        // The area id comes from ProcessPrefer; if the cache holds nothing for it, the placeholder
        // branch below applies.
        Weather weather = WeatherCache.getInstance().getWeather(processPrefer.getCurrentAreaId());
        // With no cached condition, the tile shows the default title, the transparent app icon and
        // the inactive state.
        if (weather == null || weather.mDetail == null || weather.mDetail.mCondition == null) {
            tile.setLabel(getString(R.string.tile_title));
            tile.setState(Tile.STATE_INACTIVE);
            tile.setIcon(Icon.createWithResource(this, R.drawable.moji_icon_transparent));
            tile.setContentDescription(getResources().getString(R.string.app_name));
            tile.updateTile();
            return;
        }
        // The icon resource depends on the condition's icon code and on whether it is day or
        // night.
        WeatherIconMapper iconMapper = new WeatherIconMapper(weather.mDetail.mCondition.mIcon);
        tile.setIcon(Icon.createWithResource(this,
                iconMapper.getWeatherIconXmlRes(weather.mDetail.isDay())));
        // -100 marks a missing temperature
        int temperature;
        if (weather == null || weather.mDetail == null || weather.mDetail.mCondition == null) {
            temperature = -100;
        } else {
            temperature = weather.mDetail.mCondition.mTemperature;
        }
        // With a real value, the label is formatted in the user's current temperature unit; the
        // -100 marker yields an empty label.
        String tip = (temperature == -100) ? ""
                : UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, true);
        tile.setLabel(tip);
        // The tile is active only when cached weather was found.
        tile.setState(Tile.STATE_ACTIVE);
        tile.setContentDescription(getResources().getString(R.string.app_name));
        tile.updateTile();
    }

    @Override public void onTileRemoved() {
        super.onTileRemoved();
        EventManager.getInstance().logEvent(EVENT_TAG.SET_ICON_ADD, "0");
        Logger.info("MJQSWeatherTileService", "onTileRemoved: ");
        boolean on = false;
        Tile tile = getQsTile();
        if (on) {
            tile.setLabel("查看实时天气");
            Icon i = Icon.createWithResource(getApplicationContext(),
                    R.drawable.moji_icon_transparent);
            tile.setIcon(i);
            tile.updateTile();
        }
        // Clears the stored added flag so later reports give "0".
        new QuickSettingState(this).markRemoved();
    }

    @Override public void onStartListening() {
        super.onStartListening();
        Logger.info("MJQSWeatherTileService", "onStartListening: ");
        updateTile(getQsTile());
    }

    @Override public void onStopListening() {
        super.onStopListening();
        Logger.info("MJQSWeatherTileService", "onStopListening: ");
        // The tile is refreshed again when listening stops, so it keeps the latest cached value.
        updateTile(getQsTile());
    }

    @Override public void onClick() {
        super.onClick();
        Logger.info("MJQSWeatherTileService", "onClick:  ");
        Intent intent = null;
        Exception tempe = null;
        try {
            // Targets the main activity by its class name; NEW_TASK is required when starting an
            // activity from a service context, and RESET_TASK_IF_NEEDED reuses an existing task.
            intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), "com.dradenix.mjweather.MainActivity"));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The "where" extra marks the launch source as "icon".
            intent.putExtra("where", "icon");
            startActivityAndCollapse(intent);
        } catch (Exception e) {
            tempe = e;
            Logger.error("MJQSWeatherTileService", e);
        }
        // Fall back to a plain activity start if collapsing the panel failed
        if (tempe != null) {
            try {
                // The fallback starts the activity only if the intent resolves, and any error is
                // logged instead of thrown.
                if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.error("MJQSWeatherTileService", e);
            }
        }
    }
}
