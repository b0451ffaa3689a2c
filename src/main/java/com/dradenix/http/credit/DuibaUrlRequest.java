/*
 * Asks the credit service for a URL, sending a user id, a credit amount and a redirect target, and
 * decodes the reply into DuibaURLResp.
 */
package com.dradenix.http.credit;

import com.dradenix.http.cs.entity.DuibaURLResp;

public class DuibaUrlRequest extends CreditBaseRequest<DuibaURLResp> {

    public DuibaUrlRequest(String userID, int credit, String redirect) {
        super("point/json/get_url");
        addParam("", userID);
        addParam("credits", credit);
        addParam("dbredirect", redirect);
    }

}
