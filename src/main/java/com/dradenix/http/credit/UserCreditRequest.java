/*
 * Fetches the given user's credit total from the get_point endpoint into UserCreditResp.
 */
package com.dradenix.http.credit;

import com.dradenix.http.cs.entity.UserCreditResp;

public class UserCreditRequest extends CreditBaseRequest<UserCreditResp> {


    public UserCreditRequest(String userID) {
        super("point/json/get_point");
        addParam("", userID);
    }



}
