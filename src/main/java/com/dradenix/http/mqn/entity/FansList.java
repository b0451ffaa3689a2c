/*
 * Response holder extending BaseResponse with lastDt, page_cursor and a list of Item entries
 * describing users, their counts and follow flags.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class FansList extends BaseResponse{

    public String lastDt;
    public String page_cursor;
    public ArrayList<Item> list = new ArrayList<Item>();

    /**
     * Non-static inner class; its boolean flags default to false and its count fields are Strings.
     */
    public class Item {
        public String userId;
        public String snsId;
        public String nickName;
        public String faceUrl;
        public String commentCount;
        public String sign;
        public String pictureCount;
        public String fansCount;
        public boolean isFollewed;
        public boolean isFollewing;
        public boolean isNewFansHasSee;
        public String dt;
    }

}
