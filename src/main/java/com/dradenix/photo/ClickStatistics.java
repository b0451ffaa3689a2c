/*
 * Logs which photo action a user took, keyed by the page the photo flow was opened from. Each of
 * the three static methods returns at once on a null page, then maps the page to an event tag and
 * logs a value: 1 for taking a photo, 2 for choosing from the album and 3 for cancelling. Four
 * pages share NEW_LIVEVIEW_CAMERA_BOX_CLICK, while HomePageActivity and AccountInfoFragment have
 * tags of their own.
 */
package com.dradenix.photo;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.io.Serializable;

public class ClickStatistics implements Serializable {

    /**
     * 拍照统计
     *
     * @param pageCode 拍照入口页面Code
     */
    public static void takePhotoStatistics(ComeFromPage pageCode) {
        // The early return matters because switching on a null enum throws a NullPointerException.
        if (pageCode == null) {
            return;
        }
        switch (pageCode) {
            case TabLiveActionFragment:
            case EventIntroduceActivity:
            case NearMoreActivity:
            case PersonalPhotoFragment:
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "1");
                break;
            case HomePageActivity:
                EventManager.getInstance().logEvent(EVENT_TAG.BACKGROUND_CLICK, "1");
                break;
            case AccountInfoFragment:
                EventManager.getInstance().logEvent(EVENT_TAG.INFO_FAVICON_CLICK, "1");
                break;
            case AqiActivity:
                break;
        }
    }

    /**
     * 选择相册统计
     *
     * @param pageCode 选择相册的页面入口Code
     */
    public static void openAlbumStatistics(ComeFromPage pageCode) {
        if (pageCode == null) {
            return;
        }
        switch (pageCode) {
            case TabLiveActionFragment:
            case EventIntroduceActivity:
            case NearMoreActivity:
            case PersonalPhotoFragment:
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "2");
                break;
            case HomePageActivity:
                EventManager.getInstance().logEvent(EVENT_TAG.BACKGROUND_CLICK, "2");
                break;
            case AccountInfoFragment:
                EventManager.getInstance().logEvent(EVENT_TAG.INFO_FAVICON_CLICK, "2");
                break;
            case AqiActivity:
                break;
        }
    }

    /**
     * 取消选择照预统计
     *
     * @param pageCode 选择相册的页面入口Code
     */
    public static void cancel(ComeFromPage pageCode) {
        if (pageCode == null) {
            return;
        }
        // Cancelling is logged only for the four pages that share NEW_LIVEVIEW_CAMERA_BOX_CLICK;
        // the other pages fall into empty cases.
        switch (pageCode) {
            case TabLiveActionFragment:
            case EventIntroduceActivity:
            case NearMoreActivity:
            case PersonalPhotoFragment:
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "3");
                break;
            case HomePageActivity:
                break;
            case AccountInfoFragment:
                break;
            case AqiActivity:
                break;
        }
    }

    /**
     * AqiActivity logs nothing in any method, and a constant added here without a case in each
     * switch is skipped the same way.
     */
    public enum ComeFromPage {
        TabLiveActionFragment,
        EventIntroduceActivity,
        NearMoreActivity,
        PersonalPhotoFragment,
        HomePageActivity,
        AccountInfoFragment,
        AqiActivity,
    }
}
