/*
 * Pairs an ad view with its placement position; the one-argument constructor leaves position null.
 */
package com.dradenix.mjliewview.data;

import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;

public class AdItem {

    public View view;
    public AdCommonInterface.AdPosition position;

    public AdItem(View view) {
        this.view = view;
    }

    public AdItem(View view, AdCommonInterface.AdPosition position) {
        this.view = view;
        this.position = position;
    }

}
