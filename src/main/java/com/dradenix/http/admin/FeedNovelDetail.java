/*
 * Model for one feed entry, with link, text, source, two image links, add time, banner flag and
 * title; @Keep stops code shrinking from renaming these fields.
 */
package com.dradenix.http.admin;

import android.support.annotation.Keep;

@Keep
public class FeedNovelDetail {
    public String url;
    public String detail;
    public String source;
    public String smallPic;
    public String bannerPic;
    public long addTime;
    public boolean isBanner;
    public String title;
}
