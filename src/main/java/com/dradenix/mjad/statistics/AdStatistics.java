/*
 * Keeps ad request statistics in memory and uploads each record as a JSON log line. Records live
 * in statMap, keyed by ad position, then by request id, then by a field key with a string value.
 * Only recordHttpError and recordSplashResult create a record. Every other record method
 * overwrites fields of a record that already exists and does nothing if it is missing, so those
 * two must be called first for an id. The splash position 1 waits for two sides to finish, the
 * request callbacks (phaseKey) and the display callbacks (failKey), and whichever finishes second
 * calls flushSplashStats. Other positions are uploaded in batches by flushStats, which adds
 * durations, city id and carrier.
 */
package com.dradenix.mjad.statistics;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dradenix.http.log.AdPrintRequest;
import com.dradenix.http.log.LogCallback;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告统计服务，单例
 */
public class AdStatistics {

    /**
     * Returns the one shared instance, so every caller reads and writes the same statMap.
     */
    public static AdStatistics getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance only when getInstance first touches this class,
     * and class initialisation makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        public static AdStatistics instance = new AdStatistics();
    }


    /**
     * context
     */
    private Context context;

    /**
     * 统计字段 key
     */
    public String requestTypeKey = "";
    /**
     * recordAdStart and setSplashAdId store a start time under this key, and it is uploaded as a
     * plain string field.
     */
    public String adIdKey = "";
    /**
     * Values under stateKey, sourceKey, requestTypeKey and resultKey are uploaded as integers (see
     * isIntegerKey), so a value that does not parse is sent as 0.
     */
    public String stateKey = "";
    public String sourceKey = "";

    /**
     * These three duration keys are never stored in statMap. The flush methods add them only to
     * the outgoing JSON, as end minus start, when both timestamps are positive.
     */
    public String adRequestDurationKey = "ad_request_duration";
    public String imgRequestDurationKey = "img_request_duration";
    public String thirdRequestDurationKey = "third_request_duration";

    /**
     * Written only by recordSplashResult, and it takes one of two source values depending on
     * networkResult.
     */
    public String resultKey = "";
    /**
     * The flush methods put the request id under this key, not the numeric ad position.
     */
    public String adPositionKey = "";
    /**
     * The six start and end time keys are held back from the upload loop and turned into the three
     * duration fields.
     */
    public String adStartTimeKey = "";
    public String adEndTimeKey = "";
    public String imgStartTimeKey = "";
    public String imgEndTimeKey = "";
    public String thirdStartTimeKey = "";
    public String thirdEndTimeKey = "";
    /**
     * The phase is never uploaded. finishedStateValue here lets flushStats delete the record, and
     * for splash it tells the display callbacks whether the request side is done.
     */
    public String phaseKey = "";
    /**
     * Used only by the splash flow. recordSplashResult sets it to requestingStateValue, and each
     * display callback sets it to failedStateValue, meaning the display side is over.
     * flushSplashStats never uploads it.
     */
    public String failKey = "";
    public String failReasonKey = "";

    /**
     * 状态码部分字符
     */
    private String successStateValue = "";
    /**
     * State values are written under stateKey. Each record call overwrites the previous one, so
     * the upload carries whichever state was written last before the flush.
     */
    private String cacheStateValue = "";
    private String failureStateValue = "";
    private String imgCompleteStateValue = "";
    private String imgFailStateValue = "";
    private String splashFailStateValue = "";
    private String thirdImgStateValue = "";
    private String thirdFailStateValue = "";
    private String thirdSuccessStateValue = "";
    private String thirdRequestStateValue = "";
    private String noAdStateValue = "";
    /**
     * 结果部分字符
     */
    private String localSourceValue = "";
    /**
     * Written under sourceKey when an ad is actually displayed, and localSourceValue is written
     * when a local or cached one is used.
     */
    private String showStateValue = "";
    private String networkSuccessValue = "";
    private String cacheSourceValue = "";

    /**
     * 闪屏阶段状态
     */
    public String splashStateValue = "";
    /**
     * The other three are phase and fail markers. splashStateValue means a sub-request is in
     * progress, finishedStateValue means the request side is done, and requestingStateValue and
     * failedStateValue mean the display side is pending or done.
     */
    public String finishedStateValue = "";
    public String requestingStateValue = "";
    public String failedStateValue = "";


    /**
     * 首先按照广告位区分，再缓存每次的数据
     */
    public Map<Integer, Map<String, Map<String, String>>> statMap = new HashMap<>();

    /**
     * The application context is read once here and used only by getCarrierType. If it is null,
     * the carrier is always reported as CARRIER_OTHERS.
     */
    AdStatistics() {
        context = AppContext.getContext();
    }

    /**
     * Drops every pending record of every position without uploading it.
     */
    public void clear() {
        if (statMap != null) {
            statMap.clear();
        }
    }

    /**
     * 记录广告请求开始，并更新状态
     *
     * @param idTimest  时间唯一id
     * @param adPos     广告位置
     * @param startTime 请求开始时间
     */
    public void recordHttpError(String idTimest, int adPos, long startTime) {
        // Only these listed positions get a record. For any other adPos the call does nothing, and
        // every later record call with the same id is silently dropped because putStatValue finds
        // no entry.
        if (adPos == 307 || adPos == 306 || adPos == 302 || adPos == 303 || adPos == 304 || adPos == 301
                || adPos == 207 || adPos == 208 || adPos == 203 || adPos == 204 || adPos == 205) {
            // Creating the entry again with an existing id replaces its map with an empty one,
            // discarding any values recorded before.
            createStatEntry(idTimest, adPos);
            //存文本
            putStatValue(idTimest, adPos, this.requestTypeKey, String.valueOf(adPos));
            //时间戳
            putStatValue(idTimest, adPos, this.adStartTimeKey, String.valueOf(startTime));
            //修改标志位
            putStatValue(idTimest, adPos, this.phaseKey, splashStateValue);
            //存数值
            putStatValue(idTimest, adPos, this.sourceKey, localSourceValue);
            // The initial source and state are placeholders. Later calls such as
            // recordRequestTiming or recordShowState overwrite them before upload.
            putStatValue(idTimest, adPos, this.stateKey, cacheStateValue);
        }
    }

    /**
     * 记录请求失败的状态
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordErrorState(String idTimest, int adPosNum) {
        //修改标志位
        putStatValue(idTimest, adPosNum, stateKey, failureStateValue);
        // Setting the phase to finished lets the next flushStats upload this record and then
        // remove it, not keep it for a later round.
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }

    /**
     * 记录请求超时的状态
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordTimeoutState(String idTimest, int adPosNum) {
        // The same state value is used for a splash timeout. The record is finished, so the next
        // flush deletes it.
        putStatValue(idTimest, adPosNum, stateKey, splashFailStateValue);
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }

    /**
     * 记录请求结束的时间与状态
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     * @param endTime
     */
    public void recordRequestTiming(String idTimest, int adPosNum, long endTime, long startTime) {
        //起始时间
        recordAdStart(idTimest, adPosNum, startTime);

        //结束时间
        putStatValue(idTimest, adPosNum, adEndTimeKey, String.valueOf(endTime));
        //修改标志位
        putStatValue(idTimest, adPosNum, stateKey, successStateValue);
    }

    /**
     * 记录请求开始
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     * @param startTime
     */
    public void recordAdStart(String idTimest, int adPosNum, long startTime) {
        //起始时间
        putStatValue(idTimest, adPosNum, adIdKey, String.valueOf(startTime));
    }

    /**
     * 广告请求结束
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     * @param endTime
     */
    public void recordAdEnd(String idTimest, int adPosNum, long endTime) {
        //结束时间
        putStatValue(idTimest, adPosNum, adEndTimeKey, String.valueOf(endTime));
        //修改标志位
        putStatValue(idTimest, adPosNum, stateKey, successStateValue);
    }

    /**
     * 记录图片请求开始
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordImgStart(String idTimest, int adPosNum, long startTime) {
        //起始时间
        putStatValue(idTimest, adPosNum, imgStartTimeKey, String.valueOf(startTime));
        //修改标志位
        putStatValue(idTimest, adPosNum, stateKey, imgCompleteStateValue);
    }

    /**
     * 记录图片请求结束
     *
     * @param idTimest
     * @param adPosNum
     * @param endTime
     */
    public void recordImgEnd(String idTimest, int adPosNum, long endTime) {
        //结束时间
        putStatValue(idTimest, adPosNum, imgEndTimeKey, String.valueOf(endTime));
        //修改标志位
        putStatValue(idTimest, adPosNum, stateKey, successStateValue);
    }

    /**
     * 记录图片请求失败
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordImgFailure(String idTimest, int adPosNum) {
        //修改标志位
        putStatValue(idTimest, adPosNum, stateKey, imgFailStateValue);
        // An image failure ends the request. A later recordShowState would still overwrite
        // sourceKey but leaves this state as it is.
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }

    /**
     * 记录展示广告图片，并更新统计状态位
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordShowState(String idTimest, int adPosNum) {
        // Only the source changes here. The state stays as the last request or image call left it.
        putStatValue(idTimest, adPosNum, sourceKey, showStateValue);
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }

    /**
     * 记录展示的本地缓存图片
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordLocalShowState(String idTimest, int adPosNum) {
        // Same as recordShowState, but marks the shown content as local.
        putStatValue(idTimest, adPosNum, sourceKey, localSourceValue);
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }

    /**
     * 标记请求阶段结束
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordPhaseMarker(String idTimest, int adPosNum) {
        //存阶段状态
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }

    /**
     * 记录第三方请求开始
     *
     * @param idTimest  时间唯一id
     * @param adPosNum
     * @param startTime 时间
     */
    public void recordThirdStart(String idTimest, int adPosNum, long startTime) {
        // The state is overwritten again by recordThirdEnd, so a record flushed between the two
        // calls carries this value.
        putStatValue(idTimest, adPosNum, stateKey, thirdSuccessStateValue);
        putStatValue(idTimest, adPosNum, thirdStartTimeKey, String.valueOf(startTime));
    }

    /**
     * 记录第三方请求结束
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     * @param endTime  时间
     */
    public void recordThirdEnd(String idTimest, int adPosNum, long endTime) {
        // The end time pairs with thirdStartTimeKey to give the third-party duration at flush
        // time.
        putStatValue(idTimest, adPosNum, stateKey, thirdRequestStateValue);
        putStatValue(idTimest, adPosNum, thirdEndTimeKey, String.valueOf(endTime));
    }

    /**
     * 第三方请求失败
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordThirdFailure(String idTimest, int adPosNum) {
        //修改标志位
        putStatValue(idTimest, adPosNum, stateKey, thirdFailStateValue);
        // A third-party failure closes the record. Its third-party start time remains and gives a
        // duration only if an end time was also written.
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }

    /**
     * 开始第三方图片请求
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordThirdImgStart(String idTimest, int adPosNum, long startTimer) {
        //修改标志位
        putStatValue(idTimest, adPosNum, stateKey, thirdRequestStateValue);
        // The third-party image timing reuses the ordinary image time keys, so it shares
        // imgRequestDurationKey with recordImgStart and recordImgEnd.
        putStatValue(idTimest, adPosNum, imgStartTimeKey, String.valueOf(startTimer));
    }

    /**
     * 结束第三方图片请求
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordThirdImgEnd(String idTimest, int adPosNum, long endTimer) {
        //修改标志位
        putStatValue(idTimest, adPosNum, stateKey, thirdImgStateValue);
        // Writing the end time after the start time gives a positive image duration, for example
        // start 2000 and end 2350 upload 350.
        putStatValue(idTimest, adPosNum, imgEndTimeKey, String.valueOf(endTimer));
    }

    /**
     * 无广告请求
     *
     * @param idTimest
     * @param adPosNum
     */
    public void recordNoAdFailure(String idTimest, int adPosNum) {
        //当前请求状态，表示无广告
        putStatValue(idTimest, adPosNum, stateKey, noAdStateValue);
        // A no-ad result ends the request, so the record is removed on the next flushStats.
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }


    /**
     * 展示第三方广告
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordThirdShowState(String idTimest, int adPosNum) {
        // Same fields as recordShowState, used for third-party ads.
        putStatValue(idTimest, adPosNum, sourceKey, showStateValue);
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }

    /**
     * 标记请求阶段结束
     *
     * @param idTimest 时间唯一id
     * @param adPosNum
     */
    public void recordTimestampMarker(String idTimest, int adPosNum) {
        //记录当前阶段finish
        putStatValue(idTimest, adPosNum, phaseKey, finishedStateValue);
    }



    /***   开屏广告部分       ***/

    /**
     * 记录开屏广告请求结果
     *
     * @param id            时间戳
     * @param adPosNum      广告位置
     * @param networkResult 是否网络成功
     */
    public void recordSplashResult(String id, int adPosNum, long requestTime, boolean networkResult) {
        // 1 为开屏广告位
        if (adPosNum == 1) {
            // This is the only place a splash record is created. All later splash callbacks for
            // this id write into this map, and calling this again with the same id resets it.
            initSplashStat(id);
            putSplashValue(id, requestTypeKey, String.valueOf(adPosNum));
            putSplashValue(id, adStartTimeKey, String.valueOf(requestTime));
            putSplashValue(id, phaseKey, splashStateValue);
            // failKey starts as requestingStateValue, meaning nothing has been displayed yet. The
            // end and failure callbacks read it to decide whether to upload now or leave that to a
            // display callback.
            putSplashValue(id, failKey, requestingStateValue);
            putSplashValue(id, sourceKey, localSourceValue);
            String resultValue;
            // Trace: networkResult true stores cacheSourceValue and false stores
            // networkSuccessValue under resultKey.
            if (networkResult) {
                resultValue = cacheSourceValue;
            } else {
                resultValue = networkSuccessValue;
            }
            putSplashValue(id, resultKey, resultValue);
        }
    }

    /**
     * 请求开闪屏广告失败回调
     */
    public void recordSplashFailure(String id) {

        //是失败回调
        putSplashValue(id, phaseKey, finishedStateValue);

        // readSplashFailState returns an empty string when the record or the key is missing.
        String state = readSplashFailState(id);
        Logger.debug("AdStatistics", "sea--splash--statistics--requestSplashAdFail--state:" + state);

        // If a display callback already set failKey to failed, this is the last event and the
        // record is uploaded and removed now. Otherwise only the state is recorded and the flush
        // is left to the display side.
        if (state.equals(failedStateValue)) {
            putSplashValue(id, stateKey, splashFailStateValue);
            flushSplashStats(id);
        } else if (state.equals(splashStateValue)) {
            // Here the second branch compares with splashStateValue, so in that case only the
            // state is set and nothing is uploaded.
            putSplashValue(id, stateKey, cacheStateValue);
        }
    }

    /**
     * 设置闪屏广告id
     *
     * @param id
     */
    public void setSplashAdId(String id, long requestTime) {
        Logger.debug("AdStatistics", "sea--splash--statistics--setSplashAdId");
        // Stores the request time under adIdKey, and it is uploaded as a plain string field.
        putSplashValue(id, adIdKey, String.valueOf(requestTime));
    }

    /**
     * 结束开屏广告请求
     */
    public void endSplashRequest(String id, long endTime) {
        //这里是成功回调
        putSplashValue(id, phaseKey, finishedStateValue);

        String state = readSplashFailState(id);
        Logger.debug("AdStatistics", "sea--splash--statistics--endRequestSplashAd--state:" + state);


        // The display side is already over, so the end time and state are written and the record
        // is uploaded at once.
        if (state.equals(failedStateValue)) {//上次失败了
            putSplashValue(id, adEndTimeKey, String.valueOf(endTime));
            putSplashValue(id, stateKey, failureStateValue);
            flushSplashStats(id);
        } else if (state.equals(requestingStateValue)) {//请求现在中
            putSplashValue(id, stateKey, cacheStateValue);
            putSplashValue(id, adEndTimeKey, String.valueOf(endTime));
        }
    }

    /**
     * 没有闪屏广告
     */
    public void recordNoSplashAd(String id) {

        // failKey is set before the existence check, but putSplashValue ignores unknown ids, so a
        // missing record stays missing.
        putSplashValue(id, failKey, failedStateValue);
        Logger.debug("AdStatistics", "sea--splash--statistics--noSplashAd");
        // The record is uploaded right away whatever its phase, so request fields that arrive
        // later are lost because flushSplashStats has already removed it.
        if (hasSplashStat(id)) {
            putSplashValue(id, stateKey, successStateValue);
            putSplashValue(id, sourceKey, localSourceValue);
            flushSplashStats(id);
        }
    }

    /**
     * 开始请求闪屏图片回调
     *
     * @param id 请求id
     */
    public void startSplashImgRequest(String id, long imgStartTime) {
        // Setting the phase to splashStateValue marks an image request in flight, and
        // recordLocalSplashShown reads this to delay its upload.
        Logger.debug("AdStatistics", "sea--splash--statistics--startRequestSplashImg");
        putSplashValue(id, imgStartTimeKey, String.valueOf(imgStartTime));
        putSplashValue(id, phaseKey, splashStateValue);
    }


    /**
     * 闪屏图片请求失败回调
     *
     * @param id 请求id
     */
    public void recordSplashImgFailure(String id) {

        // Phase is set to finished first, so a display callback that runs after this one sees the
        // request side as done.
        putSplashValue(id, phaseKey, finishedStateValue);

        String state = readSplashFailState(id);
        Logger.debug("AdStatistics", "sea--splash--statistics--requestSplashImgFail--state:" + state);
        // The display side already ran, so this failure is the final event and the record is
        // uploaded.
        if (state.equals(failedStateValue)) {
            putSplashValue(id, stateKey, imgFailStateValue);
            flushSplashStats(id);
        } else if (state.equals(requestingStateValue)) {
            // Display is pending, so the state is stored without upload. recordSplashShown or a
            // similar call flushes it later.
            putSplashValue(id, stateKey, imgCompleteStateValue);
        }
    }

    /**
     * 闪屏图片请求结束回调
     *
     * @param id
     */
    public void endSplashImgRequest(String id, long imgEndTime) {

        // Success path of the image request, with the same ordering rule as
        // recordSplashImgFailure.
        putSplashValue(id, phaseKey, finishedStateValue);

        String state = readSplashFailState(id);
        Logger.debug("AdStatistics", "sea--splash--statistics--endRequestSplashImg--state:" + state);
        // The display side finished first, so the image end time is written and the record is
        // uploaded now.
        if (state.equals(failedStateValue)) {
            putSplashValue(id, imgEndTimeKey, String.valueOf(imgEndTime));
            putSplashValue(id, stateKey, imgFailStateValue);
            flushSplashStats(id);
        } else if (state.equals(requestingStateValue)) {
            putSplashValue(id, stateKey, successStateValue);
            putSplashValue(id, imgEndTimeKey, String.valueOf(imgEndTime));
        }
    }

    /**
     * 展示闪屏广告
     *
     * @param id 请求id
     */
    public void recordSplashShown(String id) {
        // Marks the display side as done, and the upload follows immediately if the record exists.
        putSplashValue(id, failKey, failedStateValue);
        Logger.debug("AdStatistics", "sea--splash--statistics--showSplashAd");
        if (hasSplashStat(id)) {
            putSplashValue(id, stateKey, successStateValue);
            // sourceKey becomes showStateValue, replacing the localSourceValue set by
            // recordSplashResult.
            putSplashValue(id, sourceKey, showStateValue);
            flushSplashStats(id);
        }
    }

    /**
     * 展示本地闪屏
     *
     * @param id
     */
    public void recordLocalSplashShown(String id) {
        // Unlike the other display callbacks, this one looks at the request phase before
        // uploading.
        putSplashValue(id, failKey, failedStateValue);
        // readSplashState returns the phaseKey value, or an empty string if the record is missing.
        String state = readSplashState(id);
        Logger.debug("AdStatistics", "sea--splash--statistics--showLocalSplash--state:" + state);
        // Request side finished: the source is set and the record is uploaded now.
        if (state.equals(finishedStateValue)) {
            putSplashValue(id, sourceKey, showStateValue);
            flushSplashStats(id);
        } else if (state.equals(splashStateValue)) {
            putSplashValue(id, sourceKey, showStateValue);
        }
    }

    /**
     * 未展示闪屏广告
     *
     * @param id 请求id
     */
    public void recordSplashNotShown(String id) {
        // The check is on position 1 only, not on this id. flushSplashStats checks the id itself
        // and sends nothing if the id has no record.
        putSplashValue(id, failKey, failedStateValue);
        Logger.debug("AdStatistics", "sea--splash--statistics--noShowSplashAd");
        if (null != statMap && statMap.containsKey(1)) {
            putSplashValue(id, sourceKey, localSourceValue);
            // A splash that was not shown reports noAdStateValue with a local source.
            putSplashValue(id, stateKey, noAdStateValue);
            flushSplashStats(id);
        }
    }

    /**
     * 应用结束回调
     *
     * @param id 请求id
     */
    public void recordAppOver(String id) {
        // On app exit a record is uploaded only if its request phase is finished. An unfinished
        // record stays in memory and is not sent here.
        if (hasSplashStat(id)) {
            putSplashValue(id, failKey, failedStateValue);
            String state = readSplashState(id);
            Logger.debug("AdStatistics", "sea--splash--statistics--appOver--state:" + state);
            if (state.equals(finishedStateValue)) {
                flushSplashStats(id);
            }
        }
    }

    /**
     * 显示第三方开屏广告
     *
     * @param id 请求id
     */
    public void recordThirdSplashShown(String id) {
        // Same display-side completion as recordSplashShown, with a third-party state value.
        putSplashValue(id, failKey, failedStateValue);
        Logger.debug("AdStatistics", "sea--splash--statistics--showThirdSplashAd");
        // Checks only that position 1 has any records. The id check is left to flushSplashStats.
        if (null != statMap && statMap.containsKey(1)) {
            putSplashValue(id, stateKey, thirdImgStateValue);
            putSplashValue(id, sourceKey, showStateValue);
            flushSplashStats(id);
        }
    }

    /**
     * 第三方开屏广告请求开始
     */
    public void startThirdSplashRequest(String id, long thirdStartTime) {
        // The phase goes back to in-flight so that display callbacks wait for this request.
        Logger.debug("AdStatistics", "sea--splash--statistics--startRequestThirdSplash");
        putSplashValue(id, thirdStartTimeKey, String.valueOf(thirdStartTime));
        putSplashValue(id, phaseKey, splashStateValue);
    }

    /**
     * 第三方开屏广告请求结束
     */
    public void endThirdSplashRequest(String id, long thirdEndTime) {
        // Phase is finished before failKey is read, matching the other request-side callbacks.
        putSplashValue(id, phaseKey, finishedStateValue);

        String state = readSplashFailState(id);
        Logger.debug("AdStatistics", "sea--splash--statistics--endRequestThirdSplash--state:" + state);

        // The display side is done, so the end time and state are written and the record is
        // uploaded.
        if (state.equals(failedStateValue)) {
            putSplashValue(id, thirdEndTimeKey, String.valueOf(thirdEndTime));
            putSplashValue(id, stateKey, thirdSuccessStateValue);
            flushSplashStats(id);
        } else if (state.equals(requestingStateValue)) {
            putSplashValue(id, stateKey, thirdImgStateValue);
            putSplashValue(id, thirdEndTimeKey, String.valueOf(thirdEndTime));
        }
    }

    /**
     * 第三方开屏广告请求失败回调
     */
    public void recordThirdSplashFailure(String id) {

        // Same handshake as endThirdSplashRequest, but with no end time, so no third-party
        // duration is uploaded unless one was stored earlier.
        putSplashValue(id, phaseKey, finishedStateValue);

        String state = readSplashFailState(id);
        Logger.debug("AdStatistics", "sea--splash--statistics--requestSplashThirdFail--state:" + state);

        // The display side is already over, so this failure uploads the record.
        if (state.equals(failedStateValue)) {
            putSplashValue(id, stateKey, thirdRequestStateValue);
            flushSplashStats(id);
        } else if (state.equals(requestingStateValue)) {
            putSplashValue(id, stateKey, thirdSuccessStateValue);
        }
    }

    /**
     * 第三方开屏广告请求失败回调，带失败原因
     */
    public void recordThirdSplashFailWithReason(String id, String reason) {

        // The reason is stored first so it goes into the same upload. It is not an integer key, so
        // it is sent as a string.
        putSplashValue(id, failReasonKey, reason);
        putSplashValue(id, phaseKey, finishedStateValue);

        String state = readSplashFailState(id);
        Logger.debug("AdStatistics", "sea--splash--statistics--requestSplashThirdFail--state:" + state);

        // Upload now if the display side is done, otherwise wait as in recordThirdSplashFailure.
        if (state.equals(failedStateValue)) {
            putSplashValue(id, stateKey, thirdRequestStateValue);
            flushSplashStats(id);
        } else if (state.equals(requestingStateValue)) {
            putSplashValue(id, stateKey, thirdSuccessStateValue);
        }
    }


    /**
     * 新增启屏广告统计
     *
     * @param id 时间戳
     */
    private void initSplashStat(String id) {
        // Splash records always live under position 1.
        createStatEntry(id, 1);
    }

    /**
     * 记录开屏广告统计数据
     */
    private void putSplashValue(String id, String key, String value) {
        // Writes go through putStatValue, so they are dropped when no record exists for id.
        putStatValue(id, 1, key, value);
    }

    /**
     * 读取开屏广告统计阶段
     */
    private String readSplashState(String id) {
        // Reads the request phase of the splash record.
        return readStatValue(id, 1, phaseKey);
    }

    /**
     * 读取开屏广告失败状态
     */
    private String readSplashFailState(String id) {
        // Reads the display-side marker of the splash record.
        return readStatValue(id, 1, failKey);
    }

    /**
     * 是否有开屏广告统计
     */
    private boolean hasSplashStat(String id) {
        // True only when position 1 has a record for this exact id.
        return hasStatEntry(id, 1);

    }

    /**
     * 根据广告位与key，查询是否有统计
     *
     * @param key
     * @param adPosition
     * @return
     */
    private boolean hasStatEntry(String key, int adPosition) {
        // Returns false for an empty key, a missing position or a missing id. Any exception is
        // logged and also gives false.
        boolean flag = false;
        try {
            if (null != statMap
                    && !TextUtils.isEmpty(key)
                    && statMap.containsKey(adPosition)) {
                Map<String, Map<String, String>> map = statMap.get(adPosition);
                if (map != null && map.containsKey(key)) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            Logger.error("AdStatistics", e);
        }
        return flag;
    }

    /**
     * 添加一个统计入口
     *
     * @param id         唯一的id
     * @param adPosition 广告位
     */
    private void createStatEntry(String id, int adPosition) {
        // An empty id is ignored. The first record of a position also creates that position's map,
        // and a repeated id gets a fresh empty map.
        try {
            Logger.debug("AdStatistics", "sea--splash--statistics--addStatValue");
            if (!TextUtils.isEmpty(id)
                    && null != statMap) {
                Map<String, Map<String, String>> mapAdPosition = statMap.get(adPosition);
                if (null == mapAdPosition) {
                    mapAdPosition = new HashMap<>();
                    Map<String, String> map = new HashMap<>();
                    mapAdPosition.put(id, map);
                    statMap.put(adPosition, mapAdPosition);
                } else {
                    mapAdPosition.put(id, new HashMap<String, String>());
                }
            }
        } catch (Exception e) {
            Logger.error("AdStatistics", e);
        }
    }

    /**
     * 记录一个statKey与value
     *
     * @param id         唯一的id
     * @param adPosition 广告位
     * @param value      值
     */
    private void putStatValue(String id, int adPosition, String key, String value) {
        // Records nothing when the id or key is empty or when createStatEntry was not called for
        // this position and id. Otherwise it overwrites any earlier value for the key.
        try {
            if (null != statMap && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(key)
                    && statMap.containsKey(adPosition)) {
                Map<String, Map<String, String>> map = statMap.get(adPosition);
                if (map != null && map.containsKey(id)) {
                    Map<String, String> typeMap = map.get(id);
                    if (typeMap != null) {
                        typeMap.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("AdStatistics", e);
        }
    }

    /**
     * 读取这个statKey的value
     */
    private String readStatValue(String id, int adPosition, String key) {
        // The default is an empty string, returned for any missing position, id or key and after a
        // logged exception.
        String value = "";
        try {
            if (null != statMap && !TextUtils.isEmpty(id) && statMap.containsKey(adPosition)) {
                Map<String, Map<String, String>> map = statMap.get(adPosition);
                if (map != null && map.containsKey(id)) {
                    Map<String, String> typeMap = map.get(id);
                    if (typeMap != null && typeMap.containsKey(key)) {
                        value = typeMap.get(key);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("AdStatistics", e);
        }

        return value;

    }

    /**
     * 按照广告位上传数据
     *
     * @param adPosition 广告位
     */
    public synchronized void flushStats(int adPosition) {
        // synchronized on the singleton, so it never runs at the same time as flushSplashStats.
        // Every record of the position is uploaded, and finished or stale ones are also removed.
        try {
            if (null != statMap && statMap.containsKey(adPosition)) {

                Map<String, Map<String, String>> map = statMap.get(adPosition);
                if (null != map && !map.isEmpty()) {
                    // An explicit iterator is used so records can be removed with iterator.remove
                    // during the loop without a ConcurrentModificationException.
                    Iterator<Map.Entry<String, Map<String, String>>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Map<String, String>> item = iterator.next();
                        if (item != null && !TextUtils.isEmpty(item.getKey()) && item.getValue() != null) {
                            String id = item.getKey();
                            Map<String, String> data = item.getValue();
                            if (null != data && !data.isEmpty()) {
                                /**
                                 *这里组织数据统计每个广告请求的状态
                                 */
                                long adStartTime = 0;
                                long adEndTime = 0;
                                long imgStartTime = 0;
                                long imgEndTime = 0;
                                long thirdStartTime = 0;
                                long thirdEndTime = 0;

                                JSONObject jsonObject = new JSONObject();

                                try {
                                    // The request id is the first field of the JSON.
                                    jsonObject.put(adPositionKey, id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                for (Map.Entry<String, String> entry : data.entrySet()) {

                                    if (entry != null) {
                                        Logger.debug("AdStatistics", "sea--AdStatistics--common--key= " + entry.getKey() + " and value= " + entry.getValue());
                                        // Empty keys, empty values and the phase are never sent.
                                        if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())
                                                && !entry.getKey().equals(phaseKey)) {//过滤 phase

                                            // Time fields are parsed into locals and not copied
                                            // into the JSON. Only their differences are sent.
                                            if (entry.getKey().equals(adStartTimeKey)) {//记录问广告网络的长短
                                                adStartTime = parseLongSafe(entry.getValue());
                                            } else if (entry.getKey().equals(adEndTimeKey)) {//记录问广告网络的长短
                                                adEndTime = parseLongSafe(entry.getValue());
                                            } else if (entry.getKey().equals(imgStartTimeKey)) {//耗时统计
                                                imgStartTime = parseLongSafe(entry.getValue());

                                            } else if (entry.getKey().equals(imgEndTimeKey)) {//耗时统计
                                                imgEndTime = parseLongSafe(entry.getValue());

                                            } else if (entry.getKey().equals(thirdStartTimeKey)) {//耗时统计
                                                thirdStartTime = parseLongSafe(entry.getValue());

                                            } else if (entry.getKey().equals(thirdEndTimeKey)) {//耗时统计
                                                thirdEndTime = parseLongSafe(entry.getValue());

                                            } else {//说明根文本文件
                                                try {
                                                    // State, source, type and result values are sent as
                                                    // numbers, and other keys as strings.
                                                    if (isIntegerKey(entry.getKey())) {
                                                        jsonObject.put(entry.getKey(), parseIntSafe(entry.getValue()));
                                                    } else {
                                                        jsonObject.put(entry.getKey(), entry.getValue());
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                                /** 广告请求时间耗时计算 */
                                if (adEndTime > 0 && adStartTime > 0) {//记录问广告请求的耗时
                                    try {
                                        jsonObject.put(adRequestDurationKey, adEndTime - adStartTime);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                /**
                                 * 图片请求耗时操作
                                 */
                                if (imgEndTime > 0 && imgStartTime > 0) {//记录图片请求的耗时
                                    try {
                                        jsonObject.put(imgRequestDurationKey, imgEndTime - imgStartTime);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                /**
                                 * 第三方请求耗时操作
                                 */
                                if (thirdEndTime > 0 && thirdStartTime > 0) {//记录第三方请求的耗时
                                    try {
                                        jsonObject.put(thirdRequestDurationKey, thirdEndTime - thirdStartTime);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                /** 存在于内存的请求广告阶段是个结束的标志位 */
                                String phase = data.get(phaseKey); //检查此次请求状态，有时间戳，但是没有状态，就代表没有回调，所以，等待就可以，下次回调才删除，否则强制删除
                                // A finished record is removed, so it is uploaded only once.
                                if (!TextUtils.isEmpty(phase) && phase.equals(finishedStateValue)) {
                                    iterator.remove();
                                } else {
                                    // An unfinished record is removed once more than 5500 ms have
                                    // passed since adStartTime. Otherwise it stays and is sent
                                    // again on the next flush. Example: now 10000 and start 6000
                                    // gives 4000, so the record is kept. A missing start time (0)
                                    // makes the gap the full clock value, so such a record is
                                    // always removed.
                                    if (System.currentTimeMillis() - adStartTime > 5500) {//直接删除干掉
                                        iterator.remove();
                                    }
                                }
                                // City and carrier are added to every upload, after the record's
                                // own fields.
                                appendCommonInfo(jsonObject);
                                Logger.debug("AdStatistics", "sea--AdStatistics--common--jsonObject:" + jsonObject.toString() + "--adPosition:" + AdCommonInterface.AdPosition.valueOf(adPosition));
                                // Sent asynchronously, so removal from statMap does not wait for
                                // the result, and a failed send is not retried.
                                new AdPrintRequest(jsonObject).send(new LogCallback() {
                                    @Override
                                    public void onResponse(Response response) {
                                        // Closing the OkHttp body releases the connection.
                                        if (response != null && response.body() != null) {
                                            response.body().close();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {

                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("AdStatisticsRequest", e);
        }
    }

    /**
     * Returns 0 for text that does not parse, which the duration checks treat as missing.
     */
    private long parseLongSafe(String timeString) {
        long result = 0;
        try {
            result = Long.parseLong(timeString);
        } catch (NumberFormatException e) {
            Logger.error("AdStatistics", e);
        }
        return result;
    }

    /**
     * Returns 0 when the value is not an integer, so such a state is uploaded as 0.
     */
    private int parseIntSafe(String numString) {
        int result = 0;
        try {
            result = Integer.parseInt(numString);
        } catch (NumberFormatException e) {
            Logger.error("AdStatistics", e);
        }
        return result;
    }

    /**
     * These four keys decide which values are uploaded as numbers.
     */
    private boolean isIntegerKey(String key) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            if (key.equals(requestTypeKey)
                    || key.equals(sourceKey)
                    || key.equals(stateKey)
                    || key.equals(resultKey)
                    ) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 将统计的闪屏数据上报
     */
    public synchronized void flushSplashStats(String id) {

        // Uploads exactly one splash record and removes it from statMap first, so repeated calls
        // for the same id send it only once.
        try {
            Logger.debug("AdStatistics", "sea--AdStatistics--splash--jsonObject--time1:" + System.currentTimeMillis());
            if (!TextUtils.isEmpty(id) && null != statMap && statMap.containsKey(1)) {
                Map<String, Map<String, String>> map = statMap.get(1);
                if (null != map && map.containsKey(id)) {
                    // Removing before building the JSON means callbacks arriving later for this id
                    // write nothing.
                    Map<String, String> data = map.remove(id);
                    if (null != data) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put(adPositionKey, id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // removeLongValue deletes each time key from data, so the copy loop below
                        // never sends raw timestamps.
                        long adStartTime = removeLongValue(data, adStartTimeKey);//记录问广告网络的长短
                        long adEndTime = removeLongValue(data, adEndTimeKey);//记录问广告网络的长短

                        long imgStartTime = removeLongValue(data, imgStartTimeKey);// 耗时统计
                        long imgEndTime = removeLongValue(data, imgEndTimeKey); //耗时统计

                        long thirdStartTime = removeLongValue(data, thirdStartTimeKey);//耗时统计
                        long thirdEndTime = removeLongValue(data, thirdEndTimeKey);//耗时统计

                        /** 广告请求时间耗时计算 */
                        if (adEndTime > 0 && adStartTime > 0) {//记录问广告请求的耗时
                            try {
                                jsonObject.put(adRequestDurationKey, adEndTime - adStartTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        /**
                         * 图片请求耗时操作
                         */
                        if (imgEndTime > 0 && imgStartTime > 0) {//记录图片请求的耗时
                            try {
                                jsonObject.put(imgRequestDurationKey, imgEndTime - imgStartTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        /**
                         * 第三方请求耗时操作
                         */
                        if (thirdEndTime > 0 && thirdStartTime > 0) {//记录第三方请求的耗时
                            try {
                                jsonObject.put(thirdRequestDurationKey, thirdEndTime - thirdStartTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Copies the remaining fields. Phase and failKey are internal handshake
                        // markers and are skipped, like empty keys or values.
                        for (Map.Entry<String, String> entry : data.entrySet()) {
                            if (entry != null) {
                                Logger.debug("AdStatistics", "key= " + entry.getKey() + " and value= " + entry.getValue());
                                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())
                                        && !entry.getKey().equals(phaseKey) && !entry.getKey().equals(failKey)) {
                                    try {
                                        if (isIntegerKey(entry.getKey())) {
                                            jsonObject.put(entry.getKey(), parseIntSafe(entry.getValue()));
                                        } else {
                                            jsonObject.put(entry.getKey(), entry.getValue());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        appendCommonInfo(jsonObject);
                        Logger.debug("AdStatistics", "sea--AdStatistics--splash--jsonObject:" + jsonObject.toString());
                        // Unlike flushStats, this callback logs the response code and any failure.
                        new AdPrintRequest(jsonObject).send(new LogCallback() {
                            @Override
                            public void onResponse(Response response) {
                                if (response != null && response.body() != null) {
                                    response.body().close();
                                }
                                Logger.debug("AdStatisticsRequest", "AdStatisticsRequest----onRequestSuccess--code:" + (response != null ? response.code() : ""));
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Logger.error("AdStatisticsRequest", e);
                            }
                        });
                    }
                }
            }
            Logger.debug("AdStatistics", "sea--AdStatistics--splash--jsonObject--time2:" + System.currentTimeMillis());
        } catch (Exception e) {
            Logger.error("AdStatisticsRequest", e);
        }
    }

    /**
     * Removes the key from the map and returns its value as a long, or 0 if it is empty or
     * malformed.
     */
    private long removeLongValue(Map<String, String> entryMap, String key) {
        String timeString = entryMap.remove(key);
        long time = 0;
        if (!TextUtils.isEmpty(timeString)) {
            try {
                time = Long.parseLong(timeString);
            } catch (NumberFormatException e) {
                Logger.error("AdStatistics", e);
            }
        }
        return time;
    }

    /**
     * Adds city id and carrier number. If putting cityid throws, carrier is skipped as well,
     * because both puts share one try.
     */
    private void appendCommonInfo(JSONObject jsonObject) {
        if (null != jsonObject) {
            try {
                jsonObject.put("cityid", getCityId());
                jsonObject.put("carrier", getCarrierType().getNumber());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the current area id from ProcessPrefer, and -99 is taken as not set.
     */
    private int getCityId() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        int cityId = processPrefer.getCurrentAreaId();
        if (cityId == -99) { //当Prefer中cityId为-99时从History中获取Cityid
            // The fallback is the stored location history. If none is found, -99 is returned
            // unchanged.
            MJLocation mjLocation = LocationHistoryHelper.getHistoryLocation(WeatherCache.getContext(), MJLocationSource.MOJI_LOCATION);
            if (null != mjLocation) {
                cityId = mjLocation.getMJCityID();
            }
        }
        return cityId;
    }

    /**
     * The result stays CARRIER_OTHERS if context is null, READ_PHONE_STATE is not granted, or no
     * operator code is available.
     */
    private AdCommonInterface.CarrierType getCarrierType() {
        AdCommonInterface.CarrierType carrier = AdCommonInterface.CarrierType.CARRIER_OTHERS;
        if (context != null) {
            if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                Logger.debug("getProvider", "no permission READ_PHONE_STATE");
            } else {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String numeric = manager.getSubscriberId();
                // Without a subscriber id, the SIM operator code is used only when the SIM state
                // is ready, and it must match exactly.
                if (TextUtils.isEmpty(numeric)) {
                    int simState = manager.getSimState();
                    if (TelephonyManager.SIM_STATE_READY == simState) {
                        numeric = manager.getSimOperator();
                        if (!TextUtils.isEmpty(numeric)) {
                            // Exact match: 46000, 46002 and 46007 give CARRIER_MOBILE, 46001 gives
                            // CARRIER_TELECOM, 46003 gives CARRIER_UNION, and anything else gives
                            // CARRIER_OTHERS.
                            if (numeric.equals("46000") || numeric.equals("46002") || numeric.equals("46007")) {
                                carrier = AdCommonInterface.CarrierType.CARRIER_MOBILE;
                            } else if (numeric.equals("46001")) {
                                carrier = AdCommonInterface.CarrierType.CARRIER_TELECOM;
                            } else if (numeric.equals("46003")) {
                                carrier = AdCommonInterface.CarrierType.CARRIER_UNION;
                            } else {
                                carrier = AdCommonInterface.CarrierType.CARRIER_OTHERS;
                            }
                        }
                    }
                } else {
                    // The subscriber id is matched by prefix with the same codes. For example, an
                    // id beginning 46003 gives CARRIER_UNION.
                    if (numeric.startsWith("46000") || numeric.startsWith("46002") || numeric.startsWith("46007")) {
                        carrier = AdCommonInterface.CarrierType.CARRIER_MOBILE;
                    } else if (numeric.startsWith("46001")) {
                        carrier = AdCommonInterface.CarrierType.CARRIER_TELECOM;
                    } else if (numeric.startsWith("46003")) {
                        carrier = AdCommonInterface.CarrierType.CARRIER_UNION;
                    } else {
                        carrier = AdCommonInterface.CarrierType.CARRIER_OTHERS;
                    }
                }
            }
        }
        return carrier;
    }


}
