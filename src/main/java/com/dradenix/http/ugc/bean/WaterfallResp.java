package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of live-view pictures (hot, friends, an activity's), with the activity's details when the
 * page is an activity's.
 */
public class WaterfallResp extends BaseResponse {
    public String page_cursor;
    public List<OnePicture> picture_list;
    public String title;
    public String activity_describe;
    public String photo_describe;
    public String publish_nick;
    public String start_time;
    public String left_day;
    public String join_count;
    public boolean is_prized;
    public String back_url;
    public String wap_url;
    public String water_mark;
}
