package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * The views of one widget size, drawn in this process and handed to the launcher for every widget
 * of their provider.
 */
public abstract class MJRemoteViews extends RemoteViews {
    private final Class<? extends MJAppWidgetProvider> widgetProvider;

    public MJRemoteViews(Context context, int layoutId, Class<? extends MJAppWidgetProvider> widgetProvider) {
        super(context.getPackageName(), layoutId);
        this.widgetProvider = widgetProvider;
    }

    /** Points the hot spots of the views at HotSpotService. */
    public abstract void setHotspotAction(Context context);

    public void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, widgetProvider)), this);
    }
}
