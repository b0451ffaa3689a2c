/*
 * Binds a single-image feed ad, choosing the first entry of imageInfos over imageInfo when the
 * list has one. It reports the view visible once a URL is present, then loads along one of three
 * paths: GIF decoding, a Picasso load resized to the computed size when the image size is known,
 * or the inherited imageTarget when it is not. The image view's tag holds the URL last shown; it
 * is set on success and cleared to an empty string on failure, so the next bind reloads. Every
 * failed load, and missing data, view or URL, reports the ad gone.
 */
package com.dradenix.mjad.common.view.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.view.GifLoadTask;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Feed ad with one image. GIF URLs load through GifLoadTask and other URLs through Picasso.
 * The image is sized from its ratio against viewWidth or viewHeight.
 */
public abstract class BigImageAdView extends FeedAdView {
	protected ImageView adSignView;

	public BigImageAdView(Context context) {
		super(context);
	}

	@Override
	protected void bindImages(AdCommon adCommon) {
		AdImageInfo info = null;
		if (adCommon != null && adCommon.imageInfo != null) {
			info = adCommon.imageInfo;
		}
		if (adCommon != null && adCommon.showAdSign) {
			adSignView.setVisibility(View.VISIBLE);
		} else {
			adSignView.setVisibility(View.GONE);
		}
		if (adCommon != null && adCommon.imageInfos != null && !adCommon.imageInfos.isEmpty()) {
			// A non-empty list replaces imageInfo, so imageInfo is used only when imageInfos is
			// null or empty.
			info = adCommon.imageInfos.get(0);
		}
		if (imageView != null && info != null) {
			if (!TextUtils.isEmpty(info.imageUrl)) {
				int picWidth = info.width;
				int picHeight = info.height;
				// Visible is reported before the load starts, so a failing load later reports gone
				// after it.
				if (viewListener != null) {
					viewListener.onAdViewVisible(this);
				}
				// A tag equal to the URL means this image is already shown; forceReload overrides
				// the skip.
				if (imageView.getTag() != null && imageView.getTag().equals(info.imageUrl) && !forceReload) {
					//同一张图片已加载过，不再重复加载
				} else if (info.imageUrl.endsWith("gif")) {
					// info is assigned twice above, so the anonymous class cannot capture it; this
					// copy is effectively final.
					AdImageInfo gifInfo = info;
					new GifLoadTask(info.imageUrl, info.imageId) {
						@Override
						protected void onPostExecute(GifDrawable drawable) {
							super.onPostExecute(drawable);
							if (drawable == null) {
								if (BigImageAdView.this.viewListener != null) {
									BigImageAdView.this.viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
								}
								if (BigImageAdView.this.imageView != null) {
									BigImageAdView.this.imageView.setTag("");
								}
							} else {
								// Only positive sizes resize the view; otherwise the GIF shows at
								// the view's current layout size. Example with fixedHeight false,
								// viewWidth 1000 and a 640x320 image: height = 320 × 1000 / 640 =
								// 500.
								if (picWidth > 0 && picHeight > 0) {
									//按图片比例计算显示尺寸
									int width = BigImageAdView.this.viewWidth;
									int height = BigImageAdView.this.viewHeight;
									if (BigImageAdView.this.fixedHeight) {
										width = (int) ((float) (picWidth * height) / picHeight);
									} else {
										height = (int) ((float) (picHeight * width) / picWidth);
									}
									BigImageAdView.this.adHeight = height;
									if (BigImageAdView.this.imageView != null) {
										// The cast needs the image view's layout params to be
										// RelativeLayout params.
										RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) BigImageAdView.this.imageView.getLayoutParams();
										if (layoutParams != null) {
											layoutParams.width = width;
											layoutParams.height = height;
											BigImageAdView.this.imageView.setLayoutParams(layoutParams);
											if (BigImageAdView.this.imageView.getParent() != null) {
												BigImageAdView.this.imageView.getParent().requestLayout();
											}
										}
									}
								}
								drawable.start();
								if (BigImageAdView.this.imageView != null) {
									BigImageAdView.this.imageView.setImageDrawable(drawable);
									// The tag changes only when a GIF is actually shown.
									BigImageAdView.this.imageView.setTag(gifInfo.imageUrl);
								}
							}
						}
					}.execute(ThreadType.IO_THREAD, new Void[0]);
				} else if (picWidth != 0 && picHeight != 0) {
					if (context != null) {
						//按图片比例计算显示尺寸
						int width = viewWidth;
						int height = this.viewHeight;
						if (fixedHeight) {
							width = (int) ((float) (picWidth * height) / picHeight);
						} else {
							height = (int) ((float) (picHeight * width) / picWidth);
						}
						adHeight = height;
						// Effectively final copy of info for the callback below.
						AdImageInfo callbackInfo = info;
						Picasso.with(context).load(info.imageUrl).resize(width, height).into(imageView, new Callback() {
							@Override
							public void onSuccess() {
								BigImageAdView.this.imageView.setTag(callbackInfo.imageUrl);
							}

							@Override
							public void onError() {
								if (BigImageAdView.this.viewListener != null) {
									BigImageAdView.this.viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
								}
								BigImageAdView.this.imageView.setTag("");
							}
						});
					} else if (viewListener != null) {
						viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
					}
				} else if (imageTarget != null && context != null) {
					//图片尺寸未知时交给 Target 处理
					imageTarget.setAdData(adCommon, info.imageUrl);
					// The target is handed the ad data and URL before Picasso delivers into it.
					Picasso.with(context).load(info.imageUrl).into(imageTarget);
				} else {
					if (viewListener != null) {
						viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
					}
					imageView.setTag("");
				}
			} else if (viewListener != null) {
				viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
			}
		} else if (viewListener != null) {
			viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
		}
	}
}
