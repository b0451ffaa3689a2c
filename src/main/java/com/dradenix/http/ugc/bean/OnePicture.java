package com.dradenix.http.ugc.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One live-view picture: where and when it was taken, who posted it and its counts. isLocal marks
 * a picture posted from this device that the server has not listed yet.
 */
public class OnePicture implements Serializable {
    public String id;
    public String path;
    public String message;
    public String create_time;
    public int width;
    public int height;
    public int thumb_width;
    public int thumb_height;
    public String location;
    public String latitude;
    public String longitude;
    public String province_name;
    public String city_name;
    public String city_id;
    public String district;
    public String street;
    public String user_id;
    public String sns_id;
    public String nick;
    public String face;
    public boolean is_praise;
    public int praise_num;
    public String browse_num;
    public String comment_num;
    public String mainColor;
    public String webp_path;
    public ArrayList<Integer> label_list;
    public boolean isLocal;
}
