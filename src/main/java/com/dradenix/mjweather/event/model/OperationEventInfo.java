/*
 * Holds one operation event's content, timing and display limits, and treats two events as the
 * same slot when their page, region and type strings match, ignoring case.
 */
package com.dradenix.mjweather.event.model;

import com.dradenix.domain.entity.MeServiceEntity;

import java.util.ArrayList;

public class OperationEventInfo {
    public ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entranceList;
    public int startTime;
    public int endTime;
    public int showLimit;
    public String page;
    public String region;
    public String type;
    public String description = "";
    public String imageUrl;
    public String linkUrl;
    public String buttonText;
    public int eventId;
    public int showCount = 0;

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o != null && (o instanceof OperationEventInfo)) {
            OperationEventInfo info = (OperationEventInfo) o;
            // Event id, times, content and counts play no part here, so two different events aimed
            // at one slot compare equal.
            isEqual = info.page.equalsIgnoreCase(this.page) && info.region.equalsIgnoreCase(region) && info.type.equalsIgnoreCase(type);
        }
        return isEqual;
    }
}
