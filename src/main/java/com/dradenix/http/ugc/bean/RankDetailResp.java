/*
 * Each photographer on a rank page carries its position as an int. The picture and praise counts
 * are text, and page_cursor comes with the page alongside the list.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of a photographer rank.
 */
public class RankDetailResp extends BaseResponse {
    public String page_cursor;
    public List<PhotoGrapher> photographer_list;

    public static class PhotoGrapher {
        public int rank;
        public String sns_id;
        public String nick_name;
        public String face_url;
        public String back_ground_url;
        public String pic_num;
        public String priase_num;
        public boolean is_attention;
    }
}
