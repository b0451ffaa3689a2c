/*
 * Downloads the rich content of a skin push message, parses it into a SkinPushMessage and opens
 * the screen that matches its type. downloadGeTuiContent enqueues the request, and its callback
 * parses the body in onConvertNotUI and hands the result to doPush in onSuccess. doPush switches
 * on the numeric type and calls one of four startActivityForSkinPush helpers. Each helper packs
 * its own extras into a Bundle, gets an intent from getIntentBySkinType and starts it from the
 * application context. No per-message state is kept; the only shared state is the singleton
 * instance.
 */
package com.dradenix.skinshop.util;

import android.content.Intent;
import android.os.Bundle;

import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.oauth.PlainUrlRequest;
import com.dradenix.skinshop.R;
import com.dradenix.skinshop.SkinAuthorDetailActivity;
import com.dradenix.skinshop.SkinDetailActivity;
import com.dradenix.skinshop.SkinTopRecommendActivity;
import com.dradenix.skinshop.entiy.SkinPushMessage;
import com.dradenix.skinshop.entiy.SkinPushType;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.webview.BrowserActivity;

import java.io.IOException;

import okhttp3.Response;

/**
 * 皮肤推送消息的下载与跳转处理
 */
public class GeTuiUtil {
    private static final String TAG = GeTuiUtil.class.getSimpleName();
    /**
     * The instance is created lazily on the first getInstance call and reused on every later call.
     */
    private static GeTuiUtil instance = null;
    public static final int SKIN_PUSH_CEIL = 100;
    public static final int SKIN_PUSH_ID_DELTA = 10;


    public static final int ADD_FIRST_CITY = 0;//在关注城市列表添加第一个城市(原来没城市)
    public static final int NORMAL_ADD_CITY = 1;//在关注城市列表添加普通城市
    public static final int DELETE_CITY = 2;//在关注城市列表删除城市

    public static final int UPDATE_LOCATION_CITY = 3;//更新定位城市
    public static final int UPDATE_ALL_CITY = 4;//更新所城市列表

    private GeTuiUtil() {

    }

    public static GeTuiUtil getInstance() {
        if (instance == null) {
            instance = new GeTuiUtil();
        }
        return instance;
    }

    /**
     * 下載推送消息的豐富內容
     *
     * @param url 下載url
     */
    public void downloadGeTuiContent(String url) {
        // The call returns at once, and results arrive only through the callback methods below.
        new PlainUrlRequest(url)
                .enqueueWithCallback2(new MJHttpCallback2() {

                    @Override
                    public Object onConvertNotUI(Response response) throws IOException {
                        // An IOException from reading the body propagates out of this method
                        // instead of being caught here.
                        return parseResponse(response);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The cast relies on onConvertNotUI returning a SkinPushMessage or null.
                        pushMessage((SkinPushMessage) o);
                    }

                    // A failed download is ignored, so no screen is opened and nothing is
                    // reported.
                    @Override
                    public void onFailed(Exception e) {

                    }

                    public SkinPushMessage parseResponse(Response response) throws IOException {
                        // OkHttp's string() reads the entire body into memory, and the body can be
                        // consumed only once.
                        String responseString = response.body().string();
                        SkinPushMessage dataPacket = SkinXmlParser.getInstance().parseSkinInfo(responseString);

                        return dataPacket;
                    }

                    public void pushMessage(SkinPushMessage pushMessage) {
                        // A null parse result ends the flow without opening any screen.
                        if (pushMessage == null) {
                            return;
                        }
                        doPush(pushMessage);
                    }
                });
    }

