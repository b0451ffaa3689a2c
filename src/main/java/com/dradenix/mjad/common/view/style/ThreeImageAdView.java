/*
 * Binds a feed ad with up to three images, handing entry i of imageInfos to the i-th image view.
 * Each loadImage call reports visible, and possibly gone, on its own, so one bind can report
 * visible up to three times and gone as well. Each image loads as a GIF, through a resized Picasso
 * request when its size is known, or through a per-view target when it is not. A view's tag holds
 * the URL on screen and is cleared on failure.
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

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public abstract class ThreeImageAdView extends FeedAdView {
	protected ImageView adSignView;
	protected ImageView imageView1;
	protected ImageView imageView2;
	protected ImageView imageView3;
	/**
	 * The targets of the images whose size is unknown, kept here as Picasso holds a target only
	 * weakly.
	 */
	private final Map<ImageView, FeedImageTarget> imageTargets = new HashMap<>();

	public ThreeImageAdView(Context context) {
		super(context);
	}

	@Override
	protected void bindImages(AdCommon adCommon) {
		if (adCommon != null && adCommon.showAdSign) {
			adSignView.setVisibility(View.VISIBLE);
		} else {
			adSignView.setVisibility(View.GONE);
		}
		// An empty or missing list reports gone. A list of one or two entries fills only the first
		// views and leaves the rest as they were.
		if (adCommon != null && adCommon.imageInfos != null && !adCommon.imageInfos.isEmpty()) {
			if (adCommon.imageInfos.size() > 0 && imageView1 != null) {
				loadImage(imageView1, adCommon.imageInfos.get(0), adCommon);
			}
			if (adCommon.imageInfos.size() > 1 && imageView2 != null) {
				loadImage(imageView2, adCommon.imageInfos.get(1), adCommon);
			}
			if (adCommon.imageInfos.size() > 2 && imageView3 != null) {
				loadImage(imageView3, adCommon.imageInfos.get(2), adCommon);
			}
		} else if (viewListener != null) {
			viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
		}
	}

	/**
	 * Works on the given view only, using that view's own tag, so the three images are skipped and
	 * retried separately.
	 */
	private void loadImage(ImageView targetView, AdImageInfo info, AdCommon adCommon) {
		if (!TextUtils.isEmpty(info.imageUrl)) {
			int picWidth = info.width;
			int picHeight = info.height;
			String url = info.imageUrl;
			if (viewListener != null) {
				viewListener.onAdViewVisible(this);
			}
			// Skips a view whose tag already equals this URL, unless forceReload is true.
			if (targetView.getTag() != null && targetView.getTag().equals(url) && !forceReload) {
				//同一张图片已加载过，不再重复加载
			} else if (url.endsWith("gif")) {
				new GifLoadTask(url, info.imageId) {
					@Override
					protected void onPostExecute(GifDrawable drawable) {
						super.onPostExecute(drawable);
						if (drawable == null) {
							if (ThreeImageAdView.this.viewListener != null) {
								ThreeImageAdView.this.viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
							}
							if (targetView != null) {
								targetView.setTag("");
							}
						} else {
							// Example with fixedHeight true, viewHeight 215 and a 300x200 GIF:
							// width = 300 × 215 / 200 = 322. Without positive sizes the view keeps
							// its layout.
							if (picWidth > 0 && picHeight > 0) {
								//按图片比例计算显示尺寸
								int width = ThreeImageAdView.this.viewWidth;
								int height = ThreeImageAdView.this.viewHeight;
								if (ThreeImageAdView.this.fixedHeight) {
									width = (int) ((float) (picWidth * height) / picHeight);
								} else {
									height = (int) ((float) (picHeight * width) / picWidth);
								}
								ThreeImageAdView.this.adHeight = height;
								if (targetView != null) {
									// The cast needs RelativeLayout params. Where the three views
									// share one params object, this edit resizes all of them.
									RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
									if (layoutParams != null) {
										layoutParams.width = width;
										layoutParams.height = height;
										targetView.setLayoutParams(layoutParams);
										if (targetView.getParent() != null) {
											targetView.getParent().requestLayout();
										}
									}
								}
							}
							drawable.start();
							if (targetView != null) {
								targetView.setImageDrawable(drawable);
								targetView.setTag(url);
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
					// Each image with a known size overwrites adHeight, so the last one computed
					// wins.
					adHeight = height;
					// Picasso decodes at the computed size, and the tag is set only on success.
					Picasso.with(context).load(url).resize(width, height).into(targetView, new Callback() {
						@Override
						public void onSuccess() {
							targetView.setTag(url);
						}

						@Override
						public void onError() {
							if (ThreeImageAdView.this.viewListener != null) {
								ThreeImageAdView.this.viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
							}
							targetView.setTag("");
						}
					});
				} else if (viewListener != null) {
					viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
				}
			} else if (imageTarget != null && context != null) {
				//图片尺寸未知时交给 Target 处理
				// Each image view has its own target, so one image's load neither cancels another's
				// nor replaces its URL.
				FeedImageTarget target = imageTargets.get(targetView);
				// The inherited imageTarget only gates this branch. The load itself goes to this
				// view's own target, created on first use and reused on later binds.
				if (target == null) {
					target = new FeedImageTarget(targetView);
					imageTargets.put(targetView, target);
				}
				// Ad data and URL are set before Picasso can deliver into the target.
				target.setAdData(adCommon, url);
				Picasso.with(context).load(url).into(target);
			} else {
				if (viewListener != null) {
					viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
				}
				// Clearing this view's tag makes the next bind retry it.
				targetView.setTag("");
			}
		} else if (viewListener != null) {
			viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
		}
	}
}
