package com.dradenix.novice.tutorial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The cancel button of the partner-app download notification ("notification_action_name" with
 * the appId) lands here; it is passed on as "notification_btn_cancle", which the running
 * BindAppDownloadTask of that app listens for.
 */
public class TutorialNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_action_name".equals(intent.getAction())) {
            Intent cancel = new Intent("notification_btn_cancle");
            cancel.putExtra("appId", intent.getStringExtra("appId"));
            context.sendBroadcast(cancel);
        }
    }
}
