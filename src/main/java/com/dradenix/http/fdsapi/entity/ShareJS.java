package com.dradenix.http.fdsapi.entity;

import android.webkit.JavascriptInterface;

/**
 * The share content of a feed article page: the page's script (window.jsObj) hands over the
 * title, description, link and the small and big image urls.
 */
public class ShareJS {
    public String mTitle;
    public String mDes;
    public String mLink;
    public String mImgUrl;
    public String mBigImgUrl;

    @JavascriptInterface
    public void setShareContent(String title, String des, String link, String imgUrl, String bigImgUrl) {
        mTitle = title;
        mDes = des;
        mLink = link;
        mImgUrl = imgUrl;
        mBigImgUrl = bigImgUrl;
    }
}
