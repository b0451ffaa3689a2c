/*
 * Builds a feedback submission on the SNS feedback path. It sends the contact fields and the
 * message id given by the caller, plus the SNS id that ProcessPrefer returns when the request is
 * built.
 */
package com.dradenix.http.msg;

import com.dradenix.tool.preferences.ProcessPrefer;

public class FeedbackRequest extends SnsRequest {

    public FeedbackRequest(int msgId, String name, String tel, String qq, String address, String backsource) {
        super("messagenew/json/feedback");
        addParam("name", name);
        addParam("backSource", backsource);

        addParam("address", address);
        addParam("tel", tel);
        addParam("qq", qq);
        addParam("msgId", msgId);
        addParam("snsId", new ProcessPrefer().getSnsId());
    }
}
