/*
 * Response model for one app entry, with width and height held as strings alongside name, icon,
 * version, description and link.
 */
package com.dradenix.http.app.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class MojiApp extends BaseResponse{
    public int code;
    public String width;
    public String name;
    public String icon;
    public String height;
    public String version;
    public String desc;
    public String linkurl;
}
