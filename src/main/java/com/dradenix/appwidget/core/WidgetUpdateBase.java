package com.dradenix.appwidget.core;

import android.content.Context;

import com.dradenix.appwidget.activity.WidgetUpdateCallback;

/**
 * An update strategy of the widgets (AppWidgetUpdater picks one from the skin): the built-in skin's
 * views (ViewUpdateStrategy), an image skin (DefaultWidgetUpdater) or a skin's preview
 * (SkinWidgetUpdater). WidgetUpdateTask calls updateWidgets for a whole redraw (ELayer.CONFIG),
 * refreshWidgets for the face and reloadWidgets for the background; a strategy that does not
 * override an entry point does nothing there.
 */
public abstract class WidgetUpdateBase {

    public abstract void updateWidgets(Context context, String skinId, boolean refreshData,
            WidgetUpdateCallback callback, EWidgetSize... sizes);

    public abstract void refreshWidgets(Context context, String skinId, boolean refreshData, EWidgetSize... sizes);

    public abstract void reloadWidgets(Context context, String skinId, boolean refreshData, EWidgetSize... sizes);

    public void clearWidgets(Context context, String skinId, boolean refreshData, EWidgetSize... sizes) {
    }

    public void updateWidgetsAfterAction(Context context, String skinId, boolean refreshData, EWidgetSize... sizes) {
    }

    public void redrawWidgets(Context context, String skinId, boolean refreshData, EWidgetSize... sizes) {
    }

    public void loadWeather(Context context, String skinId, boolean refreshData, EWidgetSize... sizes) {
    }

    /**
     * Sets the views' hot spots and hands them to the launcher for every widget of their provider.
     */
    protected void pushRemoteViews(Context context, MJRemoteViews views) {
        views.setHotspotAction(context);
        views.updateWidgets(context);
    }
}
