/*
 * Shows the ad's icon in iconView after the base text fill and reports the result through
 * viewListener. When the icon info or its URL is missing, placeholderResId is shown if set, and
 * otherwise the view is reported gone. The tag of iconView holds the last URL shown, so binding
 * the same URL again skips loading unless forceReload2 is true. URLs ending in "gif" load through
 * GifLoadTask on the IO thread and the others load through Picasso; both record image start, end
 * and failure statistics, split by whether the position stat is third-SDK priority.
 */
package com.dradenix.mjad.common.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.mjad.base.view.GifLoadTask;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import pl.droidsonroids.gif.GifDrawable;

public abstract class IconAdView extends AdView2 {
    protected ImageView iconView;
    /**
     * -1 means no placeholder, in which case missing icon data reports the view as gone.
     */
    protected int placeholderResId = -1;
    /**
     * When true, the icon is reloaded even though the tag already matches the URL; it is separate
     * from the base forceReload used by ImageAdView.
     */
    public boolean forceReload2 = false;
    /**
     * Zero means no limit; the limits apply only when both maxWidth and maxHeight are positive.
     */
    private int maxHeight = 0;
    private int maxWidth = 0;

    public IconAdView(Context context) {
        super(context);
    }

    @Override
    public void bind(AdCommon ad) {
        // The text fill runs before the icon load starts.
        super.bind(ad);
        showIcon(ad);
    }

