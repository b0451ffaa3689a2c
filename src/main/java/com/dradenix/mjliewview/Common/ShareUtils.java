/*
 * Fills a ShareData object for one OnePicture, giving QQ, WeChat and the blog share each their own
 * title, text, image and link. It also provides helpers that compose the share text, the title and
 * the share-page URLs. createShareData calls buildShareText and the URL builders several times
 * rather than reusing one result. The URL helpers take the picture id and return a fixed share
 * page that carries that id as a query parameter.
 */
package com.dradenix.mjliewview.Common;

import android.app.Activity;
import android.text.TextUtils;

import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.mjliewview.R;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

public class ShareUtils {
    public static ShareData createShareData(Activity activity, OnePicture mPictureInfo) {
        ShareData shareData = new ShareData();
        shareData.setActionBarTitle(activity.getResources().getString(R.string.share_realscene));
        shareData.setContent(buildShareText(activity, mPictureInfo));
        // The QQ title comes from the picture's location; an empty location yields an empty title.
        shareData.setQq_title(buildShareTitle(activity, mPictureInfo.location));
        shareData.setQq_summary(buildShareText(activity, mPictureInfo));
        shareData.setQq_imageUrl(mPictureInfo.path);
        shareData.setQq_targetUrl(buildSceneryShareUrl(activity, mPictureInfo.id, mPictureInfo.city_id));

        shareData.setWx_title(activity.getString(R.string.sns_wx_title));
        shareData.setWx_content(buildShareText(activity, mPictureInfo));
        if (mPictureInfo.path.startsWith("http")) {
            shareData.setWx_image_url(mPictureInfo.path);
        } else {
            shareData.setWx_image_url(StoragePaths.baseDir + Md5Utils.md5(mPictureInfo.path));
        }
        shareData.setWx_image_url(mPictureInfo.path);
        shareData.setWx_link_url(ShareUtils.buildSceneryShareUrl(activity, mPictureInfo.id, mPictureInfo.city_id));
        shareData.setWx_timeline_content(ShareUtils.buildShareText(activity, mPictureInfo));
        // A create_time that is null or not a number falls back to the current time in
        // milliseconds.
        Long time;
        try {
            time = Long.parseLong(mPictureInfo.create_time);
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }

        shareData.setWx_time(CommonUtils.formatMillis(time, ""));
        shareData.setWx_drawing_content(mPictureInfo.message);
        shareData.setWx_face_url(mPictureInfo.face);
        shareData.setWx_nick(mPictureInfo.nick);
        // BLOG
        shareData.setBlog_is_remote_url(1);
        // The blog link passes the picture id as the topic id of the topic-share page, while the
        // QQ and WeChat links use the scenery-share page.
        shareData.setBlog_link_url(buildTopicShareUrl(activity, mPictureInfo.id, mPictureInfo.city_id));
        shareData.setBlog_is_url_to_short(1);
        shareData.setBlog_need_share_pic(true);
        // A remote path is used as given; any other path is mapped to a file in the image cache
        // directory named by the MD5 of that path.
        if (mPictureInfo.path.startsWith("http")) {
            shareData.setBlog_pic_url(mPictureInfo.path);
        } else {
            shareData.setBlog_pic_url(StoragePaths.baseDir + Md5Utils.md5(mPictureInfo.path));
        }
        shareData.setBlog_content(ShareUtils.buildShareText(activity, mPictureInfo));
        // Unlike blog_link_url, this field is written directly and holds the URL after two leading
        // spaces.
        shareData.blog_sina_link = "  " + buildTopicShareUrl(activity, mPictureInfo.id, mPictureInfo.city_id);
        // The share source is stored as the ordinal of PictureFragment, so reordering that enum
        // changes the stored value.
        shareData.setShare_act_type(ShareFromType.PictureFragment.ordinal());
        Logger.e("devlog", "getLinkUrl" + ShareUtils.buildTopicShareUrl(activity, mPictureInfo.id, mPictureInfo.city_id));
        return shareData;
    }

