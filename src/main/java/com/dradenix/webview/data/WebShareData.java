package com.dradenix.webview.data;

/**
 * What a page gives to share through the JS bridge (JsMojiShare:share), read with Gson.
 */
public class WebShareData {
    private String app_title;
    private String app_desc;
    private String app_link;
    private String app_img_url;
    private String app_big_img_url;

    public String getApp_title() {
        return app_title;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public String getApp_link() {
        return app_link;
    }

    public String getApp_img_url() {
        return app_img_url;
    }

    public String getApp_big_img_url() {
        return app_big_img_url;
    }
}
