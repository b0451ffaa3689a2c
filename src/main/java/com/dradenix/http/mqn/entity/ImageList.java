/*
 * Serializable holder of count, seat and a list of Image entries with a path and size.
 */
package com.dradenix.http.mqn.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageList implements Serializable {

    public int count;
    public int seat;
    public ArrayList<Image> image_list = new ArrayList<Image>();

    /**
     * Non-static, so serializing an Image includes its enclosing ImageList.
     */
    public class Image implements Serializable {
        public String path;
        public int width;
        public int height;
    }

}
