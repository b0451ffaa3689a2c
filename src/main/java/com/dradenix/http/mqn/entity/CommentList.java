/*
 * Serializable page of comments: a page_cursor and a list of Topic items holding author, tag, text
 * and image fields.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentList implements Serializable {

    public ArrayList<Topic> list = new ArrayList<Topic>();
    public String page_cursor;

    /**
     * Inside this class, Topic names this nested type, not the package-level Topic entity.
     */
    public static class Topic implements Serializable {
        public String page_size, page_seat, page_no;
        public String id, reply_nick, name, tag_id, tag_name, tag_colour, content, coterie_id, forum_id, nick, sns_id;
        public long create_time;
        public String mInput;
        /**
         * Left null until assigned, unlike mImageList which starts empty.
         */
        public ArrayList<AtInfo> mAtInfoList;
        public ArrayList<ImageInfo> mImageList = new ArrayList<ImageInfo>();
    }

}
