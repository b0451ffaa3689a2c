/*
 * Fills placeholders in a URL by plain text replacement; build returns the result.
 */
package com.dradenix.mjweather.weather.index.url;

import com.dradenix.tool.log.Logger;

/**
 * Url builder
 */
public class UrlBuilder {

    private StringBuilder url;
    private int queryStart;
    private final boolean strict;

    public UrlBuilder(String url) {
        strict = false;
        this.url = new StringBuilder(url);
        queryStart = this.url.indexOf("?");
    }


    /**
     * Replaces only the first occurrence of param anywhere in the string, so "a?id={id}" with
     * "{id}" and "7" gives "a?id=7". A missing param is logged and the URL is left unchanged.
     */
    public UrlBuilder replaceParam(String param, String value) {
        int start = url.indexOf(param);
        if (-1 != start) {
            int end = start + param.length();
            url.replace(start, end, value);
        } else {
            Logger.error("UrlBuilder", "can't find " + param + " in: " + url.toString());
        }
        return this;
    }

    public String build() {
        return url.toString();
    }


}
