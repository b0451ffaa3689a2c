/*
 * Builds a user-list lookup request keyed by a single sns id string.
 */
package com.dradenix.http.community;

public class UserListBySnsIdRequest extends MqnBaseRequest {
	public UserListBySnsIdRequest(String sns_id) {
		super("user/json/get_list_bysnsid");
		addParam("sns_id", sns_id);
    }
}
