/*
 * Unfollows a user, sending the same two parameters as the follow request to the delAttention
 * path.
 */
package com.dradenix.http.ugc;

/**
 * 取关用户
 */
public class DeleteAttentionRequest extends BaseUgcRequest {
    public DeleteAttentionRequest(String SnsId, String AttentionSnsID) {
        super("sns/json/attentionfans/delAttention");
        addParam("snsid", SnsId);
        addParam("AttentionSnsID", AttentionSnsID);
    }
}
