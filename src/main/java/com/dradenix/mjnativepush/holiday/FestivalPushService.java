package com.dradenix.mjnativepush.holiday;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by the 9:00 alarm of FestivalPushScheduler: checks today's festivals and sets the next alarm.
 */
public class FestivalPushService extends IntentService {

    public FestivalPushService() {
        super("FestivalPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new FestivalPushScheduler().refresh();
    }
}
