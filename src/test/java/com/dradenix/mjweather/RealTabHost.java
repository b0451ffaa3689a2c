package com.dradenix.mjweather;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host (every test, through robolectric.properties): Android's own TabHost runs, with its TabWidget. Robolectric's stand-in keeps
 * the tabs in a list of its own and finds the TabWidget only in an attached activity's window, so the main
 * tabs, whose tab host is set up inside a fragment's view, would have none.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Android's own tab specs, with their indicators. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
