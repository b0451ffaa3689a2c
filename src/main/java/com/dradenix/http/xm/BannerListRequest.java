/*
 * Requests the banner list for the current area and turns off toast messages. The area id comes
 * from process preferences and is 0 when none is stored.
 */
package com.dradenix.http.xm;

import com.dradenix.tool.preferences.ProcessPrefer;

public class BannerListRequest extends XmRequest {
    public BannerListRequest() {
        super("json/bannerList");
        ProcessPrefer processPrefer = new ProcessPrefer();
        int currentCityId = processPrefer.getInt(ProcessPrefer.KeyConstant.CURRENT_AREA_ID, 0);
        this.addParam("city", currentCityId);
        setToastEnabled(false);
    }
}
