/*
 * Public fields filled from the profile reply. The follow counts and the sex are text, so compare
 * sex with "1" or "2" and parse the counts before doing arithmetic.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

/**
 * A user's public profile; sex "1" male, "2" female.
 */
public class GetUserInfoResp extends BaseResponse {
    public String nick;
    public String face;
    public String sex;
    public String sign;
    public String birth;
    public String city;
    public String background_url;
    public String following_count;
    public String followed_count;
}
