/*
 * Turns one server ad response into an AvatarAdInfo that may carry a clothes ad and a props ad,
 * then passes it to notifySuccess. AdStatistics entries under the session tag go alongside: key
 * 207 goes with the clothes ad and 208 with the props ad. Both keys are ended first, each parsed
 * ad starts its key with its id, and a missing section or an unavailable status records a local
 * show state. onError forwards the error, then records a timeout or error state for both keys,
 * since one request covers both ads.
 */
package com.dradenix.mjad.avatar.request;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.avatar.data.AvatarClothes;
import com.dradenix.mjad.avatar.data.AvatarImageLayer;
import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AvatarAdInfoCallback extends AdRequestCallback<AvatarAdInfo> {

    @Override
    public void onResponse(AdCommonInterface.AdResponse response) {


        // Both keys are ended before any parsing, so an end time is recorded even when the
        // response is null.
        AdStatistics.getInstance().recordAdEnd(tag, 207, System.currentTimeMillis());
        AdStatistics.getInstance().recordAdEnd(tag, 208, System.currentTimeMillis());

        // Created unconditionally, so notifySuccess never gets null, even when neither ad is
        // present.
        AvatarAdInfo adInfo = new AvatarAdInfo();

        // A detail without a description counts as no clothes ad, and takes the else branch below.
        if (response != null && response.hasAdAvatarClothesDetail() && response.getAdAvatarClothesDetail().hasAdAvatarClothesDescription()) {
            AdCommonInterface.AdAvatarClothesDetail clothesDetail = response.getAdAvatarClothesDetail();
            AdCommonInterface.AdAvatarClothesDescription description = clothesDetail.getAdAvatarClothesDescription();

            adInfo.avatarClothes = new AvatarClothes();

            adInfo.avatarClothes.sessionId = tag;
            adInfo.avatarClothes.position = MojiAdPosition.POS_DRESS_ASSISTANT_CLOTHES;
            adInfo.avatarClothes.id = description.getAdId();
            // A null result here is treated the same as AD_UNAVAILABLE in the check below.
            adInfo.avatarClothes.adPositionStat = convertPositionStat(clothesDetail.getPosStat());
            // Without image info the field is left unset; the props path converts image info with
            // no such check.
            if (description.hasImageInfo()) {
                adInfo.avatarClothes.imageInfo = convertImageInfo(description.getImageInfo());
            }
            adInfo.avatarClothes.showStaticsUrl = description.getShowMonitorUrl();
            adInfo.avatarClothes.adShowParams = description.getAdStatShowParams();

            AdStatistics.getInstance().recordAdStart(tag, 207, adInfo.avatarClothes.id);

            // An unavailable or unconverted status still yields a built ad that is passed on, with
            // a local show state recorded as well.
            if (adInfo.avatarClothes.adPositionStat == null || adInfo.avatarClothes.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                AdStatistics.getInstance().recordLocalShowState(tag, 207);
            }
        } else {
            AdStatistics.getInstance().recordLocalShowState(tag, 207);
        }

        // Same rule as for clothes: the props ad needs both its detail and its description.
        if (response != null && response.hasAdAvatarPropsDetail() && response.getAdAvatarPropsDetail().hasAdAvatarPropsDescription()) {
            AdCommonInterface.AdAvatarPropsDetail propsDetail = response.getAdAvatarPropsDetail();

            AdCommonInterface.AdAvatarPropsDescription description = propsDetail.getAdAvatarPropsDescription();

            adInfo.avatarProperty = new AvatarProperty();
            adInfo.avatarProperty.sessionId = tag;
            adInfo.avatarProperty.adPositionStat = convertPositionStat(propsDetail.getPosStat());

            // Must run before recordAdStart, because it sets the id that the 208 start entry
            // records.
            fillProperty(adInfo.avatarProperty, description);

            AdStatistics.getInstance().recordAdStart(tag, 208, adInfo.avatarProperty.id);
            if (adInfo.avatarProperty.adPositionStat == null || adInfo.avatarProperty.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                AdStatistics.getInstance().recordLocalShowState(tag, 208);
            }
        } else {
            AdStatistics.getInstance().recordLocalShowState(tag, 208);
        }

        // Called in every non-error case, including when both fields were left unset.
        notifySuccess(adInfo);
    }

    /**
     * getInt and getString throw JSONException when a key is missing, so the click JSON must hold
     * open_type, sdk_type and url. Otherwise clickUrl falls back to the raw text. Example:
     * {"open_type":1,"url":"u"} sets openType, then throws on sdk_type, leaving openType set and
     * clickUrl equal to the whole JSON string.
     */
    private void fillProperty(AvatarProperty property, AdCommonInterface.AdAvatarPropsDescription description) {
        property.position = MojiAdPosition.POS_DRESS_ASSISTANT_PROPS;
        property.id = description.getAdId();
        property.clickX = description.getClickX();
        property.clickY = description.getClickY();
        property.clickW = description.getClickWidth();
        property.clickH = description.getClickHeight();
        if (description.hasClickUrl()) {
            String urlContent = description.getClickUrl();
            // An absent or empty click url leaves clickUrl, openType and sdkType as they were.
            if (!TextUtils.isEmpty(urlContent)) {
                try {
                    JSONObject jsonObject = new JSONObject(urlContent);
                    property.openType = convertOpenType(jsonObject.getInt("open_type"));
                    property.sdkType = convertSdkType(jsonObject.getInt("sdk_type"));
                    property.clickUrl = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                    property.clickUrl = urlContent;
                }
            }
        }
        property.skipType = convertSkipType(description.getSkipType());
        property.imageInfo = convertImageInfo(description.getImageInfo());
        property.layerX = description.getLayerX();
        property.layerY = description.getLayerY();
        property.imageLayer = toImageLayer(description.getLayerType());
        property.clickStaticsUrl = description.getClickStaticsUrl();
        property.showStaticsUrl = description.getShowStaticsUrl();
        property.adShowParams = description.getAdStatShowParams();
        property.adClickParams = description.getAdStatClickParams();

    }

    /**
     * Layer type 1 gives LEVEL_TOP and 2 gives LEVEL_BOTTOM; any other value, 0 included, falls
     * back to LEVEL_TOP.
     */
    public AvatarImageLayer toImageLayer(int imageLayer) {
        switch (imageLayer) {
            case 1:
                return AvatarImageLayer.LEVEL_TOP;
            case 2:
                return AvatarImageLayer.LEVEL_BOTTOM;
            default:
                return AvatarImageLayer.LEVEL_TOP;
        }
    }

    @Override
    public void onError(ERROR_CODE error) {
        // The error reaches listeners before any statistics are written.
        notifyError(error);
        if (error == ERROR_CODE.TIMEOUT) {
            AdStatistics.getInstance().recordTimeoutState(tag, 208);
            AdStatistics.getInstance().recordTimeoutState(tag, 207);
        } else {
            AdStatistics.getInstance().recordErrorState(tag, 208);
            AdStatistics.getInstance().recordErrorState(tag, 207);
        }
    }
}
