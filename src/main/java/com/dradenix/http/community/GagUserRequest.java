/*
 * Builds the request that gags a user, sending the sns id, the numeric user id and a reason text.
 */
package com.dradenix.http.community;

public class GagUserRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.GagUserRequest.class.getSimpleName();

	public GagUserRequest(String snsid, int userId, String reason) {
		super("user/json/gag_user");
		addParam("sns_id", snsid);
		addParam("user_id", userId);
		addParam("reason", reason);
	}
}
