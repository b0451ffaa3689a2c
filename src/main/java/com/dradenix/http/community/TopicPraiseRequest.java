/*
 * Builds the topic praise request, whose single parameter is the topic id passed as a string.
 */
package com.dradenix.http.community;

public class TopicPraiseRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.TopicPraiseRequest.class.getSimpleName();

	public TopicPraiseRequest(String topic_id) {
		super("topic/json/topic_praise");
		addParam("topic_id", topic_id);
	}

}