    /**
     * 动态设置icon 的大小
     *
     * @param maxWidth
     * @param maxHeight
     */
    public void setMaxSize(int maxWidth, int maxHeight) {
        // The Picasso path reads these values when the request is built and the GIF path reads
        // them when the GIF finishes, so a change after a Picasso load has started does not affect
        // that load.
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void showIcon(final AdCommon ad) {
        // Without an icon view nothing can be shown, so the view is reported gone.
        if (iconView == null) {
            if (viewListener != null) {
                viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        } else if (ad == null || ad.iconInfo == null) {
            // The placeholder counts as visible; the tag is set to "" so that the next real URL
            // never matches it and is loaded.
            if (placeholderResId != -1) {
                iconView.setImageResource(placeholderResId);
                if (viewListener != null) {
                    viewListener.onAdViewVisible(this);
                }
                iconView.setTag("");
            } else {
                if (viewListener != null) {
                    viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                }
            }
        } else if (TextUtils.isEmpty(ad.iconInfo.iconUrl)) {
            // An empty URL is treated the same as missing icon info.
            if (placeholderResId != -1) {
                iconView.setImageResource(placeholderResId);
                if (viewListener != null) {
                    viewListener.onAdViewVisible(this);
                }
                iconView.setTag("");
            } else {
                if (viewListener != null) {
                    viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                }
            }
        } else {
            // The same URL is already shown: visible is reported with null in place of this view,
            // and no load and no statistics happen.
            if (iconView.getTag() != null && iconView.getTag().equals(ad.iconInfo.iconUrl) && !forceReload2) {
                if (viewListener != null) {
                    viewListener.onAdViewVisible(null);
                }
            } else {
                // The start time is recorded only when the position is known, because every
                // statistic is keyed by position.value.
                if (ad.position != null) {
                    if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        AdStatistics.getInstance().recordThirdImgStart(ad.sessionId, ad.position.value, System.currentTimeMillis());
                    } else {
                        AdStatistics.getInstance().recordImgStart(ad.sessionId, ad.position.value, System.currentTimeMillis());
                    }
                }
                // GIFs are detected only by the case-sensitive URL suffix, so a URL ending in
                // "GIF" goes to Picasso.
                if (ad.iconInfo.iconUrl.endsWith("gif")) {
                    if (iconView != null) {
                        new GifLoadTask(ad.iconInfo.iconUrl, ad.iconInfo.iconId) {
                            @Override
                            protected void onPostExecute(GifDrawable drawable) {
                                super.onPostExecute(drawable);
                                // The end time is recorded before the result is checked, so it is
                                // logged for both failed and successful loads.
                                if (ad != null && ad.position != null) {
                                    if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                        AdStatistics.getInstance().recordThirdImgEnd(ad.sessionId, ad.position.value, System.currentTimeMillis());
                                    } else {
                                        AdStatistics.getInstance().recordImgEnd(ad.sessionId, ad.position.value, System.currentTimeMillis());
                                    }
                                }
                                // On failure the tag is cleared to "", so the next bind with this
                                // URL tries again instead of matching.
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
                                    iconView.setTag("");
                                } else {
                                    if (viewListener != null) {
                                        viewListener.onAdViewVisible(IconAdView.this);
                                    }
                                    // iconInfo width and height are halved, treated as dp and
                                    // converted by DeviceUtil.dpToPx; each side is then capped by
                                    // its max when both max values are positive, e.g. a converted
                                    // 300 with a maxWidth of 200 becomes 200.
                                    if (ad != null && ad.iconInfo != null && ad.iconInfo.width > 0 && ad.iconInfo.height > 0) {
                                        // 如果已经设置过大小
                                        int targetWitdh = DeviceUtil.dpToPx(ad.iconInfo.width / 2.0f);
                                        int targetHeight = DeviceUtil.dpToPx(ad.iconInfo.height / 2.0f);
                                        if (IconAdView.this.maxWidth > 0 && IconAdView.this.maxHeight > 0) {
                                            targetWitdh = Math.min(targetWitdh, IconAdView.this.maxWidth);
                                            targetHeight = Math.min(targetHeight, IconAdView.this.maxHeight);
                                        }
                                        ViewGroup.LayoutParams params = iconView.getLayoutParams();
                                        params.height = targetHeight;
                                        params.width = targetWitdh;
                                        iconView.setLayoutParams(params);
                                    }
                                    // These assignments replace the size just set: with both max
                                    // values positive the view becomes exactly maxWidth by
                                    // maxHeight, otherwise an already laid-out view is pinned to
                                    // its current width and height. The iconInfo-based size
                                    // therefore remains only when there is no max and the view has
                                    // no laid-out size yet.
                                    if (IconAdView.this.maxWidth > 0 && IconAdView.this.maxHeight > 0) {
                                        ViewGroup.LayoutParams params = iconView.getLayoutParams();
                                        params.height = IconAdView.this.maxHeight;
                                        params.width = IconAdView.this.maxWidth;
                                        iconView.setLayoutParams(params);
                                    } else if (iconView.getWidth() > 0 && iconView.getHeight() > 0) {
                                        ViewGroup.LayoutParams params = iconView.getLayoutParams();
                                        params.height = iconView.getHeight();
                                        params.width = iconView.getWidth();
                                        iconView.setLayoutParams(params);
                                    }
                                    // The tag is updated only after the drawable is set, so a
                                    // failed load never leaves the URL as the tag.
                                    drawable.start();
                                    iconView.setImageDrawable(drawable);
                                    if (ad != null && ad.iconInfo != null) {
                                        iconView.setTag(ad.iconInfo.iconUrl);
                                    }
                                }

                            }
                        }.execute(ThreadType.IO_THREAD);
                    } else {
                        if (viewListener != null) {
                            viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                        }
                    }
                } else {
                    // Picasso needs a context, so without one the view is reported gone and
                    // nothing is loaded.
                    if (appContext == null) {
                        if (viewListener != null) {
                            viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                        }
                    } else {
                        RequestCreator requestCreator = Picasso.with(appContext).load(ad.iconInfo.iconUrl);
                        // The decode size comes from iconInfo (halved, converted, capped) when
                        // both of its sides are known; otherwise from the max size when both are
                        // positive; otherwise no resize is requested. Unlike the GIF path, the
                        // layout params are not changed here.
                        if (ad.iconInfo.width > 0 && ad.iconInfo.height > 0) {
                            // 如果已经设置过大小
                            int targetWitdh = DeviceUtil.dpToPx(ad.iconInfo.width / 2.0f);
                            int targetHeight = DeviceUtil.dpToPx(ad.iconInfo.height / 2.0f);
                            if (maxWidth > 0 && maxHeight > 0) {
                                targetWitdh = Math.min(targetWitdh, maxWidth);
                                targetHeight = Math.min(targetHeight, maxHeight);
                            }
                            requestCreator.resize(targetWitdh, targetHeight);
                        } else if (maxWidth > 0 && maxHeight > 0) {
                            requestCreator.resize(maxWidth, maxHeight);
                        }
                        requestCreator.into(iconView, new com.squareup.picasso.Callback() {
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
                                    viewListener.onAdViewVisible(IconAdView.this);
                                }
                                if (ad != null && ad.iconInfo != null) {
                                    // Storing the URL only on success lets a later bind with the
                                    // same URL skip the load.
                                    iconView.setTag(ad.iconInfo.iconUrl);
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
                                    viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NET_ERROR);
                                }
                            }
                        });
                    }

                }
            }
        }
    }
}
