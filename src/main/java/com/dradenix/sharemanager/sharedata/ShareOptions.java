/*
 * Public holder for one share option; the constructor starts with enabled false and all fields are
 * set directly.
 */
package com.dradenix.sharemanager.sharedata;

public class ShareOptions {
    public ShareOptions() {
        enabled = false;
    }

    public int type;

    /**
     * 分享标题
     */
    public String title;
    public String content;

    /**
     * 图标
     */
    public String imageUrl;

    /**
     * 点击后跳转的网站
     */
    public String url;

    public int count;

    public boolean enabled;

}
