/*
 * On boot, starts a location-based weather update when the first stored area is marked as a
 * location area. When no areas are stored, it instead adds a location area and requests an update
 * for it. On success it refreshes the widgets' FACE layer and starts an area update task with the
 * new weather.
 */
package com.dradenix.mjweather;

import android.content.Context;

import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.core.ELayer;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.tool.log.FileLog;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

public class BootLocationHelper {

    public void locateOnBoot(final Context context) {
        List<AreaInfo> allAreas = AreaManager.getAllAreas(context);
        if (allAreas != null && allAreas.size() > 0) {
            boolean mIsAuto = false;
            // Only the first area's isLocation flag is read; the loop breaks after one pass.
            for (AreaInfo area : allAreas) {
                mIsAuto = area.isLocation;
                break;
            }

            // 仅自动定位状态下才进行开机定位
            if (mIsAuto == true) {
                new WeatherUpdater().forceUpdateCity(-99, new UpdateCallback() {
                    @Override
                    public void onStatusChanged(int cityId, UpdateResult result) {
                        // Any status change is logged as a failed location, whatever the result
                        // status.
                        FileLog.logError("BootCompletedReceiver", "开机自动定位失败，result.errCode = " + result.status);
                    }

                    @Override
                    public void onWeatherLoaded(int cityId, Weather weather) {
                        FileLog.logError("BootCompletedReceiver", "开机自动定位成功，weather.mDetail.mStreetName = " + weather.mDetail.mStreetName);
                        AppWidgetUpdater.getInstance().updateWidgets(context, ELayer.FACE);
                        AreaManager.startAreaUpdateTask(weather, null, context);
                    }
                });
            }
        } else {
            // 需要新增一个本地定位区域，
            AreaManager.addLocationArea(context, "");
            // The update is requested with no callback, so its outcome is not reported.
            new WeatherUpdater().updateCity(-99, null);
        }
    }

}
