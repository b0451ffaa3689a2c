/*
 * Turns a server ad response into a list of AdCommon objects and hands it to notifySuccess, while
 * errors go straight to notifyError. Each AdUtilDetail is mapped by its position status: self and
 * third-API entries through buildAdCommon, third-SDK entries through buildThirdSdkAdCommon,
 * unavailable entries into a bare placeholder, and any other status is dropped. For self and
 * third-API ads of style 8, onResponse then derives an md5 from the video URL and either starts a
 * download while recording end times in VideoEndTimeDao and BannerVideoDao, or points the ad at
 * the cached file. At most once per 24 hours it also purges expired video records and their files.
 */
package com.dradenix.mjad.common.parse;

import android.text.TextUtils;
import android.util.Log;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.launchserver.AdCommonInterface.AdPositionStat;
import com.dradenix.launchserver.AdCommonInterface.AdResponse;
import com.dradenix.launchserver.AdCommonInterface.AdUtilDescription;
import com.dradenix.launchserver.AdCommonInterface.AdUtilDetail;
import com.dradenix.launchserver.AdCommonInterface.ImageInfo;
import com.dradenix.launchserver.AdCommonInterface.ThirdAdControl;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.cache.FileUtils;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdExtendedInfo;
import com.dradenix.mjad.common.data.AdFeedInterval;
import com.dradenix.mjad.common.database.BannerVideoDao;
import com.dradenix.mjad.common.database.VideoEndTimeDao;
import com.dradenix.mjad.enumdata.AdCommonCloseType;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses receive the parsed list through notifySuccess and failures through notifyError.
 */
