/*
 * Loads the ad's main image into imageView after the base fill and sizes it to the
 * targetWidth/targetHeight box while keeping the image's aspect ratio, storing the resulting
 * height in computedHeight. GIF URLs load through GifLoadTask; other URLs with a known width and
 * height load through Picasso resized to the computed box, and URLs without a known size load into
 * fallbackTarget, which sizes the view from the decoded bitmap. Every path records image start,
 * end and failure statistics and reports visible or gone through viewListener. The tag of
 * imageView holds the last URL shown, so the same URL is not loaded again unless forceReload is
 * set; applyBackground picks the background of backgroundView by position.
 */
package com.dradenix.mjad.common.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.view.GifLoadTask;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片类广告View
 */
public abstract class ImageAdView extends AdView2 {
    /**
     * Kept in a field because Picasso holds Targets only weakly; the single instance is rebound
     * through bindRequest before each load, so a newer load replaces its ad and URL.
     */
    protected ImageTarget fallbackTarget = new ImageTarget();

    /**
     * Counts image loads started by showImage, so a GIF result can tell whether it is still the newest.
     */
    private int imageLoadSeq;

    public ImageAdView(Context context) {
        super(context);
    }

    @Override
    public void bind(AdCommon ad) {
        // The text fill runs before the image load starts.
        super.bind(ad);
        showImage(ad);
    }

