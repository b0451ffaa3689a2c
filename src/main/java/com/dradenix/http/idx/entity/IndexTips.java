package com.dradenix.http.idx.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

/**
 * The tips of a life index, and the page that lists them all.
 */
public class IndexTips extends BaseResponse {
    public ArrayList<IndexTip> list;
    public String listH5url;

    public static class IndexTip {
        public long id;
        public String tipTitle;
        public String picturePath;
        public String h5url;
    }
}