    public static String buildShareText(Activity activity, OnePicture mPictureInfo) {
        String shareText = "";
        // A local picture gets the share prefix followed by its message; a remote picture gets
        // text only when create_time is non-empty.
        if (mPictureInfo.isLocal) {
            shareText = activity.getString(R.string.share_others_picture_to_sns) + mPictureInfo.message;
        } else {
            try {
                Logger.info("devlog", "mPictureInfo.create_time = " + mPictureInfo.create_time);
                if (!TextUtils.isEmpty(mPictureInfo.create_time)) {
                    // Parsing happens before the first assignment, so a non-numeric create_time
                    // throws here, is logged below, and the method returns an empty string.
                    String formatDate = CommonUtils.formatMillis(Long.parseLong(mPictureInfo.create_time), "");
                    shareText = activity.getString(R.string.share_others_picture_to_sns) + " " + activity.getString(R.string.like_picture);
                    if (!TextUtils.isEmpty(mPictureInfo.nick)) {
                        // The formatted date is appended only together with a non-empty nick, as "
                        // @nick date ".
                        shareText = shareText + " @" + mPictureInfo.nick + " " + trimToEmpty(formatDate) + " ";
                    }
                    if (!TextUtils.isEmpty(mPictureInfo.city_id) && !TextUtils.isEmpty(mPictureInfo.city_name)) {
                        shareText += mPictureInfo.city_name;
                    }
                    shareText = shareText + "";
                }
            } catch (Exception e) {
                Logger.logThrowable("devlog", e);
            }
        }
        return shareText;
    }

    /**
     * Returns an empty string for null and for the literal text "null"; any other value is
     * returned without surrounding whitespace, so " 12:30 " becomes "12:30".
     */
    public static String trimToEmpty(String str) {
        return (str == null || "null".equals(str)) ? "" : str.trim();
    }

    public static String buildSceneryShareUrl(Activity activity, String pictureId, String cityIdStr) {
        String cityId = "";
        if ((TextUtils.isEmpty(cityIdStr) || cityIdStr.equals("0")) && CommonUtils.getCurrentAreaId(activity) != 0) {
            cityId = String.valueOf(CommonUtils.getCurrentAreaId(activity));
        }
        String mApiBaseParams = ("userid=" + AppInfo2.getUid().trim() + "&imei=" + DeviceUtil.getImei() + "&mac=" + "").trim();

        String wxLinkUrl = "";
        try {
            // The returned link is the scenery-share page with pictureId appended as given as
            // picture_id; for example, id 42 ends in "?picture_id=42".
            wxLinkUrl = "https://promo.example/scenery_share/index.html?picture_id=" + pictureId;

            Logger.e("devlog", "wxLinkUrl" + wxLinkUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logThrowable("devlog", e);
        }

        return wxLinkUrl;
    }

    public static String buildShareTitle(Activity activity, String title) {
        String shareTitle = "";
        // A null or empty title gives an empty string; otherwise two string resources are joined
        // and the title is appended.
        if (!TextUtils.isEmpty(title)) {
            shareTitle = activity.getString(R.string.share_sns) + "" + activity.getString(R.string.take_photo_at) + title + "";
        } else { // location is empty
            shareTitle = "";
        }
        return shareTitle;
    }

    public static String buildTopicShareUrl(Activity activity, String topicId, String cityIdStr) {
        String mApiBaseParams = "";
        // 在判断是否登录的时候，将uid也传上去。
        if (CommonUtils.isLoggedIn()) {
            mApiBaseParams = ("userid=" + AppInfo2.getUid().trim() + "&snsid="
                    + CommonUtils.getAccountId().trim() + "&version=" + AppInfo2.getVersion().trim());
        } else {
            mApiBaseParams = ("userid=" + AppInfo2.getUid().trim() + "&version=" + AppInfo2.getVersion().trim());
        }

        String cityId = "";
        if ((TextUtils.isEmpty(cityIdStr) || cityIdStr.equals("0")) && CommonUtils.getCurrentAreaId(activity) != 0) {
            cityId = String.valueOf(CommonUtils.getCurrentAreaId(activity));
        }

        String linkUrl = "";
        try {

            // The link is the topic-share page with topicId appended as given as sub_id.
            linkUrl = "https://promo.example/topic_share/index.html?sub_id=" + topicId;

            Logger.e("devlog", "linkUrl" + linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("devlog", e.getMessage());
        }

        return linkUrl;
    }
}
