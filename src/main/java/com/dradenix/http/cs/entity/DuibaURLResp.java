/*
 * Carries the two URL strings, url and url_red, from the get_url reply.
 */
package com.dradenix.http.cs.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class DuibaURLResp extends BaseResponse {

    public String url;
    public String url_red;
}
