package com.dradenix.mjad.tab.model;

/**
 * Holds one URL string in a public, mutable field.
 */
public class UrlHolder {
    
    public String url;

    public UrlHolder(String url) {
        this.url = url;
    }
}
