/*
 * After the base fill, moves the ad's crystalAd view into container and reports visible, or
 * reports gone when the ad, the container, crystalAd or its view is missing.
 */
package com.dradenix.mjad.common.view.base;

import android.content.Context;
import android.view.ViewGroup;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

/**
 * 展示crystalAd视图的广告View
 */
public abstract class CrystalAdView extends AdView2 {

    public CrystalAdView(Context context) {
        super(context);

    }

    @Override
    public void bind(AdCommon ad) {
        super.bind(ad);
        // The base fill runs first so the text fields are set before the third-party view is
        // added.
        showCrystalAd(ad);
    }

    public void showCrystalAd(AdCommon ad) {
        if (ad != null && container != null && ad.crystalAd != null && ad.crystalAd.getAdView() != null) {
            ViewGroup parent = (ViewGroup) ad.crystalAd.getAdView().getParent();
            if (parent != null) {
                // A View can have only one parent and addView throws if it already has one, so
                // every child of the previous parent is removed first.
                parent.removeAllViews();
            }
            container.removeAllViews();
            container.addView(ad.crystalAd.getAdView());
            if (viewListener != null) {
                viewListener.onAdViewVisible(this);
            }
        } else {
            if (viewListener != null) {
                viewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        }

    }
}
