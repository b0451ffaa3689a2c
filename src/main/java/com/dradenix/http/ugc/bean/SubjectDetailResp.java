/*
 * Reuses OnePicture for the subject's pictures and Praise for its praisers. praise_count is an int
 * here, unlike the string count in SubjectPraiseListResp.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A live-view subject: its text, pictures and praises.
 */
public class SubjectDetailResp extends BaseResponse {
    public String id;
    public String title;
    public String content;
    public int praise_count;
    public boolean is_praise_subject;
    public List<OnePicture> picture_list;
    public List<Praise> praise_list;
}