    protected void showImage(final AdCommon ad) {
        // Without an image view there is nothing to fill, so the view is reported gone.
        if (imageView == null) {
            if (viewListener != null) {
                viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        } else if (ad == null || ad.imageInfo == null || TextUtils.isEmpty(ad.imageInfo.imageUrl)) {
            // A missing ad, missing image info or empty URL all report the view gone without
            // touching the tag.
            if (viewListener != null) {
                viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        } else {
            // These are the sizes declared in the ad; the GIF path uses them only when both are
            // positive, and the Picasso path treats a zero in either as unknown.
            int width = ad.imageInfo.width;
            int height = ad.imageInfo.height;
            //如果相同并且不需要强制重新加载则退出执行
            if (imageView.getTag() == null || !imageView.getTag().equals(ad.imageInfo.imageUrl) || forceReload) {
                if (ad.position != null) {
                    if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        AdStatistics.getInstance().recordThirdImgStart(ad.sessionId, ad.position.value, System.currentTimeMillis());
                    } else {
                        AdStatistics.getInstance().recordImgStart(ad.sessionId, ad.position.value, System.currentTimeMillis());
                    }
                }
                // The counter goes up only for loads that actually start; the GIF callback
                // compares against it, and the end statistic is still recorded for a stale result.
                final int loadSeq = ++imageLoadSeq;
                // Only the case-sensitive "gif" suffix selects the GIF path.
                if (ad.imageInfo.imageUrl.endsWith("gif")) {
                    new GifLoadTask(ad.imageInfo.imageUrl, ad.imageInfo.imageId) {
                        @Override
                        protected void onPostExecute(GifDrawable drawable) {
                            super.onPostExecute(drawable);
                            if (ad != null && ad.position != null) {
                                if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                    AdStatistics.getInstance().recordThirdImgEnd(ad.sessionId, ad.position.value, System.currentTimeMillis());
                                } else {
                                    AdStatistics.getInstance().recordImgEnd(ad.sessionId, ad.position.value, System.currentTimeMillis());
                                }
                            }
                            // A result for an earlier load is dropped once a newer load has started.
                            if (loadSeq != imageLoadSeq) {
                                return;
                            }
                            // A failed GIF records a failure, reports gone and clears the tag so
                            // the next bind retries.
                            if (drawable == null) {
                                if (ad != null && ad.position != null) {
                                    if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                        AdStatistics.getInstance().recordNoAdFailure(ad.sessionId, ad.position.value);
                                    } else {
                                        AdStatistics.getInstance().recordImgFailure(ad.sessionId, ad.position.value);
                                    }
                                }
                                if (viewListener != null) {
                                    viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                                }
                                if (imageView != null) {
                                    imageView.setTag("");
                                }
                            } else {
                                if (viewListener != null) {
                                    viewListener.onAdViewVisible(ImageAdView.this);
                                }
                                // With fitByWidth false, targetWidth 600 and an image of 1200 by
                                // 400, the height is (int)(600*400/1200f) = 200; with fitByWidth
                                // true, targetHeight 200 and an image of 300 by 100, the width is
                                // (int)(200*300/100f) = 600. The product is taken in int before
                                // the float division.
                                if (width > 0 && height > 0) {
                                    int targetWidth = ImageAdView.this.targetWidth;
                                    int targetHeight = ImageAdView.this.targetHeight;
                                    if (ImageAdView.this.fitByWidth) {
                                        targetWidth = (int) (targetHeight * width / ((float) height));
                                    } else {
                                        targetHeight = (int) (targetWidth * height / ((float) width));
                                    }
                                    computedHeight = targetHeight;
                                    if (imageView != null) {
                                        // The cast requires imageView to be inside a
                                        // RelativeLayout; when there are no params, the size is
                                        // still stored in computedHeight but not applied.
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                        if (params != null) {
                                            params.width = targetWidth;
                                            params.height = targetHeight;
                                            imageView.setLayoutParams(params);
                                            if (imageView.getParent() != null) {
                                                // The parent must measure again so the new fixed
                                                // size takes effect.
                                                imageView.getParent().requestLayout();
                                            }
                                        }
                                    }
                                }
                                // The animation is started before the drawable is set, and the tag
                                // is written last so it only names an image that is actually
                                // shown.
                                drawable.start();
                                if (imageView != null) {
                                    imageView.setImageDrawable(drawable);
                                    if (ad != null && ad.imageInfo != null) {
                                        imageView.setTag(ad.imageInfo.imageUrl);
                                    }
                                }
                            }
                        }
                    }.execute(ThreadType.IO_THREAD);
                } else {
                    // A known size lets Picasso decode straight to the computed box;
                    // computedHeight is set before the load starts and the layout params are not
                    // changed on this path.
                    if (width != 0 && height != 0) {
                        if (appContext == null) {
                            if (viewListener != null) {
                                viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                            }
                        } else {
                            int targetWidth = this.targetWidth;
                            int targetHeight = this.targetHeight;
                            if (fitByWidth) {
                                targetWidth = (int) (targetHeight * width / ((float) height));
                            } else {
                                targetHeight = (int) (targetWidth * height / ((float) width));
                            }
                            computedHeight = targetHeight;
                            // Same aspect-ratio rule as the GIF path, e.g. targetWidth 720 with an
                            // 800 by 400 image gives a 720 by 360 request.
                            Picasso.with(appContext).load(ad.imageInfo.imageUrl).resize(targetWidth, targetHeight).into(imageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    if (ad != null && ad.position != null) {
                                        if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                            AdStatistics.getInstance().recordThirdImgEnd(ad.sessionId, ad.position.value, System.currentTimeMillis());
                                        } else {
                                            AdStatistics.getInstance().recordImgEnd(ad.sessionId, ad.position.value, System.currentTimeMillis());
                                        }
                                    }
                                    if (viewListener != null) {
                                        viewListener.onAdViewVisible(ImageAdView.this);
                                    }
                                    if (ad != null && ad.imageInfo != null) {
                                        imageView.setTag(ad.imageInfo.imageUrl);
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (ad != null && ad.position != null) {
                                        if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                            AdStatistics.getInstance().recordThirdImgEnd(ad.sessionId, ad.position.value, System.currentTimeMillis());
                                            AdStatistics.getInstance().recordNoAdFailure(ad.sessionId, ad.position.value);
                                        } else {
                                            AdStatistics.getInstance().recordImgEnd(ad.sessionId, ad.position.value, System.currentTimeMillis());
                                            AdStatistics.getInstance().recordImgFailure(ad.sessionId, ad.position.value);
                                        }

                                    }
                                    if (viewListener != null) {
                                        viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                                    }
                                    // The tag is cleared on error so a later bind with the same
                                    // URL loads again.
                                    imageView.setTag("");
                                }
                            });
                        }
                    } else if (fallbackTarget != null && appContext != null) {
                        // With no declared size, the size comes from the decoded bitmap in
                        // ImageTarget instead of from the ad data.
                        fallbackTarget.bindRequest(ad, ad.imageInfo.imageUrl);
                        Picasso.with(appContext).load(ad.imageInfo.imageUrl).into(fallbackTarget);
                    } else {
                        // This branch is reached only when appContext is null, because the field
                        // initializer always sets fallbackTarget.
                        if (viewListener != null) {
                            viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                        }
                        imageView.setTag("");
                    }
                }
            }
        }
    }

    /**
     * Picasso target for images whose size is unknown beforehand; it reports through the enclosing
     * view's viewListener and writes to its imageView.
     */
    public class ImageTarget implements Target {
        private String url;
        private AdCommon adCommon;

        /**
         * Must be called before each load so the statistics and the tag refer to the current ad
         * and URL.
         */
        public void bindRequest(AdCommon adCommon, String url) {
            this.url = url;
            this.adCommon = adCommon;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (adCommon != null && adCommon.position != null) {
                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().recordThirdImgEnd(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                } else {
                    AdStatistics.getInstance().recordImgEnd(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                }
            }
            if (bitmap == null) {
                if (adCommon != null && adCommon.position != null) {
                    if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        AdStatistics.getInstance().recordNoAdFailure(adCommon.sessionId, adCommon.position.value);
                    } else {
                        AdStatistics.getInstance().recordImgFailure(adCommon.sessionId, adCommon.position.value);
                    }
                }
                if (viewListener != null) {
                    viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                }
                // The cleared tag makes the next bind retry this URL.
                imageView.setTag("");
            } else {
                imageView.setImageBitmap(bitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int targetWidth = ImageAdView.this.targetWidth;
                int targetHeight = ImageAdView.this.targetHeight;
                if (ImageAdView.this.fitByWidth) {
                    targetWidth = (int) (targetHeight * width / ((float) height));
                } else {
                    targetHeight = (int) (targetWidth * height / ((float) width));
                }
                computedHeight = targetHeight;
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params != null) {
                    params.width = targetWidth;
                    params.height = targetHeight;
                    imageView.setLayoutParams(params);
                    if (imageView.getParent() != null) {
                        imageView.getParent().requestLayout();
                    }
                }
                if (viewListener != null) {
                    viewListener.onAdViewVisible(ImageAdView.this);
                }
                // The tag is set from the URL bound in bindRequest, not re-read from the ad.
                imageView.setTag(url);
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            if (adCommon != null && adCommon.position != null) {
                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().recordThirdImgEnd(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                    AdStatistics.getInstance().recordNoAdFailure(adCommon.sessionId, adCommon.position.value);
                } else {
                    AdStatistics.getInstance().recordImgEnd(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                    AdStatistics.getInstance().recordImgFailure(adCommon.sessionId, adCommon.position.value);
                }
            }
            if (viewListener != null) {
                viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
            imageView.setTag("");
        }

        /**
         * Nothing is shown while loading, so the previous image stays in place until the result
         * arrives.
         */
        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    /**
     * Does nothing when the ad or its position is null; the air-index middle banner and lower
     * daily details get the daily-detail drawable, and every other position gets the black_20p
     * color.
     */
    protected void applyBackground(AdCommon ad) {
        if (ad != null && ad.position != null) {
            switch (ad.position) {
                case POS_AIR_INDEX_MIDDLE_BANNER:
                case POS_LOWER_DAILY_DETAILS:
                    if (backgroundView != null) {
                        backgroundView.setBackgroundResource(R.drawable.ad_daily_detail_item_bg);
                    }
                    break;
                default:
                    if (backgroundView != null) {
                        backgroundView.setBackgroundColor(DeviceUtil.getColor(R.color.black_20p));
                    }
                    break;
            }
        }
    }
}
