/*
 * Builds a follow request naming the acting user as snsid and the user to follow as
 * AttentionSnsID.
 */
package com.dradenix.http.ugc;

/**
 * 添加关注的用户
 */
public class AddAttentionRequest extends BaseUgcRequest {

    public AddAttentionRequest(String SnsId, String AttentionSnsID) {
        super("sns/json/attentionfans/addAttention");
        addParam("snsid", SnsId);
        addParam("AttentionSnsID", AttentionSnsID);
    }
}
