/*
 * Response holder extending BaseResponse with hot_list and topic_list of SquareTopic entries and a
 * page_cursor.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class TopicSquareList extends BaseResponse{

    public ArrayList<SquareTopic> hot_list = new ArrayList<SquareTopic>();
    public ArrayList<SquareTopic> topic_list = new ArrayList<SquareTopic>();
    public String page_cursor;

    /**
     * Non-static inner classes, so SquareTopic and Img instances need an enclosing
     * TopicSquareList.
     */
    public class SquareTopic {
        public long id, create_time;
        public String name, sns_id, nick, content, face, rank_name, rank_icon,
                praise_count, comment_count;
        public boolean is_moderator, is_hot, is_cream, is_new, is_praise;
        public int sex, rank_type;
        public ArrayList<Img> img_list = new ArrayList<Img>();
        public String mInput;
        public ArrayList<ImageInfo> mImageList = new ArrayList<ImageInfo>();
        /**
         * Null until assigned, unlike img_list and mImageList, which start empty.
         */
        public ArrayList<AtInfo> mAtInfoList;
    }

    /**
     * Distinct from TopicList.Img despite the same name and single path field.
     */
    public class Img {
        public String path;
    }

}
