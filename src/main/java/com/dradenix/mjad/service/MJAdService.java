/*
 * Reacts to each BackgroundTimeoutEvent by racing a network splash request against a local
 * database pick within a 2-second window, then opens a splash activity with at most one result.
 * requestSplashAd resets the shown flag and start time, starts a CountDownTimer, and launches both
 * loads. A local pick that arrives in time and has an existing file is only cached, and it is
 * shown when the timer finishes. A network success cancels the timer and is shown if it arrives
 * within the window. showSplash sets splashShown so only one launch happens per request, and it
 * launches only while the app process is foreground or visible. The service registers with the
 * event bus in onCreate and unregisters in onDestroy.
 */
package com.dradenix.mjad.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import com.dradenix.base.BackgroundTimeoutEvent;
import com.dradenix.bus.BusManager;
import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.splash.AdMojiSplash;
import com.dradenix.mjad.splash.AdSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.splash.download.SplashAdCallback;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Service为了Splash启动流程
 */

public class MJAdService extends Service {
    /**
     * LocalBinder declares no members, so binding hands clients only this object and no methods.
     */
    private LocalBinder binder = new LocalBinder();
    //倒计时，用以控制请求时长
    private CountDownTimer countDownTimer;
    //限制请求时长为2秒
    private final long timeoutMillis = 2000;
    //启动过之后，信号赋值为true
    private boolean splashShown = false;
    /**
     * Wall-clock start of the current request; both the window checks and the remaining time
     * passed to the activity are measured from it.
     */
    private long requestStartTime = 0;
    //网络获取不到，备用缓存
    private AdMojiSplash cachedSplash;

    public class LocalBinder extends Binder {

    }

    /**
     * Registration is what lets EventUpdateSplashAd receive events; it is undone in onDestroy.
     */
    @Override
    public void onCreate() {
        BusManager.getInstance().register(this);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from launching a cached splash after the
        // service is gone.
        cancelTimer();
        BusManager.getInstance().unregister(this);
    }

    /**
     * Runs on the main thread (ThreadMode.MAIN), so the CountDownTimer is created and started from
     * there. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventUpdateSplashAd(BackgroundTimeoutEvent helper) {
        if (null != helper) {
            requestSplashAd();
        }
    }

    private void requestSplashAd() {
        // Clearing the flag lets this new request show a splash even if the previous one already
        // did.
        splashShown = false;
        requestStartTime = System.currentTimeMillis();
        //开启倒计时定时器
        if (countDownTimer == null) {
            // The timer is created once and reused; each start() restarts the 2000 ms countdown.
            // The 1000 ms ticks do nothing, and only onFinish acts, using whatever cachedSplash
            // holds at that moment.
            countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    //到时间读本地
                    if (cachedSplash != null) {
                        Logger.d("zdxtest", " 使用本地图片  ");
                        // If the network result was already shown, splashShown makes this call
                        // return at once.
                        showSplash(cachedSplash);
                    }
                }
            };
        }
        countDownTimer.start();

        //网络上取
        new AdRequestManager(this).loadSplashAdSkipCache(new SplashAdCallback() {
            @Override
            public void onSuccess(AdMojiSplash mojiSplash, String sessionId) {
                Logger.d("zdxtest", "  请求并下载图片成功时间 " + (System.currentTimeMillis() - requestStartTime));
                //加载成功之后，关闭定时器
                cancelTimer();
                // With a start at 1000 ms, a result at 2800 ms (1800 elapsed) is shown, but one at
                // 3200 ms (2200 elapsed) is dropped.
                if (null != mojiSplash && mojiSplash.isValid()
                        && ((System.currentTimeMillis() - requestStartTime) <= timeoutMillis)) {
                    showSplash(mojiSplash);
                }
            }

            @Override
            public void onError(ERROR_CODE errorCode, String msg) {
                // Errors are only logged; the timer's onFinish remains the fallback path.
                if (errorCode != null) {
                    Logger.e("MainActivity", errorCode.name());
                }
            }
        });

        //本地取
        new MJAsyncTask<Void, Void, AdMojiSplash>(ThreadPriority.NORMAL) {
            @Override
            protected AdMojiSplash doInBackground(Void... params) {
                // Runs off the main thread. A picked ad is wrapped as AD_SELF_PRIORITY, which
                // makes isValid true whenever mojiSpalsh is set.
                SplashDbManager splashDbManager = new SplashDbManager();
                AdMojiSplash splash = null;
                //选择mojiAd
                AdSplash adMojiSplash = splashDbManager.pickSplash();
                if (null != adMojiSplash) {
                    splash = new AdMojiSplash();
                    splash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                    splash.mojiSpalsh = adMojiSplash;
                }
                return splash;
            }

            @Override
            protected void onPostExecute(AdMojiSplash result) {
                super.onPostExecute(result);
                // The local result is accepted only within the window and only when its file
                // exists on disk. It is stored, not shown, because the timer's onFinish decides
                // when to use it.
                if (null != result && result.isValid()
                        && ((System.currentTimeMillis() - requestStartTime) <= timeoutMillis)
                        && !TextUtils.isEmpty(result.mojiSpalsh.filePath)
                        && new File(result.mojiSpalsh.filePath).exists()) {
                    cachedSplash = result;
                    Logger.d("zdxtest", " 本地获取成功 ");
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Does nothing if no timer has been created yet.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 显示启动屏
     */
    private void showSplash(AdMojiSplash splash) {
        //防止重复点亮
        if (splashShown || null == splash || !splash.isValid()) {
            // Guards against showing a second splash in the same request, and against null or
            // inconsistent ads.
            return;
        }
        splashShown = true;
        // splashShown is already true here, so when the app is not in the foreground, nothing else
        // is shown for this request.
        if (isAppInForeground(this)) {
            Intent aboveIntent = new Intent();
            // The target activity is named by its class-name string within this application's
            // package context. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
            // Service context.
            aboveIntent.setComponent(new ComponentName(getApplicationContext(), "com.dradenix.mjweather.TableScreenActivity"));
            aboveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            //mojiAd的剩余时间
            long tranTimeout = timeoutMillis - (System.currentTimeMillis() - requestStartTime);
            bundle.putLong("ad_third_time_out", tranTimeout);
            // The whole AdMojiSplash goes into the extras through Java serialization.
            bundle.putSerializable("ad_splash", splash);
            aboveIntent.putExtras(bundle);
            startActivity(aboveIntent);
            Logger.d("zdxtest", " 更新广告成功 ");
        }
    }

    /**
     * Looks for the process whose name equals the package name and returns true only for
     * IMPORTANCE_FOREGROUND or IMPORTANCE_VISIBLE. A null process list, no match, or any exception
     * gives false.
     */
    private boolean isAppInForeground(Context pContext) {
        try {
            ActivityManager activityManager = (ActivityManager) pContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = pContext.getApplicationContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                if (TextUtils.isEmpty(appProcess.processName)) {
                    continue;
                }

                if (appProcess.processName.equals(packageName)) {
                    switch (appProcess.importance) {
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                            return true;
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
