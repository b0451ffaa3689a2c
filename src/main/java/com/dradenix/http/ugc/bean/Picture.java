/*
 * A flat Serializable holder, so any field added later must be serializable too. praiseCount and
 * the size are ints, while the click and comment counts stay strings.
 */
package com.dradenix.http.ugc.bean;

import java.io.Serializable;

/**
 * What a picture view draws over a live-view picture (city, counts, author).
 */
public class Picture implements Serializable {
    public String id;
    public String url;
    public String dt;
    public String location;
    public String shortLocation;
    public int width;
    public int height;
    public String userID;
    public String snsID;
    public String nick;
    public String face;
    public String message;
    public String cityid;
    public String cityName;
    public String clickCount;
    public int praiseCount;
    public String commentcount;
    public boolean isPraised;
}
