package com.dradenix.http.ugc.bean;

/**
 * A picture of a user's live-view page.
 */
public class UserPicture {
    public String id;
    public String path;
    public String create_time;
}
