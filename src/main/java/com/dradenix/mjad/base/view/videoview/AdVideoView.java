/*
 * Shows a video ad inside an inflated layout built around a JCVideoPlayerStandard, with close
 * button, description, title, detail text and ad label. setData fills the views and points the
 * player at a cached local file when one exists, otherwise at the remote URL. updatePlayback and
 * pausePlayback drive the player as the page's visibility changes. A state listener times each
 * playback period and logs its length and validity. Clicks on the player or the detail area go
 * through CommonAdControl, and the close button hands off to VideoCloseCallback.
 */
package com.dradenix.mjad.base.view.videoview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.listener.AdViewCallback;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.b;
import fm.jiecao.jcvideoplayer_lib.i;
import fm.jiecao.jcvideoplayer_lib.k;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用播放器展示广告视频
 */

public class AdVideoView extends LinearLayout {
    /**
     * 关闭视频广告的UI
     */
    private ImageView closeButton;
    /**
     * 广告描述
     */
    private TextView descView;

    /**
     * 封面上的简介
     */
    private TextView detailView;

    /**
     * 封面上的标题
     */
    private TextView titleView;

    /**
     * 简介的容器
     */
    private LinearLayout detailLayout;
    /**
     * 视频播放器的UI
     */
    private JCVideoPlayerStandard videoPlayer;

    /**
     * 广告数据
     */
    private AdCommon adData;

    /**
     * Close clicks are ignored unless this callback is set.
     */
    private VideoCloseCallback closeCallback;

    /**
     * 广告显示回调
     */
    protected AdViewCallback visibleListener;

    /**
     * Start time in ms of the current timed period; 0 means no period is running.
     */
    private long playStartTime = 0L;

    /**
     * Previous state seen by the listener, so repeated state-2 callbacks do not restart the timer.
     */
    private int lastState = 0;

    /**
     * 广告信息标识图标
     */
    private ImageView adLabel;

    public void setVideoCloseCallBack(VideoCloseCallback callBack) {
        this.closeCallback = callBack;
    }


    public interface VideoCloseCallback {
        void onClose();
    }

    public void setOnAdViewVisiblelistener(AdViewCallback listener) {
        this.visibleListener = listener;
    }


    public AdVideoView(Context context) {
        this(context, null);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes this view the parent, so initViews can find the children by id.
        LayoutInflater.from(context).inflate(R.layout.moji_ad_video_view, this, true);
        this.initViews();
    }


    private void initViews() {
        this.closeButton = (ImageView) findViewById(R.id.iv_ad_close);
        this.descView = (TextView) findViewById(R.id.tv_ad_desc);
        this.detailLayout = (LinearLayout) findViewById(R.id.ll_video_detail);
        this.detailView = (TextView) findViewById(R.id.tv_video_detail);
        this.adLabel = (ImageView) findViewById(R.id.iv_video_ad_label);

        this.titleView = (TextView) findViewById(R.id.tv_video_title);
        this.videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.jc_video_player_standard);
        // Both player listeners route into onAdClick with a null view, unlike the detail area,
        // which passes itself.
        videoPlayer.a(new i() {
                    @Override
                    public void a() {
                        AdVideoView.this.onAdClick(null);
                    }
                })
                .a(new b() {
                    @Override
                    public void a() {
                        AdVideoView.this.onAdClick(null);
                    }
                });

