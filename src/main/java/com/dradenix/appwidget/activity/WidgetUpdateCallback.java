package com.dradenix.appwidget.activity;

/**
 * Told once an update of the widgets has run (SkinWidgetUpdater, which renders skin previews).
 */
public interface WidgetUpdateCallback {
    /**
     * @param updated whether a widget face was redrawn
     */
    void onUpdated(boolean updated);
}
