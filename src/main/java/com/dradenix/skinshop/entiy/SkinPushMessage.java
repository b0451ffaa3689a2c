package com.dradenix.skinshop.entiy;

/**
 * A skin push or the discover page's banner, as util.SkinXmlParser.parseSkinInfo reads it: the left
 * (recommendation) and right (rank) banners, the recommended author and the recommended skin.
 */
public class SkinPushMessage {
    /** Left banner: what it opens (0 collection, 1 skin, 2 author, 3 web page), image, size, name. */
    public String type;
    public String leftBackUrl;
    public String leftDesc;
    public int leftWidth;
    public int leftHeight;
    public String recommendId;
    public String wapUrl;
    public String title;
    public String content;
    /** Right banner: the rank list's image, size and name. */
    public String rightBackUrl;
    public String rightDesc;
    public int rightWidth;
    public int rightHeight;
    public String authorId;
    public String suitSkinNum;
    public String authorIcon;
    public String authorName;
    public String authorDesc;
    public String authorDownCount;
    public SkinSDInfo skin;
}
