/*
 * Response holder extending BaseResponse that groups topic entries into top_list, topic_list and
 * hot_list, alongside a page_cursor and counts. Each entry is the nested Topic, carrying author,
 * tag, count and flag fields, three Img lists and local input state.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class TopicList extends BaseResponse {

    public String page_cursor, count, name, forum_id;
    public int topic_count;
    public boolean is_redpoint;
    public ArrayList<Topic> top_list = new ArrayList<Topic>();
    public ArrayList<Topic> topic_list = new ArrayList<Topic>();
    public ArrayList<Topic> hot_list = new ArrayList<Topic>();

    /**
     * Within TopicList this nested Topic shadows the package-level Topic entity, which has
     * different fields.
     */
    public static class Topic {
        public String id, name, content, tag_id, tag_name, coterie_id, forum_id,
                sns_id, nick, face, coterie_name, browse_count, comment_count,
                praise_count, rank_name, rank_icon, square_name, tag_colour;

        public int sex, rank_type;
        public boolean is_moderator, is_hot, is_cream, is_new, is_vote, is_image, is_praise, is_renew;

        public long create_time, reply_time, tmp_time, square_id;
        public ArrayList<Img> img_list = new ArrayList<Img>();
        public ArrayList<Img> image_list = new ArrayList<Img>();
        public ArrayList<Img> temp_list = new ArrayList<Img>();

        public String mInput;
        /**
         * Starts null, unlike the Img lists and mImageList, which start empty.
         */
        public ArrayList<AtInfo> mAtInfoList;
        public ArrayList<ImageInfo> mImageList = new ArrayList<ImageInfo>();
    }

    /**
     * Static and separate from TopicSquareList.Img, though both hold only a path.
     */
    public static class Img {
        public String path;
    }

}
