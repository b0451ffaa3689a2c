package com.dradenix.http.ugc.bean;

/**
 * A user who praised a subject; type "arrow" marks the client's "more" item.
 */
public class Praise {
    public String user_id;
    public String sns_id;
    public String nick;
    public String face;
    public String create_time;
    public String type;
}
