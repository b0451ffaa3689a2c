/*
 * Each past subject carries only an id, title, banner image url and creation time, all as strings.
 * page_cursor comes back with each page.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of past live-view subjects.
 */
public class SubjectListResp extends BaseResponse {
    public String page_cursor;
    public List<Subject> subject_list;

    public static class Subject {
        public String id;
        public String title;
        public String banner_url;
        public String create_time;
    }
}
