package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * The tags a new topic of a forum may carry (ForumTagRequest).
 */
public class TagList extends BaseResponse {
    public List<Tag> tag_list;

    public static class Tag {
        public long id;
        public String name;
    }
}
