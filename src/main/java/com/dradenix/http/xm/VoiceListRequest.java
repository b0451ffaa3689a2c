/*
 * Requests one page of the voice list. It sends the current area id, which is 0 when unset, and
 * the requested page number.
 */
package com.dradenix.http.xm;

import com.dradenix.tool.preferences.ProcessPrefer;

public class VoiceListRequest extends XmRequest {
    public VoiceListRequest(int pageNo) {
        super(("json/voice/voiceList"));
        ProcessPrefer processPrefer = new ProcessPrefer();
        int mCurrentCityId = processPrefer.getInt(ProcessPrefer.KeyConstant.CURRENT_AREA_ID, 0);
        this.addParam("city", mCurrentCityId);
        this.addParam("pageNo", pageNo);
    }
}
