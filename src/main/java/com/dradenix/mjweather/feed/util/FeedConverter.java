/*
 * Converts base feed objects into ZakerFeed instances, one at a time or as a list, through
 * ZakerFeed.buidler.
 */
package com.dradenix.mjweather.feed.util;

import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.mjweather.feed.data.ZakerFeed;

import java.util.ArrayList;
import java.util.List;

public class FeedConverter {

    public static ZakerFeed convert(ZakerBaseFeed baseFeed) {
        if (baseFeed == null) return null;

        // A fresh instance is filled on each call, so no converted feeds share a ZakerFeed object.
        ZakerFeed feed = new ZakerFeed().buidler(baseFeed);
        return feed;
    }

    /**
     * Never returns null: null or empty input gives an empty list, and null elements are skipped.
     */
    public static ArrayList<ZakerFeed> convertList(List<ZakerBaseFeed> list) {
        ArrayList<ZakerFeed> feedList = new ArrayList<ZakerFeed>();
        if (list != null && list.size() > 0) {
            for (ZakerBaseFeed baseFeed : list) {
                ZakerFeed feed = convert(baseFeed);
                if (feed != null) {
                    feedList.add(feed);
                }
            }
        }
        return feedList;
    }

}
