// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which cannot be had here. There is no push
// server: initialize() hands the app its client id as the SDK does, a broadcast of ACTION to the app's
// receiver with the extras action=10002 and clientid; payload messages (action 10001) never come.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    public static final String ACTION = "com.igexin.sdk.action.mjweather";
    public static final String CLIENT_ID = "0123456789abcdef0123456789abcdef";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", CLIENT_ID);
        context.sendBroadcast(intent);
    }

    public void setSilentTime(Context context, int beginHour, int duration) {
    }

    public void stopService(Context context) {
    }
}
