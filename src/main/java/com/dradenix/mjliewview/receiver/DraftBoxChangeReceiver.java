/*
 * Abstract receiver that turns the draft-change broadcast into an onDraftChanged call on a
 * subclass. register must run before any callback can arrive, and unregister should get the same
 * Context that was used to register.
 */
package com.dradenix.mjliewview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * @Description: 草稿箱状态变化广播接收器
 */
public abstract class DraftBoxChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.dradenix.mjweather.sns.change_draft")) {
            onDraftChanged();
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dradenix.mjweather.sns.change_draft");
        // Highest priority only changes the order among receivers of an ordered broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    public abstract void onDraftChanged();
}
