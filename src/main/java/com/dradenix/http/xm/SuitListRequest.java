/*
 * Requests the suit list for one avatar and area. The avatar id comes from default preferences;
 * the area id comes from process preferences and is 0 when unset.
 */
package com.dradenix.http.xm;

import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;

public class SuitListRequest extends XmRequest {

    public SuitListRequest() {
        super(("json/suit/suitList"));
        ProcessPrefer processPrefer = new ProcessPrefer();
        DefaultPrefer defalutPrefer = new DefaultPrefer();
        int mCurrentCityId = processPrefer.getInt(ProcessPrefer.KeyConstant.CURRENT_AREA_ID, 0);

        int avatarId = defalutPrefer.getAvatarId();
        addParam("avatarId", avatarId);
        addParam("city", mCurrentCityId);
    }
}
