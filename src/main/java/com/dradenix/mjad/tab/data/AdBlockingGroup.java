/*
 * Bundles the live-tab and me-tab ad entries with the tab ad data.
 */
package com.dradenix.mjad.tab.data;

/**
 * 启动页及tab页广告数据
 */
public class AdBlockingGroup {

    public AdBlockingGroup() {

    }

    public AdBlocking liveTabAd;

    public AdBlocking meTabAd;

    public AdTab adTab;
}
