/*
 * Reports a user, whose id is sent as to_sns_id.
 */
package com.dradenix.http.ugc;

/**
 * 举报用户
 */

public class ReportUserRequest extends BaseUgcRequest {

    public ReportUserRequest(String snsId) {
        super("sns/json/profile/user_report");
        addParam("to_sns_id", snsId);
    }
}
