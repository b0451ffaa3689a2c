package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * The photographer ranks (country, new, local), each with its title and icon.
 */
public class RankCategoryResp extends BaseResponse {
    public List<Category> photo_rank_list;

    public static class Category {
        public int photo_rank_id;
        public String title;
        public String face_url;
    }
}
