/*
 * Response holder extending BaseResponse with a list of Banner entries; HomeInfoResp also reuses
 * Banner for its banner_list.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class TopicBanner extends BaseResponse {

    public List<Banner> banner_list = new ArrayList<Banner>();

    /**
     * Static, so HomeInfoResp can refer to it as TopicBanner.Banner.
     */
    public static class Banner {
        public long id, topic_id;
        public int type;
        public String title, img_path, web_path, square_name, square_color, square_show_name, square_show_name_color, square_show_count;
        public long square_id;
        public int position, width, height;
    }

}
