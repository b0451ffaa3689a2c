/*
 * Reports a use of the suit formed by the given avatar id and voice id.
 */
package com.dradenix.http.xm;

public class SuitUpdateUseCountRequest extends XmRequest {
    public SuitUpdateUseCountRequest(int voiceId, int avatarId) {
        super(("json/suit/updateUseCount"));
        this.addParam("avatarId", avatarId);
        this.addParam("voiceId", voiceId);
    }
}
