package com.dradenix.http.msg.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One message of MsgInfoResp (replies, praises, comments ...). type tells the kind; expand_param
 * is a JSON text with the target's ids. mInput, mAtInfoList and mImageList keep a reply being
 * written on the client.
 */
public class MsgInfo implements Serializable {
    public int type;
    public String title;
    public String content;
    public long create_time;
    public String from_sns_id;
    public String from_nick;
    public String from_face;
    public String to_nick;
    public String city_name;
    public String pic_id;
    public String pic_path;
    public String source_id;
    public String expand_param;

    public String mInput;
    public ArrayList<AtInfo> mAtInfoList;
    public ArrayList<ImageInfo> mImageList;
}
