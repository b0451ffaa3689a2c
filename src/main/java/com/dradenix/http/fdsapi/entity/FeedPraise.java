/*
 * Response carrying three counters: praise_number, praise_count and down_count.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class FeedPraise extends BaseResponse {
    public int praise_number;
    public int down_count;
    public int praise_count;
}
