/*
 * Adapts one entrance entry to WindowInfo. Only the link type, link sub-type, link parameter and
 * entrance id come from the entry. Every text and style getter returns null and the show type is
 * 0, so callers can use this object for navigation data but not for display.
 */
package com.dradenix.mjweather.tabme;

import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.mjweather.weather.window.WindowInfo;

/**
 * ServiceEntranceWindowInfo
 *
 */

public class ServiceEntranceWindowInfo implements WindowInfo {

    private MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance;

    /**
     * The entry is stored as given, and the four link and id getters read it directly.
     */
    public ServiceEntranceWindowInfo(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance) {
        this.entrance = entrance;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getBox() {
        return null;
    }

    @Override
    public String getBtnBox() {
        return null;
    }

    @Override
    public String getBtnContent() {
        return null;
    }

    @Override
    public int getShowType() {
        return 0;
    }

    @Override
    public int getLinkType() {
        return entrance.link_type;
    }

    @Override
    public int getLinkSubType() {
        return entrance.link_sub_type;
    }

    @Override
    public String getLinkParam() {
        return entrance.link_param;
    }

    @Override
    public long getId() {
        return entrance.entrance_id;
    }
}
