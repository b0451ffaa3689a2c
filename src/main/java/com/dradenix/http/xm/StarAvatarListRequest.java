/*
 * Requests one page of the star avatar list. It sends the page number and the current area id,
 * which falls back to 0 when process preferences hold none.
 */
package com.dradenix.http.xm;

import com.dradenix.tool.preferences.ProcessPrefer;

public class StarAvatarListRequest extends XmRequest {
    public StarAvatarListRequest(int pageNo) {
        super("json/starAvatarList");
        ProcessPrefer processPrefer = new ProcessPrefer();
        int currentAreaId = processPrefer.getInt(ProcessPrefer.KeyConstant.CURRENT_AREA_ID, 0);
        addParam("pageNo", pageNo);
        addParam("city", currentAreaId);
    }
}
