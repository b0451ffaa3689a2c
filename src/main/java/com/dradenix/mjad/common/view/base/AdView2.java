/*
 * Base holder for ad views built on AbstractLayoutHolder<AdCommon>: a subclass inflates its layout
 * in buildView and assigns the protected view fields, and bind then fills the shared title,
 * description, ad-mark and close button from an AdCommon. bind clears the inherited loaded flag
 * before filling, while bindPreload runs bind and only then sets loaded to true. A close click
 * stores the current time per position through MojiAdPreference and then tells the close listener.
 * Subclasses report what was shown through viewListener and share the sizing fields targetWidth,
 * targetHeight, fitByWidth and computedHeight.
 */
package com.dradenix.mjad.common.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.base.view.AbstractLayoutHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.listener.AdViewCallback;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.preferences.MojiAdPreference;

/**
 * 通用广告View的基类
 */

public abstract class AdView2 extends AbstractLayoutHolder<AdCommon> {
    /**
     * 展示状态的监听
     */
    protected AdViewCallback viewListener;

    /**
     * 关闭的监听
     */
    protected AdViewCloseListener closeListener;
    /**
     * 跟布局
     */
    protected View rootView;
    /**
     * 背景跟布局
     */
    protected RelativeLayout backgroundView;

    /**
     * 封面
     */
    protected ImageView imageView;
    /**
     * 广告内容容器
     */
    protected RelativeLayout container;

    /**
     * 标题
     */
    protected TextView titleView;
    /**
     * 描述
     */
    protected TextView descView;
    /**
     * 广告AD标
     */
    protected ImageView signView;
    /**
     * 关闭按钮
     */
    protected ImageView closeButton;

    /**
     * 描述跟
     */
    protected RelativeLayout descContainer;

    public AdView2(Context context) {
        super(context);
    }

    /**
     * Yields 0 instead of failing when no application context is set, so callers get a zero size
     * on a holder without a context.
     */
    protected float dimensionOf(int id) {
        return appContext != null ? appContext.getResources().getDimension(id) : 0;
    }

    /**
     * Same zero fallback as dimensionOf; otherwise the full display width in pixels.
     */
    protected int getScreenWidth() {
        return appContext != null ? appContext.getResources().getDisplayMetrics().widthPixels : 0;
    }

    /**
     * Does nothing until a subclass has set rootView, so it only has effect after the layout is
     * inflated; every other view field is optional and is skipped when null.
     */
    public void fillAd(final AdCommon ad) {
        if (ad == null || rootView == null) {
            return;
        }
        if (closeButton != null) {
            // The feed-stream center entry position never shows a close button and gets no click
            // handler; every other position shows one.
            if (ad.position == MojiAdPosition.POS_FEED_STREAM_CARD_CENTER_ENTRY) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果是第三方广告位，并且是iclick的，点击事件遵循iclick的点击事件
                        if (ad.partener == ThirdAdPartener.PARTENER_ICLICK && ad.crystalAd != null) {
                            ad.crystalAd.closeAd();

                        }
                        // The close time is stored under the position's enum name; an ad without a
                        // known position has none to store.
                        if (ad.position != null) {
                            saveClickTime(ad.position.name());
                        }
                        // The listener runs after the close time is saved, so it can rely on the
                        // stored value being current.
                        if (closeListener != null) {
                            closeListener.onAdViewClose();
                        }
                    }
                });
            }
        }
        // The mark is shown only when the ad asks for it and the view exists; in every other case
        // with a sign view it is hidden.
        if (ad.showAdSign && signView != null) {
            signView.setVisibility(View.VISIBLE);
        } else if (signView != null) {
            signView.setVisibility(View.GONE);
        }
        if (titleView != null) {
            // An empty title leaves whatever text the view already holds, such as text from the
            // layout or from an earlier binding.
            if (!TextUtils.isEmpty(ad.title)) {
                titleView.setText(ad.title);
            }
            //不显示广告标时清除标题的图标
            if (!ad.showAdSign) {
                titleView.setCompoundDrawables(null, null, null, null);
            }
        }
        if (descView != null) {
            // The description area is hidden when the text is empty, and also for the iclick
            // partner with adStyle 4 even when text exists; descContainer is toggled together with
            // descView.
            if (TextUtils.isEmpty(ad.description)
                    || (ad.partener == ThirdAdPartener.PARTENER_ICLICK && ad.adStyle == 4)) {
                if (descContainer != null) {
                    descContainer.setVisibility(View.GONE);
                }
                descView.setVisibility(View.GONE);
            } else {
                if (descContainer != null) {
                    descContainer.setVisibility(View.VISIBLE);
                }
                descView.setText(ad.description);
                descView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the current wall-clock time in milliseconds under the given key, using a new
     * MojiAdPreference on each call.
     */
    protected void saveClickTime(String position) {
        long current = System.currentTimeMillis();
        MojiAdPreference preference = new MojiAdPreference();
        preference.setAdCloseTime(position, current);
    }

    /**
     * Subclasses override this to call super first and then start loading their media, so the text
     * fill always comes before any image callback.
     */
    public void bind(AdCommon ad) {
        loaded = false;
        fillAd(ad);
    }

    /**
     * Inflates the style's layout, binds the ad to it and returns the layout.
     */
    public abstract View buildView(AdCommon ad);

    @Override
    public View createView(AdCommon ad) {
        // Building is left entirely to the subclass's buildView.
        return buildView(ad);
    }

    /**
     * loaded stays false while bind and any subclass loading start-up run, and becomes true only
     * after bind returns.
     */
    public void bindPreload(AdCommon ad) {
        bind(ad);
        loaded = true;
    }

    public void setCloseListener(AdViewCloseListener listener) {
        closeListener = listener;
    }

    public void setViewCallback(AdViewCallback listener) {
        viewListener = listener;
    }

    public View getAdContainer() {
        return rootView;
    }

    /**
     * Box used by ImageAdView to scale an image by its aspect ratio: fitByWidth true keeps
     * targetHeight and derives the width, false keeps targetWidth and derives the height, which is
     * then stored in computedHeight.
     */
    protected int targetHeight;
    protected int targetWidth;
    protected boolean fitByWidth;
    public int computedHeight;

    /**
     * 强制重新加载的标识
     */
    public boolean forceReload = false;

    /**
     * The view has nothing to show although it reported visible: its holders leave it out.
     */
    public boolean noContent;
}
