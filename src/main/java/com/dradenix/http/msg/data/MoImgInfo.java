package com.dradenix.http.msg.data;

/**
 * An image of a system message.
 */
public class MoImgInfo {
    public int imgId;
    public int imgageType;
    public String path;
    public int width;
    public int height;
}
