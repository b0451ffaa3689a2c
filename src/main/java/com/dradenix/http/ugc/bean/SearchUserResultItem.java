package com.dradenix.http.ugc.bean;

/**
 * A user found by a search, and the relation to the asker (follows, is a fan); type 1 or 2 tells
 * the kind of row.
 */
public class SearchUserResultItem {
    public long sns_id;
    public String nick;
    public String face_url;
    public Long create_time;
    public int type;
    public boolean is_followed;
    public boolean is_fans;
}
