/*
 * Starts a keyguard check whenever the screen turns off, on top of the full-screen alert it
 * inherits. If the device is locked, it relaunches AlarmAlertFullScreenActivity with "screen_off"
 * set and closes itself. If the device is unlocked, it re-checks every 500 ms through
 * keyguardHandler, passing the same KeyguardManager along in the message. keyguardCheckCount is
 * shared by all checks and limits how many re-checks are queued.
 */
package com.dradenix.mjweather.voice;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dradenix.tool.log.Logger;

/**
 * 屏幕关闭时检查锁屏状态，处于锁屏时改为启动全屏提醒窗口并关闭自身。
 */
@SuppressLint("NewApi")
public class AlarmAlertActivity extends AlarmAlertFullScreenActivity {

    /**
     * Counts unlocked keyguard checks; initViews increments it, and once it reaches
     * maxKeyguardChecks the relaunch branch runs even if the device is not locked.
     */
    private int keyguardCheckCount;
    private final int maxKeyguardChecks = 5;
    private static final String TAG = AlarmAlertActivity.class.getSimpleName();

    /**
     * Re-checks the keyguard state after a delay.
     */
    private final Handler keyguardHandler = new Handler() {
        public void handleMessage(Message m) {
            // The message's obj is the KeyguardManager stored by obtainMessage in
            // handleKeyguardState.
            handleKeyguardState((KeyguardManager) m.obj);
        }
    };

    /**
     * Receiver that checks the keyguard state when the screen goes off.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            handleKeyguardState(km);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");
        // 监听屏幕关闭的广播
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // Touching outside the window does not close the activity.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(screenOffReceiver);
        // Drops any queued re-check (what = 0) so handleKeyguardState is not called after the
        // activity is gone.
        keyguardHandler.removeMessages(0);
    }

    /**
     * 记录一次锁屏状态检查
     * 
     * @return true表示还可以继续检查，false表示检查次数已达上限
     */
    private boolean initViews() {
        // handleKeyguardState only calls this when keyguardCheckCount is below the limit, so the
        // count moves from 0 up to 5 across five unlocked checks.
        boolean inKeyguard = true;

        // 多次尝试键盘卫士
        if (keyguardCheckCount++ >= maxKeyguardChecks) {
            inKeyguard = false;
            Logger.log(TAG, "Tried to read keyguard status too many times, bailing...");
        }
        return inKeyguard;
    }

    /**
     * 判断当前是否处于锁屏状态，锁屏时切换到全屏提醒窗口
     */
    private void handleKeyguardState(KeyguardManager km) {
        // Example: with count 0, five unlocked checks raise it to 5, 500 ms apart. The sixth call
        // fails the count test and falls into the relaunch branch.
        if (!km.inKeyguardRestrictedInputMode() && keyguardCheckCount < maxKeyguardChecks) {
            if (initViews()) {
                // 未锁屏时延迟500ms后再次检查
                keyguardHandler.sendMessageDelayed(keyguardHandler.obtainMessage(0, km), 500);
            }
        } else {
            // 锁屏
            Intent intent = new Intent(this, AlarmAlertFullScreenActivity.class);
            // Passes on the alarm the parent read from its intent; "screen_off" tells the new
            // activity not to add its screen-on flags.
            intent.putExtra("intent.extra.alarm", alarmData);
            intent.putExtra("screen_off", true);
            startActivity(intent);
            finish();
        }
    }
}
