package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of a subject's praises.
 */
public class SubjectPraiseListResp extends BaseResponse {
    public String praise_count;
    public String page_cursor;
    public List<Praise> praise_list;
}
