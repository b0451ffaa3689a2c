package com.dradenix.appwidget;

import com.dradenix.tool.preferences.ProcessPrefer;

/**
 * The widgets' view of the app's settings: the skin the widgets use ("org" is the built-in skin,
 * another id is a downloaded image skin whose folder is SkinFolders.getSkinDir).
 */
public class SettingRepeater {
    private final ProcessPrefer prefer = new ProcessPrefer();

    public String getSkinId() {
        return prefer.getString(ProcessPrefer.KeyConstant.SKIN_ID, "org");
    }

    /** A skin is named by its id (its folder, its rows in SkinInfoDao). */
    public String getSkinName() {
        return getSkinId();
    }

    /** Nothing in the app holds the widgets' skin against a change of the system theme. */
    public boolean isThemeChangeBlocked() {
        return false;
    }
}