public abstract class AdListResponseHandler extends
        AdRequestCallback<List<AdCommon>> {

    /**
     * Reassigned only when a response carries details; otherwise onResponse passes on whatever
     * value it already holds, which is null before any response has filled it.
     */
    private List<AdCommon> adList = null;

    /**
     * Builds adList in server order, then does the video caching and the daily purge on the same
     * thread before notifying.
     */
    @Override
    public void onResponse(AdResponse result) {
        // A null response or one with no details skips all parsing and cache work.
        if (null != result && result.getAdUtilDetailCount() > 0) {
            List<AdUtilDetail> list = result.getAdUtilDetailList();
            adList = new ArrayList<AdCommon>();
            for (int i = 0; i < list.size(); i++) {
                AdUtilDetail item = list.get(i);
                if (null == item) {
                    continue;
                }
                // Both statuses share one builder, which sets adPositionStat from the item's own
                // status, or to unavailable when there is no description.
                if (item.getPosStat() == AdPositionStat.AD_THIRD_API_PRIORITY
                        || item.getPosStat() == AdPositionStat.AD_SELF_PRIORITY) {
                    AdCommon adCommon = buildAdCommon(item);
                    adList.add(adCommon);
                    continue;
                } else if (item.getPosStat() == AdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdCommon adCommon = buildThirdSdkAdCommon(item);
                    adList.add(adCommon);
                } else if (item.getPosStat() == AdPositionStat.AD_UNAVAILABLE) {
                    AdCommon adCommon = new AdCommon();
                    adCommon.sessionId = tag;
                    adCommon.adPositionStat = convertPositionStat
                            (AdPositionStat.AD_UNAVAILABLE);
                    if (item.hasPositionId()) {
                        adCommon.position = convertPosition(item.getPositionId());
                    }
                    adList.add(adCommon);
                }
            }
            if (adList != null && !adList.isEmpty()) {
                // One instance of each DAO serves every ad in the loop and also the purge below.
                BannerVideoDao bannerVideoDao = new BannerVideoDao();
                VideoEndTimeDao videoEndTimeDao = new VideoEndTimeDao();
                for (int i = 0; i < adList.size(); i++) {
                    // Only self or third-API ads with adStyle 8 take part in video caching; every
                    // other entry passes through unchanged.
                    if ((adList.get(i).adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY || adList
                            .get(i).adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY)
                            && adList.get(i).adStyle == 8) {
                        // Without a video URL there is nothing to derive an md5 from, so videoMd5
                        // and videoFilePath stay unset.
                        if (adList.get(i).videoInfo == null || TextUtils
                                .isEmpty(adList.get(i).videoInfo.imageUrl)) {
                            continue;
                        }
                        // the md5 is taken from the 32 characters before the file extension
                        if (adList.get(i).videoInfo.imageUrl.length() < 36) {
                            continue;
                        }
                        // Takes the 32 characters just before a 4-character suffix; for example, a
                        // 60-character URL ending in 32 hex characters and ".mp4" gives
                        // substring(24, 56), which is exactly those 32 characters.
                        String md5 = adList.get(i).videoInfo.imageUrl.substring(adList.get(i).videoInfo
                                .imageUrl.length() - 36, adList.get(i).videoInfo
                                .imageUrl.length() - 4);
                        if (TextUtils.isEmpty(md5) || md5.length() != 32) {
                            continue;
                        }
                        // The md5 is set before the file check, so it reaches the ad whether or
                        // not a download starts.
                        adList.get(i).videoMd5 = md5;
                        // The cached file name is the md5 plus ".mp4" inside
                        // AdDisplayRecord.adImageDir, the same path the purge below deletes.
                        File file = new File(AdDisplayRecord.adImageDir + md5 + ".mp4");
                        // Only videoType 0 downloads a missing file; an existing file is reused
                        // for any type, and a missing file of another type leaves videoFilePath
                        // unset.
                        if (adList.get(i).videoType == 0 && !file.exists()) {
                            VideoDownloadTask
                                    videoDownloadTask = new VideoDownloadTask(adList.get(i));
                            // The download runs on the IO thread, so the database writes below
                            // proceed without waiting for it.
                            videoDownloadTask.execute(ThreadType.IO_THREAD);
                            //向数据库里写入视频结束时间
                            List<AdExtendedInfo> adExtendedInfos = videoEndTimeDao.queryByColumn("mdPsw", md5);
                            //如果服务器返回的结束时间晚于已存的时间，则需要更新时间
                            boolean updateView = true;
                            // With no stored rows for this md5, updateView stays true and a new
                            // row is always inserted.
                            if (adExtendedInfos != null && !adExtendedInfos.isEmpty()) {
                                for (AdExtendedInfo adExtendedInfo : adExtendedInfos) {
                                    // Any stored row whose end time is equal to or later than the
                                    // new one blocks the update; for example, stored 1500 against
                                    // new 1200 keeps the old row, while stored 1000 against new
                                    // 1200 lets it through.
                                    if (adList.get(i).endtime <= adExtendedInfo.endTime) {
                                        updateView = false;
                                    }
                                }
                                if (updateView) {
                                    if (!adExtendedInfos.isEmpty()) {
                                        // Clears every earlier row for this md5 so that only the
                                        // later end time remains.
                                        videoEndTimeDao.deleteByMdPsw(adList.get(i).videoMd5);
                                    }
                                }
                            }
                            if (updateView) {
                                AdExtendedInfo adExtendedInfo = new AdExtendedInfo();
                                adExtendedInfo.endTime = adList.get(i).endtime;
                                adExtendedInfo.md5 = adList.get(i).videoMd5;
                                videoEndTimeDao.insert(adExtendedInfo);
                            }
                            // The banner row is written on every download, even when the end time
                            // was not updated.
                            bannerVideoDao.insertBannerAd(adList.get(i));
                        } else if (file.exists()) {
                            // Lets the ad play the cached copy without another download.
                            adList.get(i).videoFilePath = file.getPath();
                        }
                    }
                }
                //检测过期视频，进行过期视频的清除
                MojiAdPreference mojiAdPreference = new MojiAdPreference();
                // Holds the time of the last purge in milliseconds, kept in preferences so the
                // interval holds across runs.
                long ClearVideoTime = mojiAdPreference.getClearVideoTime();
                long currentTime = System.currentTimeMillis();
                // 1000 × 3600 × 24 = 86,400,000 ms, so the purge runs only when more than one day
                // has passed.
                if (currentTime - ClearVideoTime > 1000L * 3600L * 24L) {
                    // The timestamp is saved before purging, so the next purge waits a full day
                    // even if this one stops partway.
                    mojiAdPreference.setClearVideoTime(currentTime);
                    List<AdExtendedInfo> adExtendedInfolist = videoEndTimeDao.queryAll();
                    if (adExtendedInfolist != null && !adExtendedInfolist.isEmpty()) {
                        for (AdExtendedInfo adExtendedInfo : adExtendedInfolist) {
                            // Stored end times are compared in seconds; for example, currentTime
                            // 5,000,000 ms becomes 5,000 s, so any row ending before 5,000 is
                            // purged.
                            if (adExtendedInfo.endTime < currentTime / 1000) {
                                // Both tables and the cached file are removed under the same md5,
                                // keeping the records and the disk in step.
                                videoEndTimeDao.deleteByMdPsw(adExtendedInfo.md5);
                                bannerVideoDao.deleteByMdPsw(adExtendedInfo.md5);
                                File file = new File(AdDisplayRecord.adImageDir + adExtendedInfo.md5 + ".mp4");
                                if (file.exists()) {
                                    FileUtils.deleteRecursively(file);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Called on every response, so subclasses must handle a null list as well as one that
        // holds placeholders.
        notifySuccess(adList);
    }

    @Override
    public void onError(ERROR_CODE errcode) {
        // Passes the code on unchanged; adList is left as it was.
        notifyError(errcode); // 请求失败
    }

    /**
     * Copies each optional field only when its has-flag is set, leaving AdCommon's defaults for
     * the rest.
     */
    private AdCommon buildAdCommon(AdUtilDetail item) {
        AdCommon adCommon = new AdCommon();
        // Every built ad carries tag as its sessionId, the same value used by the other builder
        // and the placeholder.
        adCommon.sessionId = tag;
        if (item.hasAdUtilDescription()) {
            AdUtilDescription description = item.getAdUtilDescription();

            if (description.hasIsShowAdSign()) {
                adCommon.showAdSign = description.getIsShowAdSign();
            }
            if (description.hasPosition()) {
                adCommon.position = convertPosition(description.getPosition());
            }

            if (description.hasAdId()) {
                adCommon.id = description.getAdId();
            }
            if (description.hasShowType()) {
                adCommon.showType = convertShowType(description.getShowType());
            }

            if (description.hasPositionName()) {
                adCommon.positionName = description.getPositionName();
            }
            if (description.hasSkipType()) {
                adCommon.skipType = convertSkipType(description.getSkipType());
            }
            // clickUrl may be a JSON object with open_type, sdk_type and url keys, or a plain URL
            // string.
            if (description.hasClickUrl()) {
                String clickUrl = description.getClickUrl();
                if (!TextUtils.isEmpty(clickUrl)) {
                    try {
                        JSONObject clickUrlResponseJson = new JSONObject(clickUrl);
                        if (clickUrlResponseJson.has("open_type")) {
                            adCommon.openType = convertOpenType(clickUrlResponseJson.getInt("open_type"));
                        }
                        if (clickUrlResponseJson.has("sdk_type")) {
                            adCommon.sdkType = convertSdkType(clickUrlResponseJson.getInt("sdk_type"));
                        }
                        // Without a url key the whole JSON text is kept as the click URL.
                        if (clickUrlResponseJson.has("url")) {
                            adCommon.clickUrl = clickUrlResponseJson.getString("url");
                        } else {
                            adCommon.clickUrl = clickUrl;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adCommon.clickUrl = clickUrl;
                    }

                }
            }
            if (description.hasCloseType()) {
                adCommon.closeType = convertCloseType(description.getCloseType());

            }
            if (description.hasTitle()) {
                adCommon.title = description.getTitle();
            }
            // A nested description text inside the outer description message, copied into
            // adCommon.description.
            if (description.hasAdUtilDescription()) {
                adCommon.description = description.getAdUtilDescription();
            }
            if (description.hasImageInfo()) {
                ImageInfo img = description.getImageInfo();
                adCommon.imageInfo = convertImageInfo(img);
            }
            if (description.hasIconInfo()) {
                adCommon.iconInfo = convertIconInfo(description.getIconInfo());
            }
            if (description.hasClickStaticsUrl()) {
                adCommon.clickStaticsUrl = description.getClickStaticsUrl();
            }
            if (description.hasShowStaticsUrl()) {
                adCommon.showStaticsUrl = description.getShowStaticsUrl();
            }
            if (description.hasCloseStaticsUrl()) {
                adCommon.closeStaticsUrl = description.getCloseStaticsUrl();
            }

            if (description.hasIndex()) {
                adCommon.index = description.getIndex();
            }
            if (description.hasAdStyle()) {
                adCommon.adStyle = description.getAdStyle();
            }
            if (description.hasIndexType()) {
                adCommon.indexType = description.getIndexType();
            }
            if (description.hasAdStatShowParams()) {
                adCommon.adShowParams = description.getAdStatShowParams();
            }
            if (description.hasAdStatClickParams()) {
                adCommon.adClickParams = description.getAdStatClickParams();
            }

            // Set from the item rather than the description, so self and third-API ads keep their
            // own status.
            adCommon.adPositionStat = convertPositionStat(item.getPosStat());
            // The list is assigned only when there are entries, so feedIntervals keeps its default
            // for an empty list; null entries are skipped.
            if (description.getFeedIntervalCount() > 0) {
                ArrayList<AdFeedInterval> feedIntervals = new ArrayList<AdFeedInterval>();
                for (AdCommonInterface.FeedInterval feedInterval : description
                        .getFeedIntervalList()) {
                    if (null == feedInterval) {
                        continue;
                    }
                    AdFeedInterval adFeedInterval = new AdFeedInterval();
                    // Fields are copied across by position: getAdvertId to lastShowTime,
                    // getFeedSelfCount to interval and getFeedTab to startIndex.
                    adFeedInterval.lastShowTime = feedInterval.getAdvertId();
                    adFeedInterval.interval = feedInterval.getFeedSelfCount();
                    adFeedInterval.startIndex = feedInterval.getFeedTab();
                    feedIntervals.add(adFeedInterval);
                }
                adCommon.feedIntervals = feedIntervals;
            }
            if (description.hasAdvertId()) {
                adCommon.advertId = description.getAdvertId();
            }
            // Null image entries are skipped, so imageInfos can be shorter than
            // getFeedImagesCount.
            if (description.getFeedImagesCount() > 0) {
                ArrayList<AdImageInfo> imageInfos = new ArrayList<AdImageInfo>();
                for (ImageInfo info : description.getFeedImagesList()) {
                    if (null == info) {
                        continue;
                    }
                    imageInfos.add(convertImageInfo(info));
                }
                adCommon.imageInfos = imageInfos;
            }

            //视频 banner
            if (description.hasVideoImageInfo()) {
                // onResponse cuts the md5 out of this imageUrl and uses it to name the cached
                // video file.
                adCommon.videoInfo = convertImageInfo(description.getVideoImageInfo());
            }
            if (description.hasPlayValidTime()) {
                adCommon.playValidTime = description.getPlayValidTime();
            }
            if (description.hasDuration()) {
                adCommon.videoLength = description.getDuration();
            }
            if (description.hasType()) {
                // A value of 0 is the only type for which onResponse starts a download.
                adCommon.videoType = description.getType();
            }
            if (description.hasIsAutoPlay()) {
                adCommon.isAutoPlay = description.getIsAutoPlay();
            }
            if (description.hasVideoTitle()) {
                adCommon.videoDetail = description.getVideoTitle();
            }
            if (description.hasStartTime()) {
                adCommon.startTime = description.getStartTime();
                Log.v("zdxvideo4", "  adCommon.startTime-> " + adCommon.startTime);
            }
            if (description.hasEndTime()) {
                // onResponse stores this value as the video's end time and later compares it with
                // the current time in seconds.
                adCommon.endtime = description.getEndTime();
                Log.v("zdxvideo4", "  adCommon.endtime-> " + adCommon.endtime);
            }
        } else {
            adCommon.adPositionStat = convertPositionStat(AdPositionStat.AD_UNAVAILABLE);
            if (item.hasPositionId()) {
                adCommon.position = convertPosition(item.getPositionId());
            }
        }
        return adCommon;
    }

    /**
     * Unlike buildAdCommon, this copies the controller's fields without has-checks, except
     * shownum, and always turns the ad sign on.
     */
    private AdCommon buildThirdSdkAdCommon(AdUtilDetail item) {
        AdCommon adCommon = new AdCommon();
        adCommon.sessionId = tag;
        if (item.hasController()) {
            ThirdAdControl controller = item.getController();

            // The status is fixed to third-SDK here rather than read from the item.
            adCommon.position = convertPosition(controller.getAdPosition());
            adCommon.adPositionStat = convertPositionStat(AdPositionStat.AD_THIRD_SDK_PRIORITY);
            adCommon.partener = ThirdAdPartener.getThirdPartener(controller
                    .getPartener());
            adCommon.showType = convertShowType(controller.getShowType());
            adCommon.adRequeestId = controller.getPartenerId();
            adCommon.appId = controller.getAppId();
            adCommon.adStyle = controller.getAdStyle();
            adCommon.adShowParams = controller.getAdStatShowParams();
            adCommon.adClickParams = controller.getAdStatClickParams();
            adCommon.id = controller.getAdId();
            adCommon.index = controller.getIndex();
            adCommon.indexType = controller.getIndexType();
            adCommon.showAdSign = true;
            if (controller.hasShownum()) {
                adCommon.showNum = controller.getShownum();
            }
            if (controller.getFeedIntervalCount() > 0) {
                ArrayList<AdFeedInterval> feedIntervals = new ArrayList<AdFeedInterval>();
                // Uses the same field mapping as the feed intervals in buildAdCommon, again
                // skipping null entries.
                for (AdCommonInterface.FeedInterval feedInterval : controller
                        .getFeedIntervalList()) {
                    if (null == feedInterval) {
                        continue;
                    }
                    AdFeedInterval adFeedInterval = new AdFeedInterval();
                    adFeedInterval.lastShowTime = feedInterval.getAdvertId();
                    adFeedInterval.interval = feedInterval.getFeedSelfCount();
                    adFeedInterval.startIndex = feedInterval.getFeedTab();
                    feedIntervals.add(adFeedInterval);
                }
                adCommon.feedIntervals = feedIntervals;
            }

        } else {
            adCommon.adPositionStat = convertPositionStat(AdPositionStat.AD_UNAVAILABLE);
            if (item.hasPositionId()) {
                adCommon.position = convertPosition(item.getPositionId());
            }
        }
        return adCommon;
    }

    /**
     * Maps the three known close types one to one; any other value returns null, leaving closeType
     * null on the ad.
     */
    private AdCommonCloseType convertCloseType(AdCommonInterface.CloseType closeType) {
        AdCommonCloseType type = null;
        switch (closeType) {
            case CLOSE_ONE_DAY:
                type = AdCommonCloseType.CLOSE_ONE_DAY;
                break;
            case NO_CLOSE:
                type = AdCommonCloseType.NO_CLOSE;
                break;
            case CLOSE_WHILE_AD:
                type = AdCommonCloseType.CLOSE_WHILE_AD;
                break;
            default:
                break;
        }
        return type;
    }
}