        videoPlayer.a(new k() {
            @Override
            public void a(int state) {
                //开始播放
                if (state == 2 && lastState != 2) {
                    // Only the transition into state 2 records a start time.
                    playStartTime = System.currentTimeMillis();
                } else if (state != 2) {//停止播放，上报有效播放时长
                    // Any other state ends a running period; nothing is logged if no start was
                    // recorded or no ad is bound.
                    if (playStartTime != 0 && adData != null) {
                        long playTime = System.currentTimeMillis() - playStartTime;
                        try {
                            // adShowParams must parse as a JSON object; if it doesn't, the event
                            // is skipped and the stack trace printed.
                            JSONObject object = new JSONObject(adData.adShowParams);
                            // Example: with playValidTime 3000 and 4500 ms played, adValidity is
                            // "1" and validTime is 4500; with 2000 ms played, adValidity is "0".
                            object.put("adValidity", playTime >= adData.playValidTime ? "1" : "0");
                            object.put("validTime", playTime);
                            EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_VIDEO_PLAY_DU, object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reset on every non-2 state, so a second stop without a new start logs
                    // nothing.
                    playStartTime = 0L;
                }
                lastState = state;
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback nothing happens, and the player is not touched either.
                if (closeCallback != null) {
                    if (videoPlayer != null) {
                        videoPlayer.z();
                    }
                    closeCallback.onClose();
                }
            }
        });

        this.detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onAdClick(v);
            }
        });


    }

    public void setVideoLayoutParams(LinearLayout.LayoutParams layoutParams) {
        videoPlayer.setLayoutParams(layoutParams);
    }

    /**
     * 数据绑定
     */
    public void setData(AdCommon adData) {
        this.adData = adData;
        // Null data or a missing player reports the view as gone; non-null data lacking the video
        // or cover URL leaves the views unchanged and reports nothing.
        if (adData != null && videoPlayer != null) {
            if (adData.videoInfo != null && adData.imageInfo != null
                    && !TextUtils.isEmpty(adData.imageInfo.imageUrl)
                    && !TextUtils.isEmpty(adData.videoInfo.imageUrl)) {

                if (adData.showAdSign && adLabel != null) {
                    adLabel.setVisibility(View.VISIBLE);
                } else if (adLabel != null) {
                    adLabel.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(adData.videoDetail)) {
                    detailLayout.setVisibility(View.VISIBLE);
                    detailView.setText(adData.videoDetail);
                } else {
                    detailLayout.setVisibility(View.GONE);
                }
                // An empty title keeps whatever text the view already shows.
                if (!TextUtils.isEmpty(adData.title)) {
                    titleView.setText(adData.title);
                }
                String videoUrl = adData.videoInfo.imageUrl;
                //有本地缓存时使用缓存的视频文件
                if (!TextUtils.isEmpty(adData.videoFilePath) && new File(adData.videoFilePath).exists()) {
                    // The local path is used only while the file still exists; a stale path falls
                    // back to the remote URL.
                    videoUrl = adData.videoFilePath;
                    videoPlayer.a(true);
                }
                // The length is passed as text, e.g. 15 becomes "15".
                videoPlayer.a(videoUrl, 1, adData.videoLength + "");
                videoPlayer.setPreviewImage(adData.imageInfo.imageUrl);
                if (!TextUtils.isEmpty(adData.videoDetail)) {
                    videoPlayer.b(adData.videoDetail);
                }
                videoPlayer.a(adData.description);
                descView.setText(adData.description);
            }
        } else {
            if (visibleListener != null) {
                visibleListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        }
    }


    /**
     * 更新播放状态，用于在当前页面是否可见是控制广告的播放与暂停
     */
    public synchronized void updatePlayback(boolean currentPageVisible) {
        if (videoPlayer != null) {
            // Two cases share the j() call: an auto-play ad (isAutoPlay == 1) on a visible page
            // not in state 2, and a hidden page in state 2. Only a hidden page in state 1 reaches
            // s().
            if ((adData != null && (adData.isAutoPlay == 1) && currentPageVisible && videoPlayer.getCurrentState() != 2)
                    || (!currentPageVisible && videoPlayer.getCurrentState() == 2)) {
                videoPlayer.j();
            } else if (!currentPageVisible && videoPlayer.getCurrentState() == 1) {
                videoPlayer.s();

            }
        }
    }

    /**
     * 广告点击事件
     */
    private void onAdClick(View view) {
        // Clicks before setData, or after setData(null), are ignored.
        if (videoPlayer != null && adData != null) {
            // A new control is built per click from the current ad data; player clicks pass a null
            // view.
            CommonAdControl commonAdControl = new CommonAdControl(getContext());
            commonAdControl.setAdInfo(adData);
            commonAdControl.setClick(view);
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        if (videoPlayer != null) {
            videoPlayer.s();
        }
    }

}
