/*
 * Base activity that tracks when the app leaves for the background and comes back, logs analytics
 * for each app open, and supplies shared helpers. onStop checks whether any of the app's processes
 * is still foreground; if none is, it stores the time and a background flag in DefaultPrefer and
 * clears inForeground. The next onResume that finds inForeground false treats the resume as a
 * return: it notifies stateListener, posts BackgroundTimeoutEvent after 15 minutes away, and logs
 * the open through recordAppOpen. Request callbacks are forwarded to a delegate that onCreate
 * builds with createDelegate, which subclasses may override.
 */
package com.dradenix.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.dradenix.base.callback.RequestCallback;
import com.dradenix.bus.BusManager;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.requestcore.exception.MJException;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ViewFinder;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:	基类，集成的常用功能列表
 */
public class MJActivity extends FragmentActivity implements RequestCallback, PermissionUtil.PermissionCallback {
    /**
     * The value is in seconds, not milliseconds: 60 * 15 = 900. onResume divides the elapsed
     * milliseconds by 1000 before comparing against it.
     */
    public static final long DELAY_TO_LAST_FOREGROUND = 60 * 15;
    /**
     * Static, so every instance shares it. Each recordAppOpen sets it, and onStop uses it to log
     * how long the app stayed in the foreground.
     */
    private static long lastForegroundTime;
    /**
     * The first recordAppOpen made while appStarted is true clears this flag, so only that one
     * open logs "1" and every later open logs "2".
     */
    protected boolean firstOpen = true;
    /**
     * Subclasses set this flag. On the first resume, recordAppOpen runs only when it is true.
     */
    protected boolean appStarted = false;
    protected AppForegroundListener stateListener;
    private RequestCallback delegate;
    private Intent intent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resetting first makes sure a new intent without a "where" extra does not suppress the
        // entry logging in recordAppOpen.
        hasEntryFrom = false;
        this.intent = intent;
        String where = null;
        if (intent != null) {
            where = intent.getStringExtra("where");
        }
        // Logs the source right away and sets hasEntryFrom, so the next recordAppOpen skips its
        // own entry and channel logging for this open.
        if (!TextUtils.isEmpty(where)) {
            EventManager.getInstance().logEvent(EVENT_TAG.MAIN_ENTRY_FROM, where);
            hasEntryFrom = true;
        }
    }

    /**
     * Stays true until the first onResume has run, and that first resume never counts as a return
     * from the background.
     */
    private boolean firstResume = true;
    /**
     * Set only by onNewIntent. It is consumed and reset by recordAppOpen.
     */
    private boolean hasEntryFrom = false;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        DefaultPrefer mDefaultPrefer = new DefaultPrefer();
        //首次onResume时，初始化标识
        if (firstResume) {
            if (appStarted) {
                recordAppOpen();
            }
            inForeground = true;
        }

        //不是首次onResume,并且标识为不在前台，说明从后台切换到了前台
        if (!inForeground && !firstResume) {
            inForeground = true;
            firstResume = false;

            if (stateListener != null) {
                stateListener.onBackToForeground();
            }

            // Both values are written by onStop when it finds the app no longer in the foreground.
            // The defaults, false and 0, apply when nothing has been stored.
            boolean isInBackground = mDefaultPrefer.getBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, false);
            long timeFore2Back = mDefaultPrefer.getLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, 0L);
            if (isInBackground) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_SPLASH_SHOW_TYPE, "4");
                //在后台停留超过DELAY_TO_LAST_FOREGROUND秒，发送通知
                if (timeFore2Back > 0 && (System.currentTimeMillis() - timeFore2Back) / 1000 >= DELAY_TO_LAST_FOREGROUND) {
                    EventBus.getDefault().post(new BackgroundTimeoutEvent());
                }
            }

            recordAppOpen();

        } else {
            // This branch is reached on the first resume, and on later resumes while this instance
            // still has inForeground set, such as returning from another of the app's activities.
            // Neither case logs an open.
            firstResume = false;
        }

        // The flag is cleared on every resume, so it stays true only while no activity of this
        // class has resumed since onStop set it.
        mDefaultPrefer.putBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, false);
    }

    /**
     * Logs one app open. It first logs the entry source, taken from the launch intent's "where"
     * extra or "screen_icon" when absent, along with the channel, unless onNewIntent already did
     * so. It then logs whether this is the first open.
     */
    private void recordAppOpen() {
        lastForegroundTime = System.currentTimeMillis();
        String where = null;
        if (!hasEntryFrom) {
            Intent intent = getIntent();
            if (intent != null) {
                where = intent.getStringExtra("where");
            }
            if (TextUtils.isEmpty(where)) {
                EventManager.getInstance().logEvent(EVENT_TAG.MAIN_ENTRY_FROM, "screen_icon");
            } else {
                EventManager.getInstance().logEvent(EVENT_TAG.MAIN_ENTRY_FROM, where);
                // Removing the extra means a later open that reads the same intent reports
                // "screen_icon" instead of repeating the earlier source.
                intent.removeExtra("where");
            }
            ProcessPrefer mProcessPrefer = new ProcessPrefer();
            // Falls back to "4999" when no channel is stored.
            EventManager.getInstance().logEvent(EVENT_TAG.APPLICATION_CHANNEL, mProcessPrefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999"));
        }
        // Resetting here limits the skip to a single open.
        hasEntryFrom = false;

        if (appStarted && firstOpen) {
            firstOpen = false;
            EventManager.getInstance().logEvent(EVENT_TAG.APPLICATION_OPEN, "1");
        } else {
            EventManager.getInstance().logEvent(EVENT_TAG.APPLICATION_OPEN, "2");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //是否在前台(包括跨应用切换)
    private boolean inForeground;

    @Override
    protected void onStop() {
        super.onStop();

        // Run in onStop, by which point an activity of this app being switched to has usually
        // already resumed, so moving between the app's own screens is not counted as leaving.
        if (!isAppInForeground(this)) {
            DefaultPrefer mDefaultPrefer = new DefaultPrefer();
            inForeground = false;
            mDefaultPrefer.putLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, System.currentTimeMillis());
            mDefaultPrefer.putBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, true);

            if (stateListener != null) {
                stateListener.onForeToBackground();
            }
            // The logged value is the foreground time in milliseconds since the last
            // recordAppOpen.
            EventManager.getInstance().logEvent(EVENT_TAG.START_UP_TIME, "", System.currentTimeMillis() - lastForegroundTime);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtil.isTranslucentStatusSupported()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The delegate must exist before checkResult or onRequestError is called, since both
        // dereference it without a null check.
        delegate = createDelegate();
        BusManager.getInstance().register(this);
    }

    /**
     * Override this to supply a different RequestCallback. The default is a DefaultRequestHandler
     * bound to this activity.
     */
    protected RequestCallback createDelegate() {
        return new DefaultRequestHandler(this);
    }


    /**
     * 获取导航栏高度
     */
    public int getNavigationBarHeight() {
        Resources resources = this.getResources();
        // Looks up the platform dimen by name. If it is missing, getIdentifier returns 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 吐司服务
     *
     * @param msg 吐司内容
     */
    public void toast(String msg) {
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void toast(int id) {
        toast(getString(id));
    }

    /**
     * 获取资源ID
     *
     * @param name 资源名称
     * @param type 资源类型
     * @return ID
     */
    public int getResID(String name, String type) {
        // Searches this app's own package and returns 0 when no resource matches the name and
        // type.
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * 根据图片资源返回Bitmap
     */
    public Bitmap getBitmapById(int resId) {
        return getBitmapById(resId, null);
    }

    /**
     *  根据图片资源返回Bitmap,并且可以设置压缩比例
     */
    public Bitmap getBitmapById(int resId, BitmapFactory.Options options) {
        // The stream is closed in finally even when decoding throws, and any failure while closing
        // is ignored. decodeStream returns null when the data cannot be decoded.
        InputStream in = getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are passed on with this activity as the PermissionUtil.PermissionCallback.
        // The two callbacks above are empty so that subclasses can fill them in.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private boolean destroyed;

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onCreate and happens before
        // super.onDestroy.
        BusManager.getInstance().unregister(this);
        // isDestroyed reports this field rather than the framework's own state.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Receives String events on the main thread and ignores them; subclasses may override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String eventJson){

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
    }

    /**
     * Touches that reach the activity itself, rather than being consumed by a view, hide the
     * keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            DeviceUtil.hideKeyboard(getCurrentFocus());
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 判断APP是否在前台
     *
     * @param context
     * @return true: APP在前台
     */
    protected boolean isAppInForeground(Context context) {
        // Returns true when the app's main process or its ":mjskin" process has foreground
        // importance. A null process list or any exception yields false.
        try {
            ActivityManager activityManager =
                    (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            String pageName = context.getApplicationContext().getPackageName();

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (!TextUtils.isEmpty(appProcess.processName)
                        && (appProcess.processName.equals(pageName) || appProcess.processName.equals(pageName + ":mjskin"))
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    protected <T> T findViewCompat(int id) {
        return ViewFinder.findView(this, id);
    }

    /**
     * Both request callbacks are forwarded unchanged to the delegate built in onCreate.
     */
    @Override
    public boolean checkResult(BaseResponse response, boolean requestIsSuccessful) {
        return delegate.checkResult(response, requestIsSuccessful);
    }

    @Override
    public void onRequestError(int errorCode, MJException e, boolean requestIsSuccessful) {
        delegate.onRequestError(errorCode, e, requestIsSuccessful);
    }
}
