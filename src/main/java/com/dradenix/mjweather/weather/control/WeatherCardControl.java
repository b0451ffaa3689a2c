/*
 * Base class for weather page cards. It adds a position index and an allowed index range to
 * LayoutViewControl and supplies no-op hooks for listeners, visibility changes and sharing. By
 * default, the drawing cache and the share items are null.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.weather.listener.VisibilityCallback;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.viewcontrol.LayoutViewControl;

import java.util.List;

public abstract class WeatherCardControl<T extends BaseCard> extends LayoutViewControl<T> {

    public WeatherCardControl(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setCardListener(VisibilityCallback listener) {
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void clearDrawingCache() {
    }

    @Override
    public Bitmap getDrawingCache() {
        return null;
    }

    public List<ShareImageUtils.ImageSlice> getShareItems() {
        return null;
    }

    public void onHiddenChanged(boolean visible) {
    }

    public void onVisibleChanged(boolean visible) {
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    public void setRange(int min, int max) {
        minIndex = min;
        maxIndex = max;
    }

    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;
    /**
     * maxIndex starts at -2, below minIndex, so the default range holds no index until setRange is
     * called.
     */
    protected int minIndex = -1, maxIndex = -1 - 1;
}
