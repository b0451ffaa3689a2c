/*
 * Shows an operation article with its comments, chooses an ad slot based on how the article was
 * opened, and loads the page through handleUrl when the network is up. Comment listing, praise,
 * posting and deleting go through H5 comment requests keyed on the article URL with any
 * "opentype=feeds" tail cut off. The share button stays hidden until the adapter reports share
 * info; shareFeed then copies that info into a ShareData for each platform. On pause, the time
 * since resume is logged together with the open source read from the URL.
 */
package com.dradenix.mjweather.feed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.http.fdsapi.AddH5CommentRequest;
import com.dradenix.http.fdsapi.DeleteCommentRequest;
import com.dradenix.http.fdsapi.H5CommentListRequest;
import com.dradenix.http.fdsapi.H5CommentPraiseRequest;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjweather.feed.adapter.FeedDetailAdapter;
import com.dradenix.mjweather.feed.adapter.FeedDetailsAdapter;
import com.dradenix.praise.PraiseView;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedDetailsActivity extends AbsDetailsActivity {

    private ShareJS shareInfo;

    @Override
    protected void initData() {
        // Push links get the push article slot; every other link, and an empty URL, gets the
        // operating article slot.
        if (!TextUtils.isEmpty(feedUrl)) {
            if (feedUrl.contains("openfrom=push")) {
                adPosition = AdCommonInterface.AdPosition.POS_PUSH_ARTICLE_MIDDLE;
            } else {
                adPosition = AdCommonInterface.AdPosition.POS_OPERATING_ARTICLE_CENTRAL;
            }
        } else {
            adPosition = AdCommonInterface.AdPosition.POS_OPERATING_ARTICLE_CENTRAL;
        }
        // Loads right away if the network is up, and otherwise shows the error layout.
        retryLoad();
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_OTHER, feedUrl);
    }

    @Override
    protected void initView() {
        super.initView();
        ((FeedDetailAdapter) adapter).setShareEnabled(true);
        // Stays hidden until onShareJsReady receives non-null share info.
        shareButton.setVisibility(View.GONE);
        Intent intent = getIntent();
        String where = intent.getStringExtra("where");
        if (!TextUtils.isEmpty(where)) {
            // Logs a push-open statistic only when the intent's "where" extra is exactly "push".
            if ("push".equals(where)) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("property1", feedUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventManager.getInstance().logEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, "xiaomo", jsonObj);
            }
        }
    }

    @Override
    protected void bindListeners() {
        // Routes the adapter's share callback into onShareJsReady so the button can become
        // visible.
        super.bindListeners();
        ((FeedDetailAdapter) adapter).setShareListener(new FeedDetailAdapter.ShareJsListener() {

            @Override
            public void onShareJsReady(ShareJS shareJS) {
                FeedDetailsActivity.this.onShareJsReady(shareJS);
            }
        });
    }

    /**
     * 当分享信息加载完成时启用分享按钮
     */
    @Override
    protected void onShareJsReady(ShareJS shareJS) {
        super.onShareJsReady(shareJS);
        // A null result keeps any earlier share info and leaves the button as it was.
        if (shareJS != null) {
            shareInfo = shareJS;
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadPageData(int page) {
        // Comments are requested by the trimmed article URL, together with the page number, page
        // size and cursor held by the base class.
        H5CommentListRequest legacyCommentRequest = new H5CommentListRequest(buildArticleUrl(feedUrl), page, pageCount, pageCursor);
        legacyCommentRequest.enqueueWithCallback(createCommentCallback());
    }

    private String buildArticleUrl(String articleUrl) {
        String buildArticleUrl = this.feedUrl;
        // Works on the feedUrl field and cuts from the character before "opentype=feeds", which
        // also drops the joining '?' or '&'; "p?id=1&opentype=feeds" becomes "p?id=1".
        int openTypeIndex = this.feedUrl.indexOf("opentype=feeds");
        if (-1 != openTypeIndex) {
            buildArticleUrl = this.feedUrl.substring(0, openTypeIndex - 1);
        }
        return buildArticleUrl;
    }

    @Override
    protected void sendPraise(int action, PraiseView v) {
        H5CommentPraiseRequest praiseRequest = new H5CommentPraiseRequest(buildArticleUrl(feedUrl), action);
        praiseRequest.enqueueWithCallback(createPraiseCallback(v));
    }

    @Override
    protected void sendComment(String article, long im) {
        // The new comment is posted against the same trimmed URL, along with the current city id
        // and location name.
        final AddH5CommentRequest addCommentRequest = new AddH5CommentRequest(buildArticleUrl(feedUrl), im, article, "", 0, 0, getCityId(), getLocationName());
        addCommentRequest.setToastEnabled(true);
        addCommentRequest.enqueueWithCallback(createReplyCallback());
    }

    @Override
    protected void deleteComment(FeedComment.CommentImpl commentImpl) {
        final DeleteCommentRequest deleteCommentRequest = new DeleteCommentRequest(commentImpl);
        deleteCommentRequest.enqueueWithCallback2(createDeleteCallback());
    }

    @Override
    protected void shareFeed(ShareManager.ShareType type) {
        // Nothing happens while the network error layout is visible.
        if (netErrorLayout.getVisibility() != View.VISIBLE) {
            // Title, description and link must all be present; otherwise a failure toast is shown.
            if (shareInfo == null || shareInfo.mTitle == null || shareInfo.mDes == null || shareInfo.mLink == null) {
                Toast.makeText(this, "获取分享信息失败", Toast.LENGTH_SHORT).show();
            } else {
                String piclUrl;
                // The image falls back from the big image to the normal image, and then to a fixed
                // share logo.
                if (!TextUtils.isEmpty(shareInfo.mBigImgUrl)) {
                    piclUrl = shareInfo.mBigImgUrl;
                } else if (!TextUtils.isEmpty(shareInfo.mImgUrl)) {
                    piclUrl = shareInfo.mImgUrl;
                } else {
                    piclUrl = "http://www.weather.example/templets/images/share-logo.png";
                }
                ShareData share_data = new ShareData();
                share_data.setOtherInfo(feedUrl); //“其他”平台分享链接
                share_data.setActionBarTitle("墨记分享");
                share_data.setShare_act_type(ShareFromType.Operation.ordinal());
                // 内容
                share_data.setContent(shareInfo.mTitle);
                // 设置qq/qzone
                share_data.setQq_title(shareInfo.mTitle);
                share_data.setQq_summary(shareInfo.mDes);
                // Every platform shares the full feedUrl, not the trimmed URL used for comments.
                share_data.setQq_targetUrl(feedUrl);
                share_data.setQq_imageUrl(piclUrl);
                // 设置微信 分享信息
                share_data.setWx_title(shareInfo.mTitle);
                share_data.setWx_content(shareInfo.mDes);
                share_data.setWx_link_url(feedUrl);
                share_data.setWx_image_url(piclUrl);
                // 设置微信朋友圈分享信息
                share_data.setWx_timeline_content(shareInfo.mDes);
                share_data.setWx_timeline_title(shareInfo.mTitle);
                // 设置是否使用短信功能
                share_data.isNeedSms = 0;
                share_data.setBlog_content(shareInfo.mDes);
                share_data.blog_sina_link = feedUrl;
                share_data.setBlog_link_url(feedUrl);
                share_data.setBlog_pic_url(piclUrl);
                share_data.setHaveQRCode(true);
                // A new ShareManager is created on each share; both result callbacks are empty, so
                // share results are not acted on.
                shareManager = new ShareManager(FeedDetailsActivity.this, new ShareResultListener() {
                    @Override
                    public void onShareResult(boolean isSuccess, String platform) {
                    }

                    @Override
                    public void onShareResultWithType(boolean isSuccess, String platform, ShareManager.ShareType type) {
                    }
                });
                if (type == null) {
                    shareManager.share(share_data);
                } else {
                    shareManager.shareTo(type, share_data);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resumeTime comes from the base class; the difference is the stay time in milliseconds.
        long stayTime = System.currentTimeMillis() - resumeTime;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("property1", feedUrl);
            // A null URL is treated as empty so the contains checks can still run, and it is
            // labelled "feeds".
            String sourceUrl = feedUrl == null ? "" : feedUrl;
            // The checks run in the order push, banner, splash; a URL with several markers is
            // labelled by the first match.
            if (sourceUrl.contains("openfrom=push")) {
                jsonObj.put("property2", "push");
            } else if (sourceUrl.contains("openfrom=banner")) {
                jsonObj.put("property2", "banner");
            } else if (sourceUrl.contains("openfrom=splash")) {
                jsonObj.put("property2", "splash");
            } else {
                jsonObj.put("property2", "feeds");
            }
            EventManager.getInstance().logEvent(EVENT_TAG.OPERATION_ARTICLE_STAY_TIME, "", stayTime, jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    FeedDetailsAdapter createAdapter() {
        // Other methods cast adapter to FeedDetailAdapter, so this must keep returning that type.
        return new FeedDetailAdapter(this, comments, commonAdView);
    }

    @Override
    void retryLoad() {
        // When offline, the error layout is shown and no load starts until retryLoad runs again.
        if (DeviceUtil.isNetworkAvailable()) {
            netErrorLayout.setVisibility(View.GONE);
            handleUrl(feedUrl, 0, (FeedDetailAdapter) adapter);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }
}
