package com.dradenix.http.ugc.bean;

import java.util.List;

/**
 * One entry of a friend's timeline: a live-view picture (dynamicType 81) or a topic (82, 83),
 * with who posted it, its first pictures and its counts. type tells the owner's relation
 * (1 self, 3 ...).
 */
public class DynamicBean {
    public String id;
    public String dynamicId;
    public int dynamicType;
    public int type;
    public String name;
    public String content;
    public String nick;
    public String face;
    public String remark;
    public String picturePath;
    public int commentNum;
    public int replyNum;
    public int comment_count;
    public int praiseNum;
    public int praise_count;
    public boolean isPraise;
    public boolean hasPraised;
    public boolean is_praise;
    public boolean is_following;
    private String snsId;
    private String location;
    private long createTime;
    private List<ImageList> imageList;

    public String getSnsId() {
        return snsId;
    }

    public String getLocation() {
        return location;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<ImageList> getImageList() {
        return imageList;
    }

    public static class ImageList {
        public String path;
    }
}
