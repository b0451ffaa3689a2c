/*
 * Response body that adds two counters, praise_count and down_count, to BaseResponse.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class AddPraise extends BaseResponse {
    public int praise_count;
    public int down_count;
}
