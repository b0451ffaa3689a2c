package com.dradenix.appwidget.core;

import android.content.Context;

import com.dradenix.appwidget.activity.WidgetUpdateCallback;

/**
 * Runs one update of AppWidgetUpdater on a worker thread: the given strategy redraws the layer of
 * the given sizes, or of every size that has a widget on the home screen when none is given.
 * hasPermission (storage, where image skins live) is passed to the strategy as "refresh data":
 * without it the views are pushed as they were drawn last.
 */
public class WidgetUpdateTask implements Runnable {
    private final Context context;
    private final boolean hasPermission;
    private final String skinId;
    private final ELayer layer;
    private final WidgetUpdateBase strategy;
    private final WidgetUpdateCallback callback;
    private final EWidgetSize[] sizes;

    public WidgetUpdateTask(Context context, boolean hasPermission, String skinId, ELayer layer,
            WidgetUpdateBase strategy, WidgetUpdateCallback callback, EWidgetSize... sizes) {
        this.context = context;
        this.hasPermission = hasPermission;
        this.skinId = skinId;
        this.layer = layer;
        this.strategy = strategy;
        this.callback = callback;
        this.sizes = sizes;
    }

    @Override
    public void run() {
        EWidgetSize[] targets = sizes == null || sizes.length == 0 ? MJAppWidgetProvider.getWidgetSizes() : sizes;
        if (layer == ELayer.FACE) {
            strategy.refreshWidgets(context, skinId, hasPermission, targets);
        } else if (layer == ELayer.BACKGROUND) {
            strategy.reloadWidgets(context, skinId, hasPermission, targets);
        } else {
            strategy.updateWidgets(context, skinId, hasPermission, callback, targets);
        }
    }
}
