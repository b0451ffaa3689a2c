/*
 * Reports one use of the avatar with the given id.
 */
package com.dradenix.http.xm;

public class UpdateUseCountRequest extends XmRequest {
    public UpdateUseCountRequest(int avatarId) {
        super(("json/updateUseCount"));
        this.addParam("avatarId", avatarId);
    }
}
