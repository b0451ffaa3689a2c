package com.dradenix.mjweather.assshop.suit.listener;

import com.dradenix.http.xm.data.AvatarSuitResp;

/**
 * Callbacks for loading the suit list and for the outcome of selecting a suit.
 */
public interface SuitListener {

    /** The suit list failed to load. */
    public void onRefresh2();

    public void onSuitLoaded(AvatarSuitResp resp);

    void onSuitSelected(boolean success);
}
