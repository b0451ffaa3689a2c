/*
 * Serializable entry in an image list. Each item is either a real image with a file path or a
 * plus-sign item, told apart by type (TYPE_IMAGE = 0, TYPE_ADD_IMAGE = 1), with an optional id.
 */
package com.dradenix.http.msg.data;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    /**
     * Starts as an empty string, so constructors without a path leave it empty rather than null.
     */
    public String filePath = "";
    public long id;
    /**
     * 类型，加号，图片
     */
    public int type;

    public ImageInfo() {
    }

    public ImageInfo(String filepath, int type) {
        this.filePath = filepath;
        this.type = type;
    }

    public ImageInfo(String filepath, int type, long id) {
        this.filePath = filepath;
        this.type = type;
        this.id = id;
    }

    /**
     * Suits the plus-sign item, which has no file, so filePath stays empty and id stays 0.
     */
    public ImageInfo(int type) {
        this.type = type;
    }

    public ImageInfo(int type, long id) {
        this.type = type;
        this.id = id;
    }

    /**
     * 加号
     */
    public static final int TYPE_ADD_IMAGE = 1;
    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 0;

    private static final long serialVersionUID = 1L;
    
    public String toString() {
        return "type = " + type + ", filepath = " + filePath;
    }
}
