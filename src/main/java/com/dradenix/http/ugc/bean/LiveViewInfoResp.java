package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of a user's live-view pictures, with the user's counts and whether the asker follows them.
 */
public class LiveViewInfoResp extends BaseResponse {
    public String create_time;
    public String background_url;
    public String picture_count;
    public String hot_picture_count;
    public boolean is_following;
    public String page_cursor;
    public List<UserPicture> picture_list;
}
