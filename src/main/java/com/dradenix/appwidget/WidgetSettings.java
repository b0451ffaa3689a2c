package com.dradenix.appwidget;

/**
 * The widget settings that SkinFolders reads: the skin currently applied.
 */
public class WidgetSettings {
    public String getCurrentSkinId() {
        return new SettingRepeater().getSkinId();
    }
}
