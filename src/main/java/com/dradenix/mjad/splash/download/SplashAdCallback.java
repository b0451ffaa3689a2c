/*
 * Turns the server's splash-ad response into an AdMojiSplash and passes it back through the
 * inherited notifySuccess and notifyError. onResponse first queues deletion of the files and
 * database rows for ad ids the server marks invalid, and may reset the daily shown-id and count
 * preferences. It then converts the AdSplashDetail into a SplashAdResult holding the position
 * state, the own-ad list and the third-party config. buildAdSplash decides what to report: for
 * third-party SDK priority it may start a GDT native ad load, and for each own ad it derives an
 * md5 and a local file path, checks or downloads the image, and reports the result, sometimes from
 * an asynchronous callback. The context given to setContext is what downloads, Picasso and
 * NativeAD receive, so it should be set before a response arrives.
 */
package com.dradenix.mjad.splash.download;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface.AdPositionStat;
import com.dradenix.launchserver.AdCommonInterface.AdResponse;
import com.dradenix.launchserver.AdCommonInterface.AdSplashDescription;
import com.dradenix.launchserver.AdCommonInterface.AdSplashDetail;
import com.dradenix.launchserver.AdCommonInterface.NetTypeDownload;
import com.dradenix.launchserver.AdCommonInterface.ThirdAdControl;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.cache.FileUtils;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdNetType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.AdMojiSplash;
import com.dradenix.mjad.splash.AdSplash;
import com.dradenix.mjad.splash.AdSplashThird;
import com.dradenix.mjad.splash.SplashAdResult;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.thread.ThreadType;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class SplashAdCallback extends AdRequestCallback<AdMojiSplash> {


    /**
     * Context handed to AdSplashImageRequest, Picasso and NativeAD; it stays null until setContext
     * is called.
     */
    private Context appContext;
    /**
     * When true, no bitmap is decoded for a ready own splash and the GDT large-image load is
     * bypassed. Images are still checked, downloaded and cached, and results are still reported.
     */
    private boolean skipDisplay;

    public void setSkipDisplay(boolean skipDisplay) {
        this.skipDisplay = skipDisplay;
    }

    /**
     * A null response is allowed: result stays null, buildAdSplash returns null and the caller is
     * notified with null. The display count is recorded for every response, including null and
     * empty ones.
     */
    @Override
    public void onResponse(final AdResponse response) {

        Logger.i("AdSplashRequestCallback", "请求成功");
        SplashAdResult result = null;
        final MojiAdPreference adPreference = new MojiAdPreference();

        // Cleanup runs only when the server lists at least one invalid ad id. The file and
        // database work is queued on ThreadScheduler rather than done inline.
        if (!(response == null || response.getInvalidAdvertIdList() == null || response.getInvalidAdvertIdCount() <= 0)) {
            //删除失效广告的本地文件和记录
            ThreadScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    SplashDbManager splashDbManager = new SplashDbManager();
                    for (long splashId : response.getInvalidAdvertIdList()) {
                        // The path is read from the stored record before deleteSplash removes that
                        // record at the end of this iteration.
                        String path = splashDbManager.getFilePath(splashId);
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                if (file.delete()) {
                                    Logger.e("AdSplashRequestCallback", "sea " + "AdSplashRequestCallback " + "delete splash file:" + path);
                                }
                            }
                        }

                        // The record is removed even when no path was stored or the file could not
                        // be deleted.
                        splashDbManager.deleteSplash(splashId);
                    }

                }
            });
        }

        if (response != null && response.hasAdSplashDetail() && response.getAdSplashDetail() != null) {
            AdSplashDetail adSplashDetail = response.getAdSplashDetail();


            // Only an explicit true clears the shown-id list and sets the count to 0.
            // recordDisplay at the end of onResponse then raises the count to 1 on either branch,
            // so after a clear the stored count is 1.
            if (adSplashDetail.hasIsClearLastIds()) {
                if (adSplashDetail.getIsClearLastIds()) {
                    Logger.i("AdSplashRequestCallback", "走了清零");
                    adPreference.setTodayShowIds(null);
                    adPreference.setSplashShowCount(0);
                }
            }

            result = buildSplashResult(adSplashDetail);

        }


        // Request timing ends here, before any image download or third-party load that
        // buildAdSplash may start.
        AdStatistics.getInstance().endSplashRequest(tag, System.currentTimeMillis());
        AdMojiSplash adMojiSplash = buildAdSplash(result);
        //没有可展示的开屏时直接回调
        if (adMojiSplash == null
                || adMojiSplash.adPositionStat == null
                || adMojiSplash.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE
                || (adMojiSplash.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY
                && adMojiSplash.mojiSpalsh == null)) {
            // Notifies at once when nothing can be shown: no result, an unavailable position, or a
            // non-SDK state with no own splash selected, for example no type 1 ad or a wifi-only
            // image while on mobile data. In the third-party SDK state buildAdSplash has already
            // notified, either directly or through the GDT listener.
            notifySuccess(adMojiSplash);
            AdStatistics.getInstance().recordNoSplashAd(tag);
        }

        //存储最新展示次数
        Logger.i("AdSplashRequestCallback", "走了展示次数存储");
        // Counts this response as one display for today, so the next SplashAdRequest sends the
        // updated count.
        recordDisplay(adPreference);


    }

    /**
     * Failures are passed on unchanged. No cleanup runs and no display is counted.
     */
    @Override
    public void onError(ERROR_CODE errorCode) {
        Logger.i("AdSplashRequestCallback", "请求失败");
        notifyError(errorCode);
    }

    /**
     * Counts one display per response against the day of the stored request time. On the same
     * calendar day the count goes up by one; otherwise the stored time becomes now and the count
     * restarts at 1. Example: stored time yesterday with count 5 gives count 1 today, and a second
     * response later today gives 2. The stored time therefore marks the first response of the
     * current day.
     */
    private void recordDisplay(MojiAdPreference adPreference) {
        Date date = new Date(adPreference.getSplashRequestTime());

        if (isSameDay(date)) {
            int showCount =adPreference.getSplashShowCount()+1;
            //同一天累加一次
            adPreference.setSplashShowCount(showCount);
            Logger.i("AdSplashRequestCallback", "当前展示个数" + showCount);

        } else {
            //不是同一天，把当前数据清一下

            adPreference.setSplashRequestTime(System.currentTimeMillis());
            adPreference.setSplashShowCount(1);
            Logger.i("AdSplashRequestCallback", "当前展示个数1");
        }


    }

    /**
     * Compares year, month and day of month of now and the given date in the default time zone. A
     * date on the same day of the month but in another month or year does not match.
     */
    private boolean isSameDay(Date date) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(new Date());
        cal2.setTime(date);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Keeps the server position state, the own-ad list and the third-party config together;
     * buildAdSplash uses the state to choose which of them is shown.
     */
    private SplashAdResult buildSplashResult(AdSplashDetail adSplashDetail) {
        SplashAdResult result = new SplashAdResult();
        result.adPositionStat = convertPositionStat(adSplashDetail.getPosStat());
        result.splashAds = buildSplashList(adSplashDetail);
        result.thirdSplash = buildThirdConfig(adSplashDetail);
        return result;
    }

    /**
     * Returns null, not an empty list, when the server sent no descriptions, and skips null
     * entries. The 1000L literal makes the seconds-to-milliseconds conversion use long arithmetic,
     * so 1500000000 seconds becomes 1500000000000 ms without int overflow.
     */
    private List<AdSplash> buildSplashList(AdSplashDetail adSplashDetail) {
        List<AdSplash> splashList = null;
        List<AdSplashDescription> splashDescriptions = adSplashDetail.getAdSplashDescriptionList();
        if (splashDescriptions != null && !splashDescriptions.isEmpty()) {
            splashList = new ArrayList<>();
            for (int i = 0; i < splashDescriptions.size(); i++) {
                AdSplashDescription adDescription = splashDescriptions.get(i);
                if (adDescription == null)
                    continue;
                AdSplash splash = new AdSplash();
                splash.position = MojiAdPosition.POS_SPLASH;
                splash.id = adDescription.getAdId();
                splash.showType = convertShowType(adDescription.getShowType());
                splash.showTime = adDescription.getShowTime();
                splash.clickUrl = adDescription.getClickUrl();
                splash.clickArea = adDescription.getClickArea();
                splash.imageInfo = convertImageInfo(adDescription.getImageInfo());
                splash.clickStaticsUrl = adDescription.getClickStaticsUrl();
                splash.showStaticsUrl = adDescription.getShowStaticsUrl();
                splash.closeStaticsUrl = adDescription.getShowStaticsUrl();
                splash.adShowParams = adDescription.getAdStatShowParams();
                splash.adClickParams = adDescription.getAdStatClickParams();
                splash.netType = toNetType(adDescription.getNetType());
                //时间戳 秒 *1000 转成 ms
                splash.startTime = adDescription.getStartTime() * 1000L;//开始时间
                splash.endTime = adDescription.getEndTime() * 1000L;//结束时间
                splash.type = adDescription.getType();
                // Only type 1 entries record their id in statistics, and only when the SDK path is
                // not preferred. A type 1 entry takes the third-party API priority state when the
                // response has it, and self priority otherwise. Every other type is always marked
                // self priority.
                if (splash.type == 1) {
                    if (adSplashDetail.getPosStat() != AdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        AdStatistics.getInstance().setSplashAdId(tag, splash.id);
                    }
                    if (adSplashDetail.getPosStat() == AdPositionStat.AD_THIRD_API_PRIORITY) {
                        splash.adPositionStat = MojiAdPositionStat.AD_THIRD_API_PRIORITY;
                    } else {
                        splash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                    }
                } else {
                    splash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                }

                splash.splashShowType = adDescription.getSplashShowType();
                splash.desc = adDescription.getDesc();
                splash.appStar = adDescription.getAppStar();
                splash.pageType = adDescription.getPageType();
                splash.isShowAdSign = adDescription.getIsShowAdSign();
                splashList.add(splash);
            }
        }
        return splashList;
    }

    /**
     * Built whenever the detail carries a controller, whatever the response's position state, and
     * tagged with the converted SDK-priority state. Its id goes to statistics only when the
     * response state is also SDK priority. Without a controller this returns null.
     */
    private AdSplashThird buildThirdConfig(AdSplashDetail adSplashDetail) {
        AdSplashThird thirdSplash = null;
        if (adSplashDetail.hasController()) {
            thirdSplash = new AdSplashThird();
            ThirdAdControl thirdAdControl = adSplashDetail.getController();
            thirdSplash.position = convertPosition(thirdAdControl.getAdPosition());
            thirdSplash.adPositionStat = convertPositionStat(AdPositionStat.AD_THIRD_SDK_PRIORITY);
            thirdSplash.partener = ThirdAdPartener.getThirdPartener(thirdAdControl.getPartener());
            thirdSplash.showType = convertShowType(thirdAdControl.getShowType());
            thirdSplash.adRequeestId = thirdAdControl.getPartenerId();
            thirdSplash.appId = thirdAdControl.getAppId();
            thirdSplash.adShowParams = thirdAdControl.getAdStatShowParams();
            thirdSplash.adClickParams = thirdAdControl.getAdStatClickParams();
            thirdSplash.id = thirdAdControl.getAdId();
            thirdSplash.splashShowType = thirdAdControl.getSplashShowType();
            thirdSplash.isShowAdSign = thirdAdControl.getIsShowAdSign();
            if (adSplashDetail.getPosStat() == AdPositionStat.AD_THIRD_SDK_PRIORITY) {
                AdStatistics.getInstance().setSplashAdId(tag, thirdSplash.id);
            }

        }
        return thirdSplash;
    }

    /**
     * Null and any value other than ALL_NETTYPE map to ONLY_WIFI. Such an ad is therefore
     * downloaded only when DeviceUtil.isWifi() is true.
     */
    private MojiAdNetType toNetType(NetTypeDownload netType) {
        MojiAdNetType adNetType = MojiAdNetType.ONLY_WIFI;
        if (netType != null) {
            switch (netType) {
                case ONLY_WIFI:
                    adNetType = MojiAdNetType.ONLY_WIFI;
                    break;
                case ALL_NETTYPE:
                    adNetType = MojiAdNetType.ALL_NETTYPE;
                    break;
            }
        }

        return adNetType;
    }

    /**
     * Returns null when there is no result or the position is unavailable. Otherwise it creates
     * the AdMojiSplash, handles the third-party SDK branch, walks every own ad to prepare or fetch
     * its image, and queues a database save of the whole list. onResponse uses the returned object
     * to decide whether it still has to notify.
     */
    private AdMojiSplash buildAdSplash(final SplashAdResult result) {
        AdMojiSplash adMojiSplash = null;
        if (result != null && result.adPositionStat != null && result.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
            //有可展示广告
            adMojiSplash = new AdMojiSplash();
            adMojiSplash.sessionId = tag;
            adMojiSplash.adPositionStat = result.adPositionStat;
            if (result.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                //第三方优先
                adMojiSplash.thirdSpalsh = result.thirdSplash;
                //第三方SDK优先走第三方的逻辑
                if (adMojiSplash.thirdSpalsh != null) {
                    // The GDT native load starts only for splash show type 4 from that partner,
                    // and only while display is wanted. Any other config, or a missing one, is
                    // reported at once as received.
                    if (adMojiSplash.thirdSpalsh.splashShowType == 4 && adMojiSplash.thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT
                            && !skipDisplay) {
                        // 只处理 元素4腾讯广点通大图
                        loadGdtAd(appContext, adMojiSplash);
                    } else {
                        notifySuccess(adMojiSplash);
                    }

                } else {
                    notifySuccess(adMojiSplash);
                }


            }

            // With no own ads nothing further happens, and nothing is saved to the database
            // either.
            if (result.splashAds == null || result.splashAds.isEmpty()) {
            } else {
                // One timestamp is shared by the loop, so every ad is checked for expiry against
                // the same moment.
                final Date nowDate = new Date();
                for (AdSplash adSplash : result.splashAds) {
                    // Entries without an image url are skipped. They keep md5 and filePath unset
                    // and can never become the own splash.
                    if (adSplash == null || adSplash.imageInfo == null || TextUtils.isEmpty(adSplash.imageInfo.imageUrl)) {
                        continue;
                    }
                    //设置图片的md5和存储路径
                    String filename = new File(adSplash.imageInfo.imageUrl).getName();
                    // md5 starts empty and localName starts as the raw last path segment of the
                    // url; both are refined below.
                    String md5 = "";
                    String localName = filename;
                    if (!TextUtils.isEmpty(filename)) {
                        String lowerName = filename.trim().toLowerCase();
                        if (!TextUtils.isEmpty(lowerName)) {
                            //带查询参数时优先取md5参数作为本地文件名
                            if (lowerName.contains("?")) {
                                // The extension falls back to .jpg when the part before the
                                // question mark has no dot.
                                String fileType = ".jpg";
                                String[] temps = lowerName.split("[?]");
                                if (temps != null) {
                                    if (temps.length > 0 && !TextUtils.isEmpty(temps[0]) && temps[0].contains(".")) {
                                        // Taken from the last dot, so a.b.png gives .png.
                                        fileType = temps[0].substring(temps[0].lastIndexOf("."));
                                    }
                                    if (temps.length > 1 && !TextUtils.isEmpty(temps[1])) {
                                        String[] temps2 = temps[1].split("[&]");
                                        if (temps2 != null && temps2.length > 0) {
                                            for (String temp : temps2) {
                                                if (!TextUtils.isEmpty(temp)) {
                                                    String[] temps3 = temp.split("[=]");
                                                    if (temps3 != null && temps3.length > 1 && !TextUtils.isEmpty(temps3[0])
                                                            && temps3[0].equals("md5")) {
                                                        // The first md5 key wins. Because the whole name was
                                                        // lowercased, an MD5 key and its value are matched
                                                        // and stored in lowercase.
                                                        md5 = temps3[1];
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Example without an md5 key: abc123.v2.png?x=1 gives md5 abc123,
                                // cut at the first dot, and local name abc123.v2.png.
                                if (TextUtils.isEmpty(md5)) {
                                    //没有md5参数时，用图片名作为md5
                                    if (lowerName.contains(".")) {
                                        //图片名（截掉类型）
                                        md5 = lowerName.substring(0, lowerName.indexOf("."));
                                    }
                                    localName = lowerName.substring(0, lowerName.indexOf("?"));
                                } else {
                                    localName = md5 + fileType;//本地存储图片名
                                }
                            } else {
                                // Without a query, md5 is the lowercased name up to the first dot,
                                // while localName keeps the original case and spacing. For
                                // example, Abc.JPG gives md5 abc and file name Abc.JPG.
                                if (lowerName.contains(".")) {
                                    md5 = lowerName.substring(0, lowerName.indexOf("."));
                                }
                            }

                        }
                    }
                    // Written onto the AdSplash itself, so verification, the download callbacks
                    // and the rows saved at the end all use these values.
                    adSplash.md5 = md5;
                    adSplash.filePath = AdDisplayRecord.adDir + localName;

                    // Each type 1 entry with an image url overwrites the candidate, so the last
                    // one wins. The candidate is cleared again if the network rule stops its image
                    // from being downloaded.
                    if (adSplash.type == 1) {
                        //属于自有开屏
                        adMojiSplash.mojiSpalsh = adSplash;
                    }
                    //是否需要下载拿到的图片
                    File file = new File(adSplash.filePath);
                    Date endDate = new Date(adSplash.endTime);
                    // 如果存在文件校验MD5
                    if (file.exists()) {
                        // A cached file whose md5 does not match is deleted, so the next check
                        // treats it as missing and downloads it again.
                        if (!FileUtils.verifyFileMd5(file, md5)) {
                            Logger.e("AdSplashRequestCallback", "md5 error");
                            // 如果md5对不过就删除该文件
                            file.delete();
                        }
                    }

                    // A download happens only when the file is missing and the end time has not
                    // passed. An end time equal to now still counts as valid, because after() is
                    // strict.
                    if (!file.exists() && !nowDate.after(endDate)) {
                        //需要下载
                        if (adSplash.netType == MojiAdNetType.ALL_NETTYPE
                                || (adSplash.netType == MojiAdNetType.ONLY_WIFI && DeviceUtil.isWifi())) {
                            // 下载图片
                            Logger.e("AdSplashRequestCallback", "sea " + "Download splash " + adSplash.imageInfo.imageUrl);
                            // Image timing is tracked only for own splashes outside the SDK path,
                            // the same condition the callbacks below use when reporting.
                            if (adSplash.type == 1 && result.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                //只针对自有开屏的下载
                                AdStatistics.getInstance().startSplashImgRequest(tag, System.currentTimeMillis());

                            }
                            // When result.loaded is true the image comes through
                            // AdSplashImageRequest; otherwise an AdSplashDownloadTask fetches it.
                            if (result.loaded) {
                                Logger.d("splashtest", "   socket下载 ");
                                new AdSplashImageRequest(appContext, filename, md5,
                                        new AdSplashImageRequestCallback(adSplash) {
                                            @Override
                                            public void onSuccess(AdSplash downloadedSplash, String sessionId) {
                                                super.onSuccess(downloadedSplash, sessionId);
                                                // Reports a fresh AdMojiSplash built from the
                                                // downloaded splash and the session id passed back,
                                                // then decodes the bitmap after notifying. The
                                                // bitmap is set on the same splash object the
                                                // receiver already holds.
                                                if (downloadedSplash != null && downloadedSplash.type == 1 && (result != null && result.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY)) {
                                                    //只针对自有开屏的下载

                                                    Logger.d("splashtest", "   socket下载 成功");

                                                    AdMojiSplash adMojiSplash = new AdMojiSplash();
                                                    adMojiSplash.sessionId = sessionId;
                                                    adMojiSplash.adPositionStat = result.adPositionStat;
                                                    adMojiSplash.mojiSpalsh = downloadedSplash;
                                                    AdStatistics.getInstance().endSplashImgRequest(sessionId, System.currentTimeMillis());
                                                    SplashAdCallback.this.notifySuccess(adMojiSplash);
                                                    File file = new File(adMojiSplash.mojiSpalsh.filePath);
                                                    //判断文件是否存在
                                                    if (!skipDisplay && adMojiSplash.mojiSpalsh.showType == MojiAdShowType.SPLASH_IMAGE && file != null
                                                            && file.exists() && FileUtils.verifyFileMd5(file, adMojiSplash.mojiSpalsh.md5)) {
                                                        try {
                                                            // Picasso's get() loads synchronously and refuses to
                                                            // run on the main thread, so this path expects the
                                                            // callback to arrive off it.
                                                            adMojiSplash.mojiSpalsh.bitmap = Picasso.with(appContext).load(file).get();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    Logger.d("splashtest", "   socket下载 成功 不需要展示");
                                                }

                                            }

                                            @Override
                                            public void onError(ERROR_CODE errorCode, String errorMsg) {
                                                super.onError(errorCode, errorMsg);
                                            }
                                        });
                            } else {

                                Logger.d("splashtest", "  http下载 ");
                                AdSplashDownloadTask adSplashDownloadTask = new AdSplashDownloadTask(adSplash, new AdSplashDownloadListener() {
                                    @Override
                                    public void onDownloadFailed(AdSplash failedSplash) {
                                        // A failed own-splash download is still reported through
                                        // notifySuccess, with an AdMojiSplash that has no own
                                        // splash, so the caller goes on without one. Failures for
                                        // any other splash are ignored.
                                        if (failedSplash != null && failedSplash.type == 1 && (result != null && result.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY)) {
                                            //只针对自有开屏的下载
                                            AdStatistics.getInstance().recordSplashImgFailure(tag);
                                            AdMojiSplash failedMojiSplash = new AdMojiSplash();
                                            failedMojiSplash.sessionId = tag;
                                            failedMojiSplash.adPositionStat = result.adPositionStat;
                                            notifySuccess(failedMojiSplash);
                                        }

                                    }

                                    @Override
                                    public void onDownloadSuccess(AdSplash downloadedSplash) {
                                        // Same reporting as the other download path, except that
                                        // the session id is the inherited tag rather than an id
                                        // passed back by the request.
                                        if (downloadedSplash != null && downloadedSplash.type == 1 && (result != null && result.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY)) {
                                            //只针对自有开屏的下载

                                            Logger.d("splashtest", "  http下载 成功");

                                            AdMojiSplash adMojiSplash = new AdMojiSplash();
                                            adMojiSplash.sessionId = tag;
                                            adMojiSplash.adPositionStat = result.adPositionStat;
                                            adMojiSplash.mojiSpalsh = downloadedSplash;
                                            AdStatistics.getInstance().endSplashImgRequest(tag, System.currentTimeMillis());
                                            notifySuccess(adMojiSplash);
                                            File file = new File(adMojiSplash.mojiSpalsh.filePath);
                                            //判断文件是否存在
                                            if (!skipDisplay && adMojiSplash.mojiSpalsh.showType == MojiAdShowType.SPLASH_IMAGE && file != null
                                                    && file.exists() && FileUtils.verifyFileMd5(file, adMojiSplash.mojiSpalsh.md5)) {
                                                try {
                                                    adMojiSplash.mojiSpalsh.bitmap = Picasso.with(appContext).load(file).get();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            Logger.d("splashtest", "  http下载 成功 不需要展示");
                                        }


                                    }
                                });
                                // The download runs as a task on the IO thread type, so its
                                // listener methods fire after buildAdSplash has returned.
                                adSplashDownloadTask.execute(ThreadType.IO_THREAD);
                            }

                        } else if (adMojiSplash.mojiSpalsh == adSplash) {
                            //当前网络不满足下载条件，本次不展示自有开屏
                            adMojiSplash.mojiSpalsh = null;
                        }
                    } else if (file.exists() && !nowDate.after(endDate)) {//如果文件存在并且没有过期，直接回调
                        //不需要下载
                        if (adSplash != null && adSplash.type == 1 && (result != null && result.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY)) {
                            //只针对自有开屏

                            Logger.d("splashtest", "  不需要下载 成功");

                            // The image is already cached and has passed the md5 check, so the own
                            // splash is reported at once. Its bitmap is then decoded synchronously
                            // on the thread running onResponse.
                            notifySuccess(adMojiSplash);
                            File splashFile = new File(adMojiSplash.mojiSpalsh.filePath);
                            //判断文件是否存在
                            if (!skipDisplay && adMojiSplash.mojiSpalsh.showType == MojiAdShowType.SPLASH_IMAGE && splashFile != null
                                    && splashFile.exists() && FileUtils.verifyFileMd5(splashFile, adMojiSplash.mojiSpalsh.md5)) {
                                try {
                                    adMojiSplash.mojiSpalsh.bitmap = Picasso.with(appContext).load(splashFile).get();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Logger.d("splashtest", "  不需要下载 不需要展示");

                        }
                    }
                }
                //将开屏结果保存下来
                ThreadScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the loop has filled md5 and filePath on every entry. Expired
                        // and not-downloaded ads are saved as well.
                        SplashDbManager dbManager = new SplashDbManager();
                        dbManager.saveSplashes(result.splashAds);
                    }
                });
            }
        } else {
            Logger.i("AdSplashRequestCallback", "没有的广告数据");
        }

        return adMojiSplash;
    }


    public void setContext(Context context) {
        this.appContext = context;
    }

    /**
     * Starts an asynchronous NativeAD request using the trimmed app id and placement id. On load,
     * the first returned item fills the third-party splash's image url, page type, description and
     * score. Success is reported whether or not an item came back. Missing ids, a no-ad result and
     * an exception from loadAD also report success with the config unchanged. onADError only logs.
     */
    private void loadGdtAd(Context context, final AdMojiSplash splash) {

        if (splash.thirdSpalsh != null && !TextUtils.isEmpty(splash.thirdSpalsh.appId) && !TextUtils.isEmpty(splash.thirdSpalsh.adRequeestId)) {
            // 三方广告统计
            AdStatistics.getInstance().startThirdSplashRequest(tag, System.currentTimeMillis());
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SMALL_SPLASH_REQUEST, "time:1050");

            NativeAD nativeAD = new NativeAD(context,
                    splash.thirdSpalsh.appId.trim(), splash.thirdSpalsh.adRequeestId.trim(),
                    new NativeAD.NativeAdListener() {

                        @Override
                        public void onADLoaded(List<NativeADDataRef> list) {
                            if (splash != null && splash.thirdSpalsh != null) {
                                // 统计腾讯广告请求成功率
                                EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, "success");
                            }
                            // 三方广告统计
                            AdStatistics.getInstance().endThirdSplashRequest(tag, System.currentTimeMillis());
                            NativeADDataRef nativeADDataRef = null;
                            if (list != null && list.size() > 0) {
                                // Only the first item is used, matching the single ad asked for by
                                // loadAD(1).
                                nativeADDataRef = list.get(0);
                                if (nativeADDataRef != null && splash != null && splash.thirdSpalsh != null) {
                                    Logger.e("LoadGDTAd", "splash LoadGDTAd---onADLoaded:");
                                    splash.thirdSpalsh.tencentAd = nativeADDataRef;
                                    AdImageInfo imageInfo = new AdImageInfo();
                                    imageInfo.imageUrl = nativeADDataRef.getImgUrl();
                                    splash.thirdSpalsh.imageInfo = imageInfo;
                                    // 应用类广告用页面类型1
                                    splash.thirdSpalsh.pageType = nativeADDataRef.isAPP() ? 1 : 0;
                                    splash.thirdSpalsh.desc = nativeADDataRef.getDesc();
                                    splash.thirdSpalsh.appStar = nativeADDataRef.getAPPScore();

                                }
                            }
                            notifySuccess(splash);
                        }


                        @Override
                        public void onNoAD(int i) {
                            // 三方广告统计
                            EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, String.valueOf(i));
                            String reason = String.valueOf(i);
                            AdStatistics.getInstance().recordThirdSplashFailWithReason(tag, reason);
                            Logger.e("LoadGDTAd", "splash LoadGDTAd---onNoAD:" + i);
                            // The failure code is logged for statistics, and the config is still
                            // reported so the caller is not left waiting.
                            notifySuccess(splash);
                        }

                        @Override
                        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                        }

                        @Override
                        public void onADError(NativeADDataRef nativeADDataRef, int i) {
                            Logger.e("LoadGDTAd", "splash LoadGDTAd---onADError:" + i);
                        }
                    });
            try {
                nativeAD.loadAD(1);
            } catch (Exception e) {
                e.printStackTrace();
                notifySuccess(splash);
            }
        } else {
            notifySuccess(splash);//没有填写广点通appId或者广告位id
        }


    }


}
