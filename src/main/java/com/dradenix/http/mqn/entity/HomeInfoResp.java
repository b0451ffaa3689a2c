/*
 * Response holder extending BaseResponse with coterie lists, Tabloid items, TopicBanner.Banner
 * entries and a page_cursor.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class HomeInfoResp extends BaseResponse{

    public ArrayList<Coterie> list = new ArrayList<Coterie>();
    /**
     * Unlike list, this and the next two lists start null until assigned.
     */
    public ArrayList<Coterie> coterie_list;
    public ArrayList<Tabloid> tabloid_list;
    public ArrayList<TopicBanner.Banner> banner_list;
    public String page_cursor;

    public static class Tabloid {
        public long id;
        public String icon;
        public String name;
    }
}
