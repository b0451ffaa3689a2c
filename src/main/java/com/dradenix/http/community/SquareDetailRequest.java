/*
 * Builds the square detail request, which goes to a topic path and is keyed by a long square id.
 */
package com.dradenix.http.community;

public class SquareDetailRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.SquareDetailRequest.class.getSimpleName();

	public SquareDetailRequest(long squareId) {
		super("topic/json/get_square_detail");
		addParam("square_id", squareId);
	}
}
