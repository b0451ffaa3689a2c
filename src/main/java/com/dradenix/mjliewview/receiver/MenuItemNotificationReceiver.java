package com.dradenix.mjliewview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The cancel button of the app download notification (Common.ApkDownloader: action
 * "notification_action_menu_name" with the file name) lands here; it is passed on as
 * "notification_btn_cancle", which the running download of that file listens for.
 */
public class MenuItemNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_action_menu_name".equals(intent.getAction())) {
            Intent cancel = new Intent("notification_btn_cancle");
            cancel.putExtra("fileName", intent.getStringExtra("fileName"));
            context.sendBroadcast(cancel);
        }
    }
}
