/*
 * Lays out a video ad player sized from the video's own aspect ratio and reports the result to the
 * view listener. bind hands the data to the parent class first, then bindVideoAd either sizes and
 * fills the player and reports visible, or reports gone. onClose is registered as the player's
 * close callback during binding. When called, it closes any third-party ad object, pauses
 * playback, saves a click time and notifies the close listener, in that order.
 */
package com.dradenix.mjad.common.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.view.videoview.AdVideoView;
import com.dradenix.mjad.common.listener.AdViewCallback;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.tool.DeviceUtil;

public abstract class VideoAdView extends AdView2 implements AdVideoView.VideoCloseCallback{
	protected AdVideoView videoView;
	protected AdCommon adCommon;
	
	public VideoAdView(Context context) {
		super(context);
	}

	@Override
	public void bind(AdCommon adCommon) {
		super.bind(adCommon);
		bindVideoAd(adCommon);
	}

	
	protected void bindVideoAd(AdCommon adCommon){
		this.adCommon = adCommon;
		
		// Only a bound player with these exact type and style values reaches layout; any other
		// case, null data included, is reported gone.
		if (videoView != null && adCommon != null && adCommon.videoType == 1 && adCommon.adStyle == 8) {
			if(!TextUtils.isEmpty(adCommon.videoMd5) && adCommon.videoInfo != null){
				// Registers this view so the player's close event lands in onClose below.
				videoView.setVideoCloseCallBack(this);
				//布局宽度是屏幕宽度-两侧间距
				float width = DeviceUtil.getScreenWidth() - 2 * dimensionOf(R.dimen.ad_video_10);
				//根据视频真实比例，确定视频高度
				float extense = (float) adCommon.videoInfo.height / adCommon.videoInfo.width;
				// The float cast makes the division floating point, so a zero video width gives
				// infinity or NaN instead of throwing. Example: a 1080 px screen and a 30 px
				// dimension give width 1020, and a 720x1280 video gives height 1020 × 1.778 ≈
				// 1813.
				float height = width * extense;
				// A non-positive or non-finite size hides the ad instead of laying out a zero-size player.
				if (width <= 0 || !(height > 0) || Float.isInfinite(height)) {
					if (viewListener != null) {
						viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
					}
				} else {
					LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams((int) width, (int) height);
					videoView.setVideoLayoutParams(imageLayout);
					videoView.setData(adCommon);
					if (viewListener != null) {
						viewListener.onAdViewVisible(this);
					}
				}
				
			}else {
				if (viewListener != null) {
					viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
				}
			}
		}else {
			if (viewListener != null) {
				viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
			}
		}
	}

	/**
	 * The listener reaches the player only if videoView is already set at this call; a player
	 * assigned later does not receive it.
	 */
	@Override
	public void setViewCallback(AdViewCallback listener) {
		super.setViewCallback(listener);
		if (videoView != null) {
			videoView.setOnAdViewVisiblelistener(listener);
		}
	}

	@Override
	public void onClose() {
		//结束视频时候要关闭广告
		if (adCommon != null) {
			//精硕需要实现ico关闭方法
			if (adCommon.partener == ThirdAdPartener.PARTENER_ICLICK) {
				if (adCommon.crystalAd != null) {
					adCommon.crystalAd.close();
				}
			}
			if (videoView != null) {
				//结束视频resource释放
				videoView.pausePlayback();
				
			}
			// The click time is saved under the ad position's name, when it has one, before the
			// close listener is told.
			if (adCommon.position != null) {
				saveClickTime(adCommon.position.name());
			}
			if (closeListener != null) {
				closeListener.onAdViewClose();
			}
		}
	}
}
