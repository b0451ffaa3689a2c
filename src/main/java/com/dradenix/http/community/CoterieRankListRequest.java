/*
 * Builds the coterie rank-list request; the only parameter sent is the coterie id passed in.
 */
package com.dradenix.http.community;

public class CoterieRankListRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.CoterieRankListRequest.class.getSimpleName();

	public CoterieRankListRequest(String coterieId) {
		super("coterie/json/get_coterie_rank_list");
		addParam("coterie_id", coterieId);
	}
}
