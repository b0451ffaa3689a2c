/*
 * Chooses which background ad to show. loadBackground asks AdRequestManager for a list of AdBg
 * entries and checks each animated entry's unpacked folders under AdDisplayRecord.imageDir/<id>.
 * It starts DynamicZipTask downloads for missing material and hands one entry to
 * BgDisplayCallback.showBg, or falls back to showDefault. For ready animated entries,
 * loadDynamicElements fills in frame folders and local clear and blur image paths, and downgrades
 * the entry to BG_IMAGE when a required file is absent. The loading flag and lastLoadTime are
 * shared between the request and its callbacks, and together they drop repeated calls for a short
 * window.
 */
package com.dradenix.mjad.background;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.background.callback.BgDisplayCallback;
import com.dradenix.mjad.background.callback.ZipDownloadCallback;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.DynamicBgElement;
import com.dradenix.mjad.background.task.DynamicZipTask;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.cache.FileUtils;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BgAdLoader {
    private static final String TAG = BgAdLoader.class.getSimpleName();
    /**
     * Set before each request and cleared in both callbacks; with lastLoadTime it forms the
     * re-entry guard in loadBackground.
     */
    private boolean loading;
    private long lastLoadTime;
    Context context;
    private AdRequestManager adRequester;
    private String requestId;

    public BgAdLoader(Context context) {
        this.context = context;
        init();
    }

    /**
     * Empties the stored blur-image URL, which DefaultBgLoader reads, and the saved map of
     * dynamic-ad times, so DefaultBgLoader sees an empty blur URL right after a loader is built.
     */
    private void init() {
        MojiAdPreference mMojiAdPreference = new MojiAdPreference();
        mMojiAdPreference.setWeatherBgAdBlurUrl("");
        mMojiAdPreference.saveBgDynamicAdLocalTime(new HashMap());
        adRequester = new AdRequestManager(context);
    }

    /***
     * 加载背景广告 包括:静态图，动态图
     */
    public synchronized void loadBackground(final BgDisplayCallback callback) {
        // When the default-background setting is on, no request is made and the default is shown
        // at once.
        if (new DefaultBgLoader().isDefaultBgEnabled(context)) {
            callback.showDefault();
            return;
        }
        if (adRequester == null) {
            return;
        }
        // A call made while a request is still loading is dropped only within 3500 ms of the last
        // start: with a start at t=0, a call at t=2000 is ignored, and a call at t=4000 starts a
        // new request even if the first never answered.
        if (loading && System.currentTimeMillis() - lastLoadTime <= 3500) {
            return;
        }
        loading = true;
        lastLoadTime = System.currentTimeMillis();
        BgListCallback listCallback = new BgListCallback() {
            @Override
            public void onSuccess(ArrayList<AdBg> bgList) {
                // An empty or null list shows the default and releases the guard.
                if (bgList == null || bgList.size() == 0) {
                    loading = false;
                    if (callback != null) {
                        callback.showDefault();
                    }
                    return;
                }

                // Each qualifying entry overwrites finalBg, so the last suitable entry in list
                // order wins; for example, [static A, ready animation B] ends with B.
                AdBg finalBg = null;
                for (AdBg bg : bgList) {
                    if (bg.mojiAdShowType.equals(MojiAdShowType.BG_ANIMATION)) {
                        // An ad's material sits under imageDir/<id>: the folder named by
                        // mFileMD5Value holds the main animation frames, and the folder named by
                        // mWeatherMD5 holds the weather style. A folder counts as present only if
                        // it holds at least one image file.
                        final String baseDir = AdDisplayRecord.imageDir + "/" + bg.id;
                        File animAdStyleDir = new File(baseDir + "/" + bg.mWeatherMD5);
                        File animDir = new File(baseDir + "/" + bg.mFileMD5Value);
                        boolean animAdStyleZipExists = animAdStyleDir.exists()
                                && FileUtils.countImageFiles(animAdStyleDir) > 0;
                        boolean animDirExists = animDir.exists()
                                && FileUtils.countImageFiles(animDir) > 0;
                        //动态的
                        if (bg.dynamicType == 1) {
                            // The main frames are missing, so the download(s) are queued and the
                            // entry is switched to BG_IMAGE, showing the static picture for now.
                            if (!animDirExists) {
                                //动画素材还没有下载成功，启动后台下载任务
                                new DynamicZipTask("" + bg.id, bg.mFileMD5Value, bg.dynamicZipUrl, bg.dynamicEndTime)
                                        .execute(ThreadType.IO_THREAD, new Void[0]);
                                //天气素材也未下载时一并下载，先显示静态图
                                if (!animAdStyleZipExists) {
                                    new DynamicZipTask("" + bg.id, bg.mWeatherMD5, bg.dynamicWeatherZipUrl, bg.dynamicEndTime)
                                            .execute(ThreadType.IO_THREAD, new Void[0]);
                                }
                                bg.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                                loadDynamicElements(new File(baseDir), bg);
                            } else {
                                //动画素材已下载
                                if (!animAdStyleZipExists) {
                                    // The frames are present but the weather material is not. The
                                    // ad is shown later from the download callback, after
                                    // prepareBg has filled in local paths, and the weather switch
                                    // is read again at that moment.
                                    final AdBg bgForCallback = bg;
                                    new DynamicZipTask("" + bg.id, bg.mWeatherMD5, bg.dynamicWeatherZipUrl, bg.dynamicEndTime,
                                            new ZipDownloadCallback() {
                                                @Override
                                                public void onDownloaded(String path) {
                                                    //天气素材下载完成后展示背景
                                                    if (callback != null) {
                                                        final boolean adWeatherBgSwitch = new WeatherBGPrefer().isAdWeatherBgSwitch();
                                                        AdBg prepared = prepareBg(new File(baseDir), bgForCallback);
                                                        if (adWeatherBgSwitch) {
                                                            callback.showDefault();
                                                        } else {
                                                            callback.showBg(prepared);
                                                        }
                                                    }
                                                }
                                            }).execute(ThreadType.IO_THREAD, new Void[0]);
                                    // Putting the earlier finalBg back into bg means the
                                    // assignment after this branch leaves finalBg unchanged, so
                                    // this entry is not shown now.
                                    bg = finalBg;
                                } else {
                                    //动画全部资源下载成功，动态展示
                                    loadDynamicElements(new File(baseDir), bg);
                                }
                            }
                            // Reached from every dynamicType 1 branch. The entry stays an
                            // animation only when both folders were already complete and
                            // loadDynamicElements found every file.
                            finalBg = bg;
                        } else if (bg.dynamicType == 0) {
                            //如果以及下载成功则不下载了
                            if (!animDirExists && !new File(baseDir + "/" + bg.mFileMD5Value + ".zip").exists()) {
                                //这里把动画素材先下载到本地
                                Logger.log("zdxtag", "  启动预下载任务 ");
                                // dynamicType 0 entries are only pre-downloaded and never become
                                // finalBg. The download is skipped when either the unpacked frames
                                // or the <md5>.zip file is already on disk.
                                new DynamicZipTask("" + bg.id, bg.mFileMD5Value, bg.dynamicZipUrl, bg.dynamicEndTime)
                                        .execute(ThreadType.IO_THREAD, new Void[0]);
                            }
                        }

                    } else if (bg.mojiAdShowType.equals(MojiAdShowType.BG_IMAGE)) {
                        Logger.log("zdxtag", "  展示静态33 ");
                        finalBg = bg;
                    }
                }

                // When isAdWeatherBgSwitch returns true, or no entry qualified, the default is
                // shown instead of the ad.
                if (callback != null) {
                    //在展示时判断，是否天气背景开关置为了关闭
                    final boolean adWeatherBgSwitch = new WeatherBGPrefer().isAdWeatherBgSwitch();
                    if (finalBg != null && !adWeatherBgSwitch) {
                        callback.showBg(finalBg);
                    } else {
                        callback.showDefault();
                    }
                }
                loading = false;
            }

            @Override
            public void onError(ERROR_CODE errorCode) {
                if (callback != null) {
                    callback.showDefault();
                }
                // Expired ad files are purged only on this error path, at most once per
                // CACHE_EXPIRE_SECONDS. Times are in seconds, so a last clean at 1000000 allows
                // the next one once the clock passes 1086400.
                MojiAdPreference mojiAdPreference = new MojiAdPreference();
                long lastCleanTime = mojiAdPreference.getClearBgAdLocalTime();
                //默认每24h清理一次
                if ((System.currentTimeMillis() / 1000 - lastCleanTime > CACHE_EXPIRE_SECONDS)) {
                    Log.v("zdxtag", "  清理动态背景资源   ");
                    FileUtils.cleanExpiredAdFiles();
                    mojiAdPreference.setClearBgAdLocalTime(System.currentTimeMillis() / 1000);
                }
                loading = false;
            }
        };
        // The result arrives later through listCallback; the returned id is kept for getRequestId.
        requestId = adRequester.loadBackgroundAd(listCallback);
    }

    public String getRequestId() {
        return requestId;
    }

    //动态背景资源的清理间隔（秒）
    private final Long CACHE_EXPIRE_SECONDS = 86400L;

    /**
     * Returns the same instance after filling in its elements and local paths, possibly downgraded
     * to BG_IMAGE.
     */
    private AdBg prepareBg(File baseDir, AdBg bg) {
        loadDynamicElements(baseDir, bg);
        return bg;
    }

    /***
     * 加载动态背景素材 数据
     */
    private void loadDynamicElements(File baseDir, AdBg bg) {
        // Elements are built in draw order: the main one-shot animation first, then each looping
        // weather animation. A missing main folder, clear image or blur image switches the entry
        // to BG_IMAGE and returns before the list is assigned. A missing baseDir yields an empty
        // list.
        List<DynamicBgElement> dynamicElements = new ArrayList<>();
        if (baseDir.exists() && baseDir.isDirectory()) {
            File mainSingleAnim = new File(baseDir.getPath() + "/" + bg.mFileMD5Value);
            if (mainSingleAnim.exists() && mainSingleAnim.isDirectory()) {
                //即使只有一个文件夹也不报错，就展示一个动画区域
                int count = FileUtils.countImageFiles(mainSingleAnim);
                if (count > 0) {
                    dynamicElements.add(createElement(mainSingleAnim, count, false));
                }
            } else {
                Logger.log(TAG, "  动态背景单次动画素材不存在，展示默认静态图片  ");
                bg.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                return;
            }
            String weatherZipDir = baseDir.getPath() + "/" + bg.mWeatherMD5;
            File clearImageFile = new File(weatherZipDir + "/clear/clear.jpg");
            // Rewriting imageUrl to a local path makes BgAdView2.loadImage open it as a File,
            // since it no longer starts with http.
            if (clearImageFile.exists() && bg.imageInfo != null) {
                bg.imageInfo.imageUrl = clearImageFile.getPath(); // 将URL改为本地路径
            } else {
                Logger.log(TAG, "  动态背景清晰图素材不存在，展示默认静态图片  ");
                bg.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                return;
            }
            File blurImageFile = new File(weatherZipDir + "/blur/blur.jpg");
            if (blurImageFile.exists() && bg.blurImageInfo != null) {
                bg.blurImageInfo.imageUrl = blurImageFile.getPath(); // 将URL改为本地路径
            } else {
                Logger.log(TAG, "  动态背景模糊图素材不存在，展示默认静态图片  ");
                bg.mojiAdShowType = MojiAdShowType.BG_IMAGE;
                return;
            }
            // Each subfolder of the weather animation folder becomes one looping element; a plain
            // file at that path is also accepted.
            File folder = new File(weatherZipDir + "/animation");
            if (folder.exists() && folder.isDirectory()) {
                File[] listFiles = folder.listFiles();
                for (File f : listFiles) {
                    // Entries whose path contains a dot, such as files with an extension, are
                    // skipped.
                    if (f.getPath().contains(".")) {
                        continue;
                    }
                    if (!f.exists()) {
                        continue;
                    }
                    int count = FileUtils.countImageFiles(f);
                    if (count > 0) {
                        dynamicElements.add(createElement(f, count, true));
                    }
                }
            } else if (folder.exists() && folder.isFile()) {
                int count = FileUtils.countImageFiles(folder);
                if (count > 0) {
                    dynamicElements.add(createElement(folder, count, true));
                }
            }
        }
        bg.mDynamicBgAdElements = dynamicElements;
    }

    /***
     * 创建动态素材对象
     */
    private DynamicBgElement createElement(File folder, int count, boolean isAnim) {
        // Reads frame_config, or frame_config.json when the first is absent, and scales its
        // proportions by screen size into drawRect. For example, from_x 0.1 and to_x 0.5 on a
        // 1080-px-wide screen give left 108 and right 540. optDouble yields NaN for a missing key.
        DynamicBgElement element = new DynamicBgElement();
        File configFile = new File(folder.getPath() + "/frame_config");
        if (!configFile.exists()) {//兼容json
            configFile = new File(folder.getPath() + "/frame_config.json");
        }
        if (configFile.exists()) {
            String content = FileUtils.readFileText(configFile.getPath());
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject json = new JSONObject(content);
                    float fromXProportion = (float) json.optDouble("from_x_proportion");
                    float fromYProportion = (float) json.optDouble("from_y_proportion");
                    float toXProportion = (float) json.optDouble("to_x_proportion");
                    float toYProportion = (float) json.optDouble("to_y_proportion");
                    RectF realRect = new RectF(fromXProportion * DeviceUtil.getScreenWidth(),
                            fromYProportion * DeviceUtil.getScreenHeight(), toXProportion * DeviceUtil.getScreenWidth(),
                            toYProportion * DeviceUtil.getScreenHeight());
                    element.drawRect = realRect;
                } catch (JSONException e) {
                    // A malformed config leaves drawRect unset, but the frame data below is still
                    // recorded.
                    e.printStackTrace();
                }
            }
            // Frame data is set only when a config file exists; otherwise the element is returned
            // with its default fields.
            element.loop = isAnim;
            element.frameCount = count;
            element.frameDir = folder.getPath();
        }
        return element;
    }

}
