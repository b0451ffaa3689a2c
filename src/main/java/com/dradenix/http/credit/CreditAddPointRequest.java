/*
 * Sends a task-type code to the add-point endpoint and decodes a CreditTaskDoneResp; the body goes
 * out as JSON through a DefaultEncryptor.
 */
package com.dradenix.http.credit;

import android.content.Context;

import com.dradenix.http.cs.entity.CreditTaskDoneResp;
import com.dradenix.requestcore.encrypt.DefaultEncryptor;
import com.dradenix.requestcore.request.JsonRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

public class CreditAddPointRequest extends CreditBaseRequest<CreditTaskDoneResp> {


    public CreditAddPointRequest(int type, Context mContext) {
        // Uses the two-argument parent constructor so the context reaches getContext, which
        // createMethod needs to build the encryptor.
        super(initParser("point/json/add_point"), mContext);
        addParam("type", type);
    }

    @Override
    protected RequestBuilder createMethod() {
        return new JsonRequestBuilder(new DefaultEncryptor(getContext()));
    }
}
