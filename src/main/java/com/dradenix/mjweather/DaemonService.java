package com.dradenix.mjweather;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.tool.log.Logger;

/**
 * The resident service that keeps the app's process running for the weather updates, the notification and
 * the alarms; started by MainActivity and by MojiReceiver on each system broadcast, and restarted by the
 * system when it is killed.
 */
public class DaemonService extends Service {
    private static final String TAG = "DaemonService";

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, DaemonService.class));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
