/*
 * Response holder extending BaseResponse: a page_cursor plus a list of SingleTopic entries.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class AllTopic extends BaseResponse {
    public String page_cursor;
    public ArrayList<SingleTopic> list = new ArrayList<SingleTopic>();

    /**
     * Non-static, so instances need an enclosing AllTopic.
     */
    public class SingleTopic {
        public long id;
        public String name, path;
        public int count;
    }

}
