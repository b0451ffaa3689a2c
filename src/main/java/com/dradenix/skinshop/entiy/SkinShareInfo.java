/*
 * Public-field holder for a share link, image URL, title, description, download URL and author.
 */
package com.dradenix.skinshop.entiy;

public class SkinShareInfo {
    public String linkUrl;
    public String imageUrl;
    public String title;
    public String description;
    public String downloadUrl;
    public String author;
}
