package com.dradenix.http.ugc.bean;

/**
 * A user in a list of friends or suggestions.
 */
public class UserBean {
    public String snsId;
    public String nick;
    public String face;
    public String remark;
    public boolean is_following;
}
