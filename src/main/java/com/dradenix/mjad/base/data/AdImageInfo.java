package com.dradenix.mjad.base.data;

import java.io.Serializable;

/**
 * 广告图片 (an ad's image: AdCommonInterface.ImageInfo on the app's side; AdIconInfo is its icon peer)
 */

public class AdImageInfo implements Serializable {
    /**
     * 图片地址
     */
    public String imageUrl = "";

    /**
     * 图片唯一id
     */
    public long imageId;

    /**
     * 图片宽度
     */
    public int width;

    /**
     * 图片高度
     */
    public int height;
}
