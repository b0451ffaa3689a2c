/*
 * Holds the two integer point fields, exc_points and points, from the add-point reply.
 */
package com.dradenix.http.cs.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class CreditTaskDoneResp extends BaseResponse {

    public int exc_points;
    public int points;
}
