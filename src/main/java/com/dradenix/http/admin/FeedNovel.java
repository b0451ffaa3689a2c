/*
 * Model for a page of feed entries plus the next page number, which defaults to 1.
 */
package com.dradenix.http.admin;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class FeedNovel {
    public List<FeedNovelDetail> data;
    public int nextpage = 1;
}
