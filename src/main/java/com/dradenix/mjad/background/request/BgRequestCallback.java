/*
 * Parses the ad server's reply for the weather background into AdBg objects and passes the list to
 * the AdRequestCallback base through notifySuccess; errors go through notifyError untouched.
 * startTimeout must run before onResponse for the ads to carry a session id; otherwise sessionId
 * stays null. Each description in the detail gives one AdBg, in reply order.
 */
package com.dradenix.mjad.background.request;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the background ads of a response (AdBgDetail) into AdBg, each carrying the request's session
 * id; requestId is that id once the request is sent. No detail or AD_UNAVAILABLE gives an empty list.
 */
public abstract class BgRequestCallback extends AdRequestCallback<ArrayList<AdBg>> {
    public String requestId;

    @Override
    public void startTimeout(String key) {
        requestId = key;
        super.startTimeout(key);
    }

    @Override
    public void onResponse(AdCommonInterface.AdResponse response) {
        ArrayList<AdBg> bgs = new ArrayList<>();
        // A null reply, a missing detail or an unavailable position still ends in notifySuccess
        // with the empty list, not in notifyError.
        if (response != null && response.hasAdBgDetail()
                && response.getAdBgDetail().getPosStat() != AdCommonInterface.AdPositionStat.AD_UNAVAILABLE) {
            for (AdCommonInterface.AdBgDescription description : response.getAdBgDetail().getAdBgDescriptionList()) {
                AdBg bg = new AdBg();
                bg.sessionId = requestId;
                bg.position = MojiAdPosition.POS_WEATHER_BACKGROUND;
                // The position state comes from the shared detail, so every ad in one reply gets
                // the same value.
                bg.adPositionStat = convertPositionStat(response.getAdBgDetail().getPosStat());
                bg.id = description.getAdId();
                bg.mojiAdShowType = convertShowType(description.getShowType());
                bg.imageInfo = convertImageInfo(description.getImageInfo());
                bg.blurImageInfo = convertImageInfo(description.getBlurImageInfo());
                bg.skipType = convertSkipType(description.getSkipType());
                readClickUrl(bg, description.getClickUrl());
                bg.clickStaticsUrl = description.getClickStaticsUrl();
                bg.showStaticsUrl = description.getShowStaticsUrl();
                bg.adShowParams = description.getAdStatShowParams();
                bg.adClickParams = description.getAdStatClickParams();
                bg.dynamicType = description.getDynamicType();
                bg.dynamicZipUrl = description.getDynamicZipUrl();
                // These md5 values later name each zip and its unzipped folder.
                bg.mFileMD5Value = description.getDynamicZipMd5();
                bg.dynamicWeatherZipUrl = description.getDynamicWeatherZipUrl();
                bg.mWeatherMD5 = description.getDynamicWeatherZipMd5();
                bg.dynamicEndTime = description.getEndTime();
                bgs.add(bg);
            }
        }
        notifySuccess(bgs);
    }

    /**
     * The click url is JSON {open_type, sdk_type, url} or the plain url, as the other ads' click urls.
     */
    private void readClickUrl(AdBg bg, String clickUrl) {
        try {
            // A plain url fails to parse and drops to the catch, leaving openType and sdkType
            // unset. For example, {"open_type":1,"url":"u"} gives openType from 1, sdkType from 0
            // (the optInt default) and clickUrl u.
            JSONObject json = new JSONObject(clickUrl);
            bg.openType = convertOpenType(json.optInt("open_type"));
            bg.sdkType = convertSdkType(json.optInt("sdk_type"));
            bg.clickUrl = json.optString("url");
        } catch (Exception e) {
            bg.clickUrl = clickUrl;
        }
    }

    @Override
    public void onError(ERROR_CODE errorCode) {
        notifyError(errorCode);
    }
}
