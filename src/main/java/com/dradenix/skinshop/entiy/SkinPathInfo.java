/*
 * Plain holder for a skin's file path, screen density, name and URL.
 */
package com.dradenix.skinshop.entiy;

public class SkinPathInfo {
    public String path;
    public float density;
    public String name;
    public String url;

}
