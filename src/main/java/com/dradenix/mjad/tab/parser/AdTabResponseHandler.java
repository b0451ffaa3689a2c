/*
 * Parses the ad server response into an AdBlockingGroup that holds a blocking ad for the me-page
 * slot, one for the live-view slot and an optional tab skin. onResponse parses the response,
 * replaces the stored tab through TabDbManager and then notifies success with the group; onError
 * only forwards the error code. During parsing, each blocking ad gets three reporting controls,
 * for the full-screen image, its icon and its tab, built with the context from setContext. Images
 * are converted through parseImageInfo, which caps icon sizes, and through inherited converters.
 */
package com.dradenix.mjad.tab.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.tab.control.BlockingControl;
import com.dradenix.mjad.tab.control.BlockingIconControl;
import com.dradenix.mjad.tab.control.BlockingTabControl;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdBlockingGroup;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.db.TabDbManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public abstract class AdTabResponseHandler extends AdRequestCallback<AdBlockingGroup> {
    /**
     * Result of the latest parse. It persists between calls, so a null response reuses the
     * previous value, which is null on first use.
     */
    AdBlockingGroup tabData = null;
    /**
     * Handed to every control built while parsing. Call setContext before a response arrives, or
     * the controls receive null.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(AdCommonInterface.AdResponse response) {
        // A null response skips parsing, but storage is still cleared and success is still
        // notified.
        if (response != null) {
            parseTabData(response);
        }

        // Storage is cleared first, then this response's tab is saved, or null when no tab was
        // parsed.
        new TabDbManager().clear();
        new TabDbManager().saveTab(tabData == null ? null : tabData.adTab);
        notifySuccess(tabData);
    }

    @Override
    public void onError(ERROR_CODE code) {
        notifyError(code);
    }

    private void parseTabData(AdCommonInterface.AdResponse data) {
        // A fresh group is made on each parse, so a slot missing from this response ends up null
        // instead of keeping an earlier ad.
        tabData = new AdBlockingGroup();
        if (data.getAdBlockingDetailCount() > 0) {
            List<AdCommonInterface.AdBlockingDetail> blockingDetailList = data.getAdBlockingDetailList();
            // Each matching detail replaces its slot, so if two details share a position the last
            // one wins. Details for other positions are ignored.
            for (AdCommonInterface.AdBlockingDetail ad : blockingDetailList) {
                if (ad.getPositionId() == AdCommonInterface.AdPosition.POS_BLOCKING_TAB_MY_PAGE) {
                    tabData.meTabAd = new AdBlocking();
                    parseBlocking(tabData.meTabAd, ad);
                } else if (ad.getPositionId() == AdCommonInterface.AdPosition.POS_BLOCKING_TAB_TIME_PAGE) {
                    tabData.liveTabAd = new AdBlocking();
                    parseBlocking(tabData.liveTabAd, ad);
                }
            }
        }

        // The tab skin is built only when the detail exists and has a description. Otherwise adTab
        // stays null, and null is what gets saved.
        if (data.hasAdTabDetail() && data.getAdTabDetail() != null && data.getAdTabDetail().hasAdTabDescription()) {
            AdCommonInterface.ADTabDescription tab = data.getAdTabDetail().getAdTabDescription();
            tabData.adTab = new AdTab();
            AdTab adTab = tabData.adTab;
            adTab.adPositionStat = convertPositionStat(data.getAdTabDetail().getPosStat());
            adTab.position = convertPosition(data.getAdTabDetail().getPositionId());
            // The top and bottom navigation images keep their server size (needLimit false). The
            // per-tab icons below are capped at 120 on each side.
            if (tab.hasNavTopImg()) {
                adTab.tabTop = parseImageInfo(false, tab.getNavTopImg());
            }
            if (tab.hasNavBottomImg()) {
                adTab.tabBottom = parseImageInfo(false, tab.getNavBottomImg());
            }

            if (tab.hasHomeUnselect()) {
                adTab.tabHome = parseImageInfo(true, tab.getHomeUnselect());
            }
            if (tab.hasHomeSelect()) {
                adTab.tabHomeSelect = parseImageInfo(true, tab.getHomeSelect());
            }
            if (tab.hasLiveSelect()) {
                adTab.tabLiveSelect = parseImageInfo(true, tab.getLiveSelect());
            }
            if (tab.hasLiveUnselect()) {
                adTab.tabLive = parseImageInfo(true, tab.getLiveUnselect());
            }
            if (tab.hasMeSelect()) {
                adTab.tabMySelect = parseImageInfo(true, tab.getMeSelect());
            }
            if (tab.hasMeUnselect()) {
                adTab.tabMy = parseImageInfo(true, tab.getMeUnselect());
            }
            // Id and reporting fields are copied only when present, so absent ones keep the AdTab
            // defaults.
            if (tab.hasId()) {
                adTab.id = tab.getId();
            }
            if (tab.hasAdStatShowParams()) {
                adTab.adShowParams = tab.getAdStatShowParams();
            }
            if (tab.hasAdStatClickParams()) {
                adTab.adClickParams = tab.getAdStatClickParams();
            }
            if (tab.hasShowStaticsUrl()) {
                adTab.showStaticsUrl = tab.getShowStaticsUrl();
            }
            if (tab.hasClickStaticsUrl()) {
                adTab.clickStaticsUrl = tab.getClickStaticsUrl();
            }
        }
    }

    /**
     * Fills one blocking slot. Stat, position and ad id are always set; the other fields are set
     * only when present. It then builds the three reporting controls from the blocking
     * description.
     */
    private void parseBlocking(AdBlocking blocking, AdCommonInterface.AdBlockingDetail blockingPO) {
        blocking.adPositionStat = convertPositionStat(blockingPO.getPosStat());
        blocking.position = convertPosition(blockingPO.getPositionId());
        blocking.adId = blockingPO.getAdId();
        if (blockingPO.hasPositionName()) {
            blocking.positionName = blockingPO.getPositionName();

        }
        if (blockingPO.hasTitle()) {
            blocking.title = blockingPO.getTitle();

        }
        if (blockingPO.hasAdUtilDescription()) {
            blocking.adUtilDescription = blockingPO.getAdUtilDescription();
        }
        if (blockingPO.hasAdBlockingDescription()) {
            AdCommonInterface.AdBlockingDescription blockingDescription = blockingPO.getAdBlockingDescription();
            // With a null description the basic fields stay set, but none of the three controls is
            // created.
            if (blockingDescription == null) {
                return;
            }
            blocking.showType = convertShowType(blockingDescription.getShowType());
            if (blockingDescription.hasTabType()) {
                blocking.tabType = blockingDescription.getTabType();

            }
            if (blockingDescription.hasSelectImageInfo()) {
                blocking.selectImageInfo = parseImageInfo(true, blockingDescription.getSelectImageInfo());
            }

            if (blockingDescription.hasUnselectImageInfo()) {
                blocking.unselectImageInfo = parseImageInfo(true, blockingDescription.getUnselectImageInfo());
            }

            if (blockingDescription.hasBlockingImageInfo()) {
                // The full-screen image, animation and close button go through convertImageInfo,
                // without the 120 cap used for tab icons.
                blocking.blockingImageInfo = convertImageInfo(blockingDescription.getBlockingImageInfo());
            }

            if (blockingDescription.hasIconInfo()) {
                blocking.iconInfo = convertIconInfo(blockingDescription.getIconInfo());
            }
            if (blockingDescription.hasIconTitle()) {
                blocking.iconTitle = blockingDescription.getIconTitle();

            }

            if (blockingDescription.hasAnimation()) {
                blocking.animation = convertImageInfo(blockingDescription.getAnimation());
            }

            if (blockingDescription.hasCloseButton()) {
                blocking.closeButton = convertImageInfo(blockingDescription.getCloseButton());
            }

            if (blockingDescription.hasCloseButtonPosition()) {
                Log.d("jdoe", "parseBlocking: " + blockingDescription.getCloseButtonPosition());
                blocking.close_button_position = blockingDescription.getCloseButtonPosition();
            }

            blocking.isShowAdSign = blockingDescription.getIsShowAdSign();
            MojiAdOpenType openType = null;
            MojiAdSdkType sdkType = null;
            String clickUrl = null;
            // The click URL may be a JSON object with open_type, sdk_type and url keys. For
            // example, {"url":"u","open_type":n} gives clickUrl "u" plus the converted open type.
            // If the text is not JSON, the exception is caught, the raw string is used as the
            // click URL and both types stay null. A failure partway through keeps whatever was
            // read before it.
            if (blockingDescription.hasClickUrl()) {
                clickUrl = blockingDescription.getClickUrl();
                JSONObject jsonObject;
                if (!TextUtils.isEmpty(clickUrl)) {
                    try {
                        jsonObject = new JSONObject(clickUrl);
                        if (jsonObject.has("open_type")) {
                            openType = convertOpenType(jsonObject.getInt("open_type"));
                        }
                        if (jsonObject.has("sdk_type")) {
                            sdkType = convertSdkType(jsonObject.getInt("sdk_type"));
                        }
                        if (jsonObject.has("url")) {
                            clickUrl = jsonObject.getString("url");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // The blocking data and icon data share the click target, types and skip type. They
            // take separate monitor URLs and stat parameters.
            MojiClickData blockingData = new MojiClickData();
            blockingData.position = blocking.position;

            blockingData.clickUrl = clickUrl;
            blockingData.openType = openType;
            blockingData.sdkType = sdkType;
            blockingData.skipType = convertSkipType(blockingDescription.getSkipType());

            blockingData.adPositionStat = blocking.adPositionStat;
            blockingData.title = blocking.title;
            if (blockingDescription.hasBlockClickMonitor()) {
                blockingData.clickStaticsUrl = blockingDescription.getBlockClickMonitor();
            }

            if (blockingDescription.hasAdStatBlockClickParams()) {
                blockingData.adClickParams = blockingDescription.getAdStatBlockClickParams();
            }

            if (blockingDescription.hasBlockShowMonitor()) {
                blockingData.showStaticsUrl = blockingDescription.getBlockShowMonitor();
            }

            if (blockingDescription.hasAdStatBlockShowParams()) {
                blockingData.adShowParams = blockingDescription.getAdStatBlockShowParams();
            }

            // Only the blocking data gets a close monitor, which matches BlockingControl being the
            // only control with its own close tags.
            if (blockingDescription.hasCloseStaticsUrl()) {
                blockingData.closeStaticsUrl = blockingDescription.getCloseStaticsUrl();
            }
            blocking.mBlockingControl = new BlockingControl(context);
            blocking.mBlockingControl.setAdInfo(blockingData);

            MojiClickData iconData = new MojiClickData();
            iconData.position = blocking.position;
            iconData.clickUrl = clickUrl;
            iconData.openType = openType;
            iconData.sdkType = sdkType;
            iconData.skipType = convertSkipType(blockingDescription.getSkipType());

            iconData.adPositionStat = blocking.adPositionStat;
            iconData.title = blocking.title;

            if (blockingDescription.hasIconClickMonitor()) {
                iconData.clickStaticsUrl = blockingDescription.getIconClickMonitor();
            }
            if (blockingDescription.hasAdStatIconClickParams()) {
                iconData.adClickParams = blockingDescription.getAdStatIconClickParams();
            }
            if (blockingDescription.hasIconShowMonitor()) {
                iconData.showStaticsUrl = blockingDescription.getIconShowMonitor();
            }
            if (blockingDescription.hasAdStatIconShowParams()) {
                iconData.adShowParams = blockingDescription.getAdStatIconShowParams();
            }

            blocking.mBlockingIconControl = new BlockingIconControl(context);
            blocking.mBlockingIconControl.setAdInfo(iconData);

            // The tab data has no click URL, open type, skip type or title; it carries only the
            // position and the tab monitor fields.
            MojiClickData tabClickData = new MojiClickData();
            tabClickData.position = blocking.position;


            if (blockingDescription.hasTabClickMonitor()) {
                tabClickData.clickStaticsUrl = blockingDescription.getTabClickMonitor();
            }
            if (blockingDescription.hasAdStatTabClickParams()) {
                tabClickData.adClickParams = blockingDescription.getAdStatTabClickParams();
            }
            if (blockingDescription.hasTabShowMonitor()) {
                tabClickData.showStaticsUrl = blockingDescription.getTabShowMonitor();
            }
            if (blockingDescription.hasAdStatTabShowParams()) {
                tabClickData.adShowParams = blockingDescription.getAdStatTabShowParams();
            }
            blocking.mBlockingTabControl = new BlockingTabControl(context);
            blocking.mBlockingTabControl.setAdInfo(tabClickData);


        }
    }

    /**
     * Copies an image record. With needLimit, each side is capped at 120 and a missing side
     * defaults to 120: height 200 with no width gives 120 by 120, and height 80 stays 80. Without
     * the limit, sizes are copied as they are and missing ones stay unset.
     */
    private AdImageInfo parseImageInfo(boolean needLimit, AdCommonInterface.ImageInfo data) {
        AdImageInfo image = new AdImageInfo();
        if (data.hasHeight()) {
            if (needLimit) {
                image.height = data.getHeight() > 120 ? 120 : data.getHeight();
            } else {
                image.height = data.getHeight();
            }
        } else {
            if (needLimit) {
                image.height = 120;
            }
        }
        if (data.hasImageId()) {
            image.imageId = data.getImageId();
        }

        if (data.hasWidth()) {
            if (needLimit) {
                image.width = data.getWidth() > 120 ? 120 : data.getWidth();
            } else {
                image.width = data.getWidth();
            }
        } else {
            if (needLimit) {
                image.width = 120;
            }
        }
        if (data.hasImageUrl()) {
            image.imageUrl = data.getImageUrl();
        }

        return image;
    }

}
