/*
 * Container that hosts a SplashViewCreater and passes splash data, display requests and
 * third-party ad requests to it. It listens to that creator's show and finish events: a shown
 * event makes the container visible, and a finish event is forwarded to the registered
 * SplashFinishListener. Once release() has run, the creator is gone, and every later data or
 * request call reports an immediate unsuccessful finish instead. Each release may also start a
 * background sweep of expired splash records and stale cached files, limited to once every twelve
 * hours.
 */
package com.dradenix.mjad.splash.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.AdMojiSplash;
import com.dradenix.mjad.splash.AdSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadScheduler;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SplashAdView extends RelativeLayout implements SplashViewCreater.OnSplashFinishListener, SplashViewCreater.OnSplashShowListener {

    /**
     * Built in every constructor and set to null only by release(), so a null value means this
     * view has been released.
     */
    private SplashViewCreater splashView;
    private SplashFinishListener finishListener;

    /**
     * Passed to the creator as its show-image flag at init time, so it must be set before
     * initSplashView runs.
     */
    private boolean showOnInit = true;
    /**
     * Set once the view leaves the window. release() reads it to skip removeAllViews on a view
     * that is already detached.
     */
    private boolean detached;

    public SplashAdView(Context context) {
        this(context, null);
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSplashView();
    }

    public SplashAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSplashView();
    }

    /**
     * The flag is assigned before initSplashView because initSplashView hands it to the creator
     * straight away.
     */
    public SplashAdView(Context context, boolean showImmediately) {
        super(context);
        this.showOnInit = showImmediately;
        initSplashView();
    }

    /**
     * The creator's view is built with no splash data, and this container is then registered as
     * both its finish and show listener.
     */
    private void initSplashView() {
        splashView = new SplashViewCreater(getContext());
        splashView.setShowImage(showOnInit);
        this.addView(splashView.createView((AdMojiSplash) null));
        splashView.setFinishListener(this);
        splashView.setShowListener(this);
    }

    /**
     * setData and setLocalData do exactly the same thing. Each falls back to onSplashFinish(false,
     * false) when the view has been released.
     */
    public void setData(AdMojiSplash splash) {
        if (splashView != null) {
            splashView.showSplashAd(splash);
        } else if (finishListener != null) {
            finishListener.onSplashFinish(false, false);
        }
    }

    public void setLocalData(AdMojiSplash splash) {
        if (splashView != null) {
            splashView.showSplashAd(splash);
        } else if (finishListener != null) {
            finishListener.onSplashFinish(false, false);
        }
    }

    /**
     * Hands an already prepared splash to the creator, with the immediate-display flag passed
     * through unchanged.
     */
    public void showSplashAd(AdMojiSplash splash, boolean showImmediately) {
        if (splashView != null) {
            splashView.showReadyAd(splash, showImmediately);
        } else if (finishListener != null) {
            finishListener.onSplashFinish(false, false);
        }
    }

    /**
     * The callback receives the creator's third-party timeout and show events.
     */
    public void requestThirdAd(AdMojiSplash splash, SplashViewCallback callback) {
        if (splashView != null) {
            splashView.loadThirdAd(splash, callback);
        } else if (finishListener != null) {
            finishListener.onSplashFinish(false, false);
        }
    }

    /**
     * Both flags are forwarded unchanged, and the second one arrives as the listener's canceled
     * argument.
     */
    @Override
    public void onResult(boolean success, boolean finished) {
        if (finishListener != null) {
            finishListener.onSplashFinish(success, finished);
        }
    }

    /**
     * The container becomes visible only when the creator reports that a splash is shown.
     */
    @Override
    public void onShown() {
        setVisibility(VISIBLE);
    }

    public void setOnFinishListener(SplashFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setActivity(Activity activity) {
        if (splashView != null) {
            splashView.setActivity(activity);
        }
    }

    public void setThirdTimeOut(int thirdTimeOut) {
        if (splashView != null) {
            splashView.setFetchDelay(thirdTimeOut);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Release order: the creator is freed first, then the children are removed if the view is
     * still attached, and the cache sweep is tried last.
     */
    public void release() {
        if (splashView != null) {
            splashView.release();
            splashView = null;
        }
        if (!detached) {
            removeAllViews();
        }
        clearExpiredCache();
    }

    private void clearExpiredCache() {
        final MojiAdPreference adPreference = new MojiAdPreference();
        // 12 hours
        if (System.currentTimeMillis() - adPreference.getSplashClearTime() > 43200000L) {
            // The timestamp is stored before the work is scheduled, so more release calls within
            // the same twelve hours (43200000 ms) schedule nothing.
            adPreference.setSplashClearTime(System.currentTimeMillis());
            ThreadScheduler.execute(new Runnable() {

                @Override
                public void run() {
                    // Runs on a ThreadScheduler worker, so none of the steps below block the
                    // caller.
                    SplashDbManager splashDb = new SplashDbManager();
                    //清除过期视频、开屏数据库记录
                    List<AdSplash> list = splashDb.getAllSplashes();
                    if (list != null && !list.isEmpty()) {
                        for (AdSplash splash : list) {
                            if (splash != null) {
                                // endTime is read as epoch milliseconds. A record counts as
                                // expired once the current time is after it, and its file is
                                // deleted before its database row.
                                Date endDate = new Date(splash.endTime);
                                if (new Date().after(endDate)) {
                                    if (!TextUtils.isEmpty(splash.filePath)) {
                                        File file = new File(splash.filePath);
                                        if (file.exists()) {
                                            if (file.delete()) {
                                                Logger.debug("SplashAdView", "sea-SplashAdView-delete-file:" + splash.filePath);
                                            }
                                        }
                                    }
                                    // The row is deleted even when there is no file path or the
                                    // file could not be deleted.
                                    splashDb.deleteSplash(splash.id);
                                }
                            }
                        }
                    }

                    //清除超过两周的垃圾缓存文件
                    File dir = new File(AdDisplayRecord.adDir);
                    if (dir.exists() && dir.isDirectory()) {
                        String[] fileNames = dir.list();
                        if (fileNames != null && fileNames.length > 0) {
                            for (String name : fileNames) {
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                // The path is built by plain concatenation, so adDir has to end
                                // with a path separator for this to point inside the directory.
                                File file = new File(AdDisplayRecord.adDir + name);
                                if (file.exists() && file.isFile()) {
                                    // Files whose last change is more than 14 days old (1209600000
                                    // ms) are deleted. Subdirectories are skipped.
                                    long lastModifyTime = file.lastModified();
                                    // 14 days
                                    if (System.currentTimeMillis() - lastModifyTime > 1209600000L) {
                                        if (file.delete()) {
                                            Logger.debug("SplashAdView", "sea-SplashAdView-delete-file2:" + AdDisplayRecord.adDir + name);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Saved splash download ids are cleared after every sweep, whatever the sweep
                    // deleted.
                    adPreference.clearSplashDownloadIds();
                }
            });
        }
    }

    /**
     * Callback for third-party splash loading, reporting a timeout in seconds or a successful
     * show.
     */
    public interface SplashViewCallback {
        void onThirdTimeout(int timeInSecond);

        void onSplashShow();
    }

    /**
     * Called when the splash flow ends, and also right away if a request arrives after release.
     */
    public interface SplashFinishListener {
        void onSplashFinish(boolean success, boolean canceled);
    }

}
