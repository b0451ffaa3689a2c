package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of a user's fans or followings, with their counts and whether the user follows them.
 */
public class GetFansResp extends BaseResponse {
    public String page_cursor;
    public List<Item> list;

    public static class Item {
        public String snsId;
        public String nickName;
        public String faceUrl;
        public String sign;
        public String fansCount;
        public String pictureCount;
        public String commentCount;
        public boolean isFollewing;
        public boolean isFollewed;
    }
}
