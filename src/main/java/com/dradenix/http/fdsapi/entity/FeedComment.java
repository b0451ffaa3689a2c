/*
 * Response model for a comment list. It holds totals, the caller's praise state, a paging cursor
 * and the comments themselves. Top-level Comment and nested ReplyComment both implement
 * CommentImpl, so the delete requests accept either one. The two differ in getSourceId: a
 * top-level comment reports 0, while a reply reports its source_id. Replies can nest further
 * through their own reply lists.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class FeedComment extends BaseResponse {
    public int comment_number;
    public int praise_number;
    public boolean is_praised;
    public String page_cursor;

    /**
     * Common view over top-level comments and replies. The delete requests read getId, getFeedId
     * and getSourceId from it.
     */
    public interface CommentImpl {
        long getId();
        String getNick();
        long getSnsID();
        long getSourceId();
        long getFeedId();
    }

    /**
     * Top-level comment. Every getter returns the matching field except getSourceId, which is
     * fixed at 0.
     */
    public class Comment implements CommentImpl {
        public long comment_id;
        public String comment;
        public String nick;
        public String face;
        public long create_time;
        public long sns_id;
        public String city_name;
        public ArrayList<Pictrue> picture_list;
        public long feed_id;
        public boolean is_del;
        public int praise_count;
        /**
         * Replies to this comment, each of which may carry its own reply_comment_list.
         */
        public List<ReplyComment> reply_comment_list;
        public String to_nick;
        public long to_createTime;
        public String to_comment;

        public class Pictrue {
            public int pictureType;
            public String pictureUrl;
            public int pictureWidth;
            public int pictureHeight;
            public String pictureIndex;
            public String full_pictureUrl;
        }

        public class ReplyComment implements CommentImpl {
            public long comment_id;
            public long source_id;
            public String comment;
            public String nick;
            public long sns_id;
            public String city_name;
            public long feed_id;
            public boolean is_del;

            public List<ReplyComment> reply_comment_list;



            @Override
            public long getId() {
                return comment_id;
            }



            /**
             * Returns source_id. A positive value makes both delete requests send source_id.
             */
            @Override
            public long getSourceId() {
                return source_id;
            }

            @Override
            public String getNick() {
                return nick;
            }

            @Override
            public long getSnsID() {

                return sns_id;
            }

            @Override
            public long getFeedId() {
                return feed_id;
            }
        }


        @Override
        public long getId() {
            return comment_id;
        }



        /**
         * A top-level comment reports no source, so the delete requests leave source_id out for
         * it.
         */
        @Override
        public long getSourceId() {
            return 0;
        }

        @Override
        public String getNick() {
            return nick;
        }

        @Override
        public long getSnsID() {

            return sns_id;
        }

        @Override
        public long getFeedId() {
            return feed_id;
        }
    }

    /**
     * Initialized empty, so an instance with nothing assigned yields an empty list rather than
     * null.
     */
    public ArrayList<Comment> comment_list = new ArrayList<>();

}
