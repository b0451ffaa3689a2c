/*
 * Shows one feed subject and its related articles, fetched by subject id, and lets the user share
 * it. initWindow reads the id from the subject_id extra, and initView then builds
 * SubjectDetailAdapter with it. initData requests the detail; a reply whose rc.c is 0 goes to the
 * adapter and is kept in subjectDetail. Sharing does nothing until that field is set. A network
 * error panel swaps places with the content area, and tapping it retries the request once the
 * network is back. Showing the screen, share taps and time on screen are logged as events keyed by
 * the id.
 */
package com.dradenix.mjweather.feed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.http.fdsapi.SubjectDetailRequest;
import com.dradenix.http.fdsapi.entity.FeedSubjectDetail;
import com.dradenix.mjweather.feed.adapter.SubjectDetailAdapter;
import com.dradenix.mjweather.feed.util.ResourceUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.StoragePaths;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class FeedSubjectDetailActivity extends FeedBaseFragmentActivity implements View.OnClickListener{
    private FrameLayout loadingView;
    /**
     * 0 when the Intent lacks subject_id; the request and every event are then sent with id 0.
     */
    private long subjectId;
    protected ImageView shareButton;
    /**
     * Set in each onStart and read in the following onStop.
     */
    private long startTime;
    private LinearLayout contentLayout;
    private RelativeLayout netErrorLayout;
    private RecyclerView relatedArticleList;
    private SubjectDetailAdapter articleAdapter;
    /**
     * Null until a reply with rc.c 0 arrives; shareSubject checks it before building anything.
     */
    private FeedSubjectDetail subjectDetail;

    @Override
    protected void initWindow() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.feedsubjectdetail_activity);
        Intent intent = getIntent();
        if (intent != null) {
            subjectId = intent.getLongExtra("subject_id",0l);
        }

    }

    @Override
    protected void initView() {
        initTitleBar();
        View view = LayoutInflater.from(this).inflate(R.layout.titlebar_expand_feed_details, null);
        addTitleBarView(view);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setImageResource(R.drawable.title_share_selector);
        shareButton.setEnabled(true);
        setTitleText(DeviceUtil.getResString(R.string.feed_subject_detail));
        loadingView = (FrameLayout) findViewById(R.id.view_loading);
        netErrorLayout = (RelativeLayout) findViewById(R.id.net_error_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content_layout);
        relatedArticleList = (RecyclerView) findViewById(R.id.rv_relative_article);
        relatedArticleList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter takes subjectId here, so initWindow must already have read it.
        articleAdapter = new SubjectDetailAdapter(this,subjectId);
        relatedArticleList.setAdapter(articleAdapter);
        // The first panel choice depends only on network state at creation. initData still runs
        // afterwards, and its failure callback can show the error panel again.
        if (DeviceUtil.isNetworkAvailable()) {
            netErrorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        // The id is sent as a decimal string made by concatenation, for example 42 becomes "42".
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_TOPIC_SHOW, ""+subjectId);
    }

    @Override
    protected void bindListeners() {
        shareButton.setOnClickListener(this);
        netErrorLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both callbacks hide this view again, whatever the outcome.
        loadingView.setVisibility(View.VISIBLE);

        SubjectDetailRequest request = new SubjectDetailRequest(subjectId);
        request.enqueueWithCallback(new MJHttpCallback<FeedSubjectDetail>() {
            @Override
            public void onSuccess(FeedSubjectDetail subjectDetail) {
                loadingView.setVisibility(View.GONE);
                // Only a non-null reply with rc.c equal to 0 is used. Any other reply just hides
                // the loading view and leaves the list empty and sharing disabled, without showing
                // the error panel.
                if (subjectDetail != null && subjectDetail.rc.c == 0){
                    articleAdapter.setSubjectDetail(subjectDetail);
                    FeedSubjectDetailActivity.this.subjectDetail = subjectDetail;
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Showing the error panel makes it the tap target that onClick uses to retry.
                loadingView.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (articleAdapter != null){
            // The null check covers a destroy that happens before initView created the
            // adapter.
            articleAdapter.unregister();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == shareButton){
            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_TOPIC_SHARE, ""+subjectId);
            shareSubject();
        }else if (view == netErrorLayout) {
            // The retry runs only when the network is available; otherwise the error panel simply
            // stays up.
            if (DeviceUtil.isNetworkAvailable()) {
                netErrorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // Calling initData again shows the loading view and sends a fresh request for the
                // same subjectId.
                initData();
            } else {
                netErrorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    private void shareSubject(){
        if (subjectDetail != null){
            buildShareData();
        }
    }

    /**
     * Fills one ShareData for all channels from the subject's name, its sub_desc and a page URL.
     * The URL is a fixed prefix followed by subjectId, so id 42 ends in "/42". This method also
     * starts the share itself; the object it returns is the same one handed to ShareManager.
     */
    private ShareData buildShareData(){
        final ShareData shareData = new ShareData();
        // A null or empty name or description becomes an empty string, so no share field is set to
        // null text.
        String title = TextUtils.isEmpty(subjectDetail.name) ? "" : subjectDetail.name;
        String content = TextUtils.isEmpty(subjectDetail.sub_desc) ? "" : subjectDetail.sub_desc;
        String photoUrl = subjectDetail.picture_url;
        String url = "http://m.weatherapp.example/feed/subject/" + subjectId;

        shareData.setActionBarTitle(DeviceUtil.getResString(R.string.feed_subject_share));
        shareData.setShare_act_type(ShareFromType.FeedSubject.ordinal());
        shareData.setContent(title);
        //设置qq分享的数据
        shareData.setQq_title(title);//设置qq分享的标题
        shareData.setQq_summary(content);//设置qq分享的内容
        shareData.setQq_targetUrl(url);//设置qq分享的url
        //设置微信分享的数据
        shareData.setWx_title(title);//设置微信分享的标题
        shareData.setWx_content(content);//设置微信分享的内容
        shareData.setWx_link_url(url);//设置微信分享的url
        //设置微信朋友圈分享的数据
        shareData.setWx_timeline_content(content);//设置微信朋友圈分享的内容
        shareData.setWx_timeline_title(title);//设置微信朋友圈分享的标题
        //设置短信分享的数据
        shareData.isNeedSms = 0;
        //设置微博分享的数据
        shareData.setBlog_content(content);//设置微博分享内容
        shareData.blog_sina_link = url;//设置微博分享内容的url
        shareData.setBlog_link_url(url);//设置微博分享的url
        shareData.setBlog_need_share_pic(true);//设置微博是否需要分享图片的开关

        final ShareManager shareManager = new ShareManager(FeedSubjectDetailActivity.this, new ShareResultListener() {
            @Override
            public void onShareResult(boolean success, String msg) {

            }

            @Override
            public void onShareResultWithType(boolean success, String msg, ShareManager.ShareType type) {

            }

        });

        // With no picture URL, a bundled icon is saved as a JPEG at quality 80 under one fixed
        // name in the share folder. That path is used for the Blog, Qq and Wx images, and the
        // share starts at once on this thread.
        if (TextUtils.isEmpty(photoUrl)){
            Bitmap bitmap = ResourceUtils.decodeRawResource(FeedSubjectDetailActivity.this, R.drawable.moji_share_icon,null);
            String dstPath = StoragePaths.getFeedShareDir() + "screen_shot_to_share.jpg";
            FileUtils.saveBitmap(dstPath,bitmap,80);
            shareData.setBlog_pic_url(dstPath);
            shareData.setQq_imageUrl(dstPath);
            shareData.setWx_image_url(dstPath);
            shareManager.share(shareData);
        }else {
            //清理旧的分享图片
            File dir = new File(StoragePaths.getFeedShareDir());
            if(!dir.exists()) dir.mkdirs();

            File[] files = dir.listFiles();
            if(files != null) {
                for(File file:files) {
                    file.delete();
                }
            }

            // The timestamp keeps each download's name distinct, for example
            // sharepic_1700000000000.png.
            final String picturePath = dir.getAbsolutePath() + File.separator + "sharepic_" + System.currentTimeMillis() + ".png";

            // Blog and Wx get the remote picture URL, while Qq gets the local path that the
            // download writes to.
            shareData.setBlog_pic_url(photoUrl);
            shareData.setWx_image_url(photoUrl);
            shareData.setQq_imageUrl(picturePath);

            // The share starts from the progress listener once done is true. It is posted with
            // runOnUiThread so ShareManager runs on the main thread whatever thread reports
            // progress.
            FileDownloadRequest request = new FileDownloadRequest(picturePath, photoUrl, new DownloadProgressListener() {
                @Override
                public void onProgress(long currentBytesCount, long totalBytesCount, boolean done) {
                    if(done) {
                        shareData.setQq_imageUrl(picturePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareManager.share(shareData);
                            }
                        });
                    }
                }
            });
            request.enqueueWithCallback2(new MJHttpCallback2() {
                @Override
                public Object onConvertNotUI(Response okHttpResponse) throws IOException {
                    return okHttpResponse;
                }

                @Override
                public void onSuccess(Object okHttpResponse) {
                }

                @Override
                public void onFailed(Exception e) {
                    // A failed download still shares, with Blog and Wx still pointing at the
                    // remote URL.
                    shareManager.share(shareData);
                }
            });

        }
        return shareData;
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Milliseconds since the most recent onStart. Each start and stop pair logs one duration
        // for this subject.
        long duration = System.currentTimeMillis() - startTime;
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_TOPIC_DURATION, "" + subjectId, duration);
    }
}
