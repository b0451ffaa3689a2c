/*
 * Runs a background weather refresh each time the service is started: it logs the start through
 * ThreadScheduler, collects city ids from process preferences, hands them to a WeatherUpdater for
 * a background update and then asks UpdateAlarmScheduler to set the next alarm. Binding is not
 * offered, since onBind returns null.
 */
package com.dradenix.weatherprovider.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dradenix.tool.log.FileLog;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.weatherprovider.update.UpdateAlarmScheduler;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.ArrayList;

public class WeatherUpdateService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("WeatherUpdateService", "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The file log write is handed to ThreadScheduler so that it does not run on the thread
        // that delivers onStartCommand.
        ThreadScheduler.execute(new Runnable() {

            @Override
            public void run() {
                FileLog.logError("WeatherUpdateService", "onStartCommand");
            }
        });

        WeatherUpdater weatherUpdater = new WeatherUpdater(true);
        ArrayList<Integer> localAreaIds = getCityIds();
        if (localAreaIds.size() > 0)
            weatherUpdater.updateCities(localAreaIds, null, WeatherUpdater.UPDATE_TYPE.BACKGROUND, false);
        // Rescheduling follows the update call on every start, whatever ids were collected.
        UpdateAlarmScheduler.rescheduleUpdate();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the id list for an update. The stored current area id comes first unless it is -1 or
     * -99, and -99 is then appended in every case. For example, a stored id of 1234 gives [1234,
     * -99], while a stored -1 gives just [-99].
     */
    public ArrayList<Integer> getCityIds() {
        ProcessPrefer processPreferces = new ProcessPrefer();
        ArrayList<Integer> localAreaIds = new ArrayList<Integer>();
        int currentAreaId = processPreferces.getCurrentAreaId();
        if (currentAreaId != -1 && currentAreaId != -99)
            localAreaIds.add(currentAreaId);
        localAreaIds.add(-99);
        return localAreaIds;
    }
}
