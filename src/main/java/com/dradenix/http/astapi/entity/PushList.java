/*
 * Response model holding a total count and the list of push entries.
 */
package com.dradenix.http.astapi.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

public class PushList extends BaseResponse {


    public int total;
    public List<PushInfo> pushList;

    /**
     * PushInfo is an inner (non-static) class, so each instance holds a reference to an enclosing
     * PushList.
     */
    public class PushInfo {
        public long ts;
        public String content;
        public String start_time;
        public int id;
        public String title;
        public String url;

    }


}