    /**
     * 推送消息
     *
     * @param pushMessage 推送消息内容
     */
    private void doPush(SkinPushMessage pushMessage) {
        // Any exception from parsing numbers or starting an activity lands in the empty catch, so
        // a malformed message opens nothing and does not crash.
        try {
            // A null or non-numeric type throws NumberFormatException here and is caught below.
            int pushType = Integer.parseInt(pushMessage.type);
            switch (pushType) {
                case 0:
                    // The type is always 0 in this branch and is passed on as the "type" extra.
                    startActivityForSkinPushMulti(Integer.parseInt(pushMessage.type),
                            pushMessage.leftDesc, pushMessage.recommendId, pushMessage.title,
                            pushMessage.content);
                    break;
                case 1:
                    if (pushMessage.skin != null) {
                        // The comment count is always the fixed string "50", not a value from the
                        // message.
                        startActivityForSkinPushSingle(pushMessage.skin, "50");
                    }
                    break;
                case 2:
                    // Only authorId is checked for emptiness. authorDownCount and suitSkinNum are
                    // parsed as well, so if either one is empty or non-numeric, the whole push is
                    // dropped by the catch.
                    if (!SkinShopUtils.isNullOrEmpty(pushMessage.authorId)) {
                        startActivityForSkinPushAuthor(pushMessage.authorIcon, Integer
                                        .parseInt(pushMessage.authorId), pushMessage.authorName,
                                Integer.parseInt(pushMessage.authorDownCount),
                                Integer.parseInt(pushMessage.suitSkinNum),
                                pushMessage.authorDesc);
                    }
                    break;
                case 3:
                    // The web page opens only when a URL is present.
                    if (!SkinShopUtils.isNullOrEmpty(pushMessage.wapUrl)) {
                        startActivityForSkinPushWap(pushMessage);
                    }
                    break;
                // Type numbers other than 0 to 3 are ignored.
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 主题集合
     *
     * @param type
     * @param name
     * @param bannerRecommendid
     * @param title
     * @param desc
     */
    private void startActivityForSkinPushMulti(int type, String name, String bannerRecommendid, String title, String desc) {

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("name", name);
        bundle.putString("bannerRecommendid", bannerRecommendid);
        bundle.putString("title", title);
        bundle.putString("desc", desc);

        // SKIN_MULTI maps to SkinTopRecommendActivity in getIntentBySkinType.
        Intent intent = getIntentBySkinType(SkinPushType.SKIN_MULTI, bundle);
        if (null != intent) {
            AppContext.getContext().startActivity(intent);
        }
    }

    /**
     * 单个主题
     *
     * @param detailInfo 皮肤信息
     * @param commentNum 评论数
     */
    private void startActivityForSkinPushSingle(SkinSDInfo detailInfo, String commentNum) {
        Bundle bundle = new Bundle();
        // putParcelable requires SkinSDInfo to implement Parcelable, and the object travels to
        // SkinDetailActivity in parceled form.
        bundle.putParcelable("detailInfo", detailInfo);
        bundle.putString("commentNum", commentNum);
        Intent intent = getIntentBySkinType(SkinPushType.SKIN_SINGLE, bundle);
        if (null != intent) {
            AppContext.getContext().startActivity(intent);
        }
    }

    /**
     * 作者作品列表
     *
     * @param authorIcon      作者图标
     * @param authorId        作者id
     * @param authorName      作者名字
     * @param authorDownCount 作者下载次数
     * @param suitSkinNum     作者皮肤数量
     * @param authorDesc      作者描述
     */
    private void startActivityForSkinPushAuthor(String authorIcon,
                                                int authorId, String authorName, int authorDownCount,
                                                int suitSkinNum, String authorDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("authorIcon", authorIcon);
        bundle.putInt("authorId", authorId);
        bundle.putString("authorName", authorName);
        bundle.putInt("authorDownCount", authorDownCount);
        bundle.putInt("suitSkinNum", suitSkinNum);
        bundle.putString("authorDesc", authorDesc);
        Intent intent = getIntentBySkinType(SkinPushType.SKIN_AUTHOR, bundle);
        if (null != intent) {
            AppContext.getContext().startActivity(intent);
        }
    }

    /**
     * 网页
     */
    private void startActivityForSkinPushWap(SkinPushMessage pushMessage) {
        Bundle bundle = new Bundle();
        // The page title comes from a string resource rather than from the message; only the URL
        // comes from the push.
        bundle.putString("title", DeviceUtil.getString(R.string.skin_editor_recommend));
        bundle.putString("target_url", pushMessage.wapUrl);
        Intent intent = getIntentBySkinType(SkinPushType.SKIN_WAP, bundle);
        if (null != intent) {
            AppContext.getContext().startActivity(intent);
        }
    }

    /**
     * 根据消息类型获取推送消息 Class
     *
     * @param type
     * @return
     */
    private Intent getIntentBySkinType(SkinPushType type, Bundle bundle) {
        // Returns null when type is null or is not one of the four handled values, and each caller
        // checks for that before starting anything.
        Intent intent = null;
        Class<?> clazz = null;
        // This guard is needed because a switch on a null enum throws NullPointerException.
        if (null != type) {
            switch (type) {
                case SKIN_SINGLE:
                    clazz = SkinDetailActivity.class;
                    break;
                case SKIN_MULTI:
                    clazz = SkinTopRecommendActivity.class;
                    break;
                case SKIN_AUTHOR:
                    clazz = SkinAuthorDetailActivity.class;
                    break;
                case SKIN_WAP:
                    clazz = BrowserActivity.class;
                    break;
            }
            if (null != clazz) {
                // The intent is built on the application context rather than an Activity.
                intent = new Intent(AppContext.getContext(), clazz);
                if (null != bundle) {
                    intent.putExtras(bundle);
                }
                // Android throws when an activity is started from a non-Activity context without
                // FLAG_ACTIVITY_NEW_TASK, so this flag is required for the startActivity calls
                // above.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

}
