/*
 * Base activity for forum screens that share a topic and show a "load more" footer. shareForum
 * fills a ShareData with per-channel titles, text and the link from the subclass's getShareUrl,
 * picking square or regular wording by isSquare. With no image URL it shares at once; otherwise it
 * empties a private temp folder, downloads the image into a timestamped file there, and shares on
 * the UI thread when the download reports done, or shares without waiting if the download fails.
 * Share results reach the onShareSuccess and onShareFailed hooks through shareCallback, and
 * onActivityResult forwards to the latest ShareManager. The footer helpers need initLoadMoreView
 * to have run first.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;

import java.io.File;
import java.io.IOException;

public abstract class ForumShareBaseActivity extends ForumBaseActivity {
    /**
     * Footer views stay null until initLoadMoreView runs.
     */
    protected LinearLayout loadMoreLayout;
    protected TextView loadMoreText;
    protected ProgressBar loadMoreProgress;
    //分享
    private ShareManager shareManager;
    /**
     * Switches every share text between the square wording and the regular topic wording.
     */
    protected boolean isSquare = false;//是否是广场

    protected void shareForum(String topicTitle, String forumType, String topicCouldShareUrl) {
        shareManager = new ShareManager(this, shareCallback);
        final ShareData shareData = new ShareData();
        // Empty or null title and type become "" so the concatenations below never contain "null".
        if (TextUtils.isEmpty(forumType)) {
            forumType = "";
        }
        if (TextUtils.isEmpty(topicTitle)) {
            topicTitle = "";
        }
        String url = getShareUrl();
        shareData.setActionBarTitle(getString(R.string.share_forum));
        // An empty image URL is passed on as null.
        shareData.setQq_imageUrl((TextUtils.isEmpty(topicCouldShareUrl)) ? null : topicCouldShareUrl);
        shareData.setQq_targetUrl(url);
        if(isSquare){
            shareData.setContent(topicTitle);
            shareData.setQq_summary(topicTitle);
            shareData.setQq_title(ResourceUtil.getString(R.string.square_share_title));
        }else {
            shareData.setContent(forumType);
            shareData.setQq_summary(forumType);
            // Regular topics fall back to the forum type as QQ title when the topic title is
            // empty.
            shareData.setQq_title(TextUtils.isEmpty(topicTitle) ? forumType : topicTitle);
        }
        if(isSquare){
            shareData.setWx_title(ResourceUtil.getString(R.string.square_share_title));
            shareData.setWx_content(topicTitle);
            // The timeline title is set only for square shares, the timeline content only for
            // regular ones.
            shareData.setWx_timeline_title(ResourceUtil.getString(R.string.square_share_title) + topicTitle);
        }else {
            shareData.setWx_title(ResourceUtil.getString(R.string.wechat_forum_share_title) + topicTitle);
            shareData.setWx_content(forumType);
            shareData.setWx_timeline_content(forumType);
        }
        shareData.setWx_image_url((!TextUtils.isEmpty(topicCouldShareUrl)) ? topicCouldShareUrl : null);
        shareData.setWx_link_url(url);
        shareData.setBlog_is_remote_url(1);
        shareData.setBlog_link_url(url);
        shareData.setBlog_is_url_to_short(1);
        shareData.setBlog_need_share_pic(true);

        // Blog text: regular title "Rain" and type "Windy" give "Rain。Windy"; spaces and line
        // breaks are then removed.
        String forumShareTitle = "";
        if (isSquare) {
            forumShareTitle = topicTitle + ResourceUtil.getString(R.string.wechat_forum_share_title);
        } else {
            forumShareTitle = TextUtils.isEmpty(topicTitle) ? "" : topicTitle + "。";
            forumShareTitle += forumType;
        }
        forumShareTitle = forumShareTitle.replace(" ", "");
        forumShareTitle = forumShareTitle.replace("\n", "");
        // Text over 140 characters keeps the first 137 plus "...", exactly 140.
        if (forumShareTitle.length() > 140) {
            forumShareTitle = forumShareTitle.substring(0, 137) + "...";
        }
        shareData.setBlog_content(forumShareTitle);
        // The link is stored with two leading spaces.
        shareData.blog_sina_link = "  " + url;
        // The share type is sent as the ordinal of ShareFromType.Forum.
        shareData.setShare_act_type(ShareFromType.Forum.ordinal());
        shareData.isNeedSms = 0;

        if (TextUtils.isEmpty(topicCouldShareUrl)) {
            shareManager.share(shareData);
        } else {
            //先把图片下载到临时分享目录，下载完成后再分享
            final String shareDir = getFilesDir().getPath() + File.separator + "share_pic_temp";
            // The timestamp gives every share a new file name.
            final String picPath = shareDir + File.separator + "share_pic" + System.currentTimeMillis() + ".png";
            // Creates the folder if missing and deletes earlier temp pictures, so only this
            // download remains.
            clearDirectory(shareDir);
            // Image fields point at the local file before the download; they are set again when it
            // finishes.
            shareData.setBlog_pic_url(picPath);
            shareData.setQq_imageUrl(picPath);
            ForumUtil.deleteFileByPath(picPath);
            FileDownloadRequest fileDownloadRequest = new FileDownloadRequest(picPath, topicCouldShareUrl, new DownloadProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    // Only the final progress call shares; sharing is posted to the UI thread.
                    if (done) {
                        shareData.setBlog_pic_url(picPath);
                        shareData.setQq_imageUrl(picPath);
                        File file = new File(shareDir);
                        String[] list = file.list();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareManager.share(shareData);
                            }
                        });
                    }
                }
            });
            // Responses pass through unchanged and onSuccess does nothing further; sharing starts
            // from the progress listener, not here.
            fileDownloadRequest.enqueueWithCallback2(new MJHttpCallback2() {
                @Override
                public Object onConvertNotUI(okhttp3.Response response) throws IOException {
                    return convertResponse(response);
                }

                @Override
                public void onSuccess(Object response) {
                    onResponseReady((okhttp3.Response) response);
                }

                public okhttp3.Response convertResponse(okhttp3.Response response) throws IOException {
                    return response;
                }

                public void onResponseReady(okhttp3.Response response) {
                }

                @Override
                public void onFailed(Exception e) {
                    // A failed download still shares the same data, with image fields still naming
                    // the local path.
                    shareManager.share(shareData);
                }
            });
        }
    }

    /**
     * Creates the directory and its parents when missing, then deletes each entry through
     * ForumUtil.deleteFile.
     */
    private void clearDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        for (String name : file.list()) {
            ForumUtil.deleteFile(new File(path + File.separator + name));
        }
    }

    /**
     * Empty hooks that subclasses override to react to share results.
     */
    protected void onShareSuccess() {

    }

    protected void onShareFailed() {

    }
    /**
     * Maps the boolean result to the hooks; the typed result is ignored.
     */
    private ShareResultListener shareCallback = new ShareResultListener() {

        @Override
        public void onShareResult(boolean success, String msg) {
            if (success) {
                onShareSuccess();
            } else {
                onShareFailed();
            }
        }

        @Override
        public void onShareResultWithType(boolean isOk, String msg, ShareManager.ShareType type) {
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until the first shareForum call, so results before any share are not forwarded.
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The link used by QQ, WeChat and blog shares.
     */
    protected abstract String getShareUrl();

    protected void initLoadMoreView() {
        // Inflated without a parent; the caller must attach the footer itself.
        loadMoreLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_loading_more, null);
        loadMoreText = (TextView) loadMoreLayout.findViewById(R.id.tv_loading_info);
        loadMoreProgress = (ProgressBar) loadMoreLayout.findViewById(R.id.pb_loading_info);
    }

    /**
     * Shows text with a spinner; showLoadInfo shows text with the spinner hidden.
     */
    protected void showLoading(int resId) {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadMoreText.setText(resId);
        loadMoreProgress.setVisibility(View.VISIBLE);
    }

    protected void showLoadInfo(int resId) {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadMoreText.setText(resId);
        loadMoreProgress.setVisibility(View.GONE);
    }

    protected void showNoMore() {
        showLoadInfo(R.string.no_more);
        // Removes any compound drawables from the footer text.
        loadMoreText.setCompoundDrawables(null, null, null, null);
    }

    protected void showLoadingMore() {
        showLoading(R.string.loading_more);
        loadMoreText.setCompoundDrawables(null, null, null, null);
    }
}
