/*
 * Registration response entity carrying the user id, an integer status and the registration type.
 */
package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class RegisterResp extends BaseResponse {

    public String userId;
    public int status;
    public String type;//注册类型

    public RegisterResp() {
    }
}
