/*
 * Carries the single count field returned for a user's credit query.
 */
package com.dradenix.http.cs.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class UserCreditResp extends BaseResponse {

    public int count;
}
